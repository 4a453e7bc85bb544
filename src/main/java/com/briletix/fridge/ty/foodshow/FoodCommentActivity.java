/*
 * Shows one dish's picture, name, author and comment list, and lets a logged-in user post a new
 * comment. The starting intent supplies the dish data and any existing comments. Sending posts the
 * text to the server; on success a comment item is built locally from the stored user info and
 * broadcast on the EventBus. This activity is subscribed to that bus, so its own onEvent appends
 * the item, updates the count and refreshes the list. Registration in onCreate and unregistration
 * in onDestroy bound the period during which those updates arrive.
 */
package com.briletix.fridge.ty.foodshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.CommentAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.eventbus.obj.CommentShowObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.CommentObj;
import com.briletix.fridge.ty.util.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodCommentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mFoodIcon;
    private TextView mFoodName, mUserName, mCommentCount;
    private EditText mCommentContent;
    private ImageView mCommentSend;
    private MyListView mCommentList;

    /**
     * The one list shared by the adapter and onEvent; items are appended here and the adapter is
     * then refreshed with the same list.
     */
    private List<CommentObj.CommentItemObj> obj;
    private String food_pic, id, type, food_name, user_name;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_comment_all_activity);

        // Registered before the views exist; events are expected only after a send, which needs
        // the views built by initView.
        EventBus.getDefault().register(this);

        food_pic = getIntent().getStringExtra("food_pic");
        type = getIntent().getStringExtra("comment_type");
        food_name = getIntent().getStringExtra("food_name");
        user_name = getIntent().getStringExtra("user_name");
        id = getIntent().getStringExtra("cook_id");

        // A missing extra becomes an empty list, so the count shows zero and later add calls in
        // onEvent work.
        obj = getIntent().getParcelableArrayListExtra("food_comment");
        if (obj == null) {
            obj = new ArrayList<CommentObj.CommentItemObj>();
        }

        // initView must run before initData, which binds the adapter and text to the views it
        // looks up.
        initHead();
        setTitleText(food_name);
        initView();
        initData();
    }

    private void initData() {
        adapter = new CommentAdapter(this, obj);
        mCommentList.setAdapter(adapter);
        ImageLoader.getInstance().displayImage(food_pic
                , mFoodIcon, Constant.builder.showImageOnLoading(R.drawable.ugc_step_default).showImageForEmptyUri(R.drawable.ugc_step_default).build());
        mFoodName.setText(food_name);
        mUserName.setText(user_name);
        // The count label is built from the list size, so it stays in step with the list; onEvent
        // rebuilds it the same way.
        mCommentCount.setText("共" + obj.size() + "条评论");
    }

    private void initView() {
        mFoodIcon = (ImageView) findViewById(R.id.food_comment_pic);
        mFoodName = (TextView) findViewById(R.id.food_comment_name);
        mUserName = (TextView) findViewById(R.id.food_comment_user);
        mCommentCount = (TextView) findViewById(R.id.food_comment_count);

        mCommentContent = (EditText) findViewById(R.id.food_comment_edit);
        mCommentSend = (ImageView) findViewById(R.id.food_comment_send);
        mCommentList = (MyListView) findViewById(R.id.food_comment_list);

        mCommentSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.food_comment_send:
                // Empty input does nothing, with no message; not being logged in opens the login
                // screen without sending or keeping any request.
                if (!TextUtils.isEmpty(mCommentContent.getText().toString())) {
                    // loginStatus is inherited from BaseActivity; the token code sent below is
                    // read from stored preferences only on this branch.
                    if (!loginStatus) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        RequestParams params = new RequestParams();
                        params.put("code", InfoSharedPreferences.getSharedPreferences(this).getToken().code);
                        params.put("opusid", id);
                        params.put("content", mCommentContent.getText().toString());
                        params.put("type", type);
                        HttpUtil.post("http://test.fridge.example:8080/apps/cate/addComment", params, new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statuCode, Header[] headers, String s) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // A body missing errorCode or result throws here and lands in
                                    // the catch below, which only prints the trace, so the user
                                    // sees no message.
                                    int errorCode = jsonObject.getInt("errorCode");
                                    String errorMessage = jsonObject.getString("result");
                                    if (errorCode == 0) {
                                        // The new item is built on the client rather than read
                                        // from the response; its time is fixed text and its
                                        // content is re-read from the input box, which is why the
                                        // box is cleared only later.
                                        CommentObj.CommentItemObj obj = new CommentObj.CommentItemObj();
                                        obj.setCommenttime("0分钟前");
                                        obj.setContent(mCommentContent.getText().toString());
                                        UserData userdate = InfoSharedPreferences.getSharedPreferences(FoodCommentActivity.this).getUserInfo();
                                        // The avatar address is derived from the user's uid with a
                                        // .jpg suffix.
                                        obj.setHeadurl("http://test.fridge.example:8080/fridgeimage/photo/" + userdate.uid + ".jpg");
                                        obj.setUid(userdate.uid);
                                        String name = userdate.nickname;
                                        // The display name falls back in order: nickname, email,
                                        // masked mobile, then the QQ, Weibo and WeChat nicknames.
                                        // Only the first two checks trim, so a blank-only name
                                        // skips them but not the later ones.
                                        if (TextUtils.isEmpty(name.trim())) {
                                            name = userdate.email;
                                        }
                                        if (TextUtils.isEmpty(name.trim())) {
                                            name = userdate.mobile;
                                            if (!TextUtils.isEmpty(name)) {
                                                // The first part always keeps the first three
                                                // characters; for example 13812345678 becomes
                                                // 138****5678, keeping three leading and all
                                                // characters from index 7.
                                                name = name.substring(0, name.length() - name.substring(3).length()) + "****" + name.substring(7);
                                            }
                                        }
                                        if (TextUtils.isEmpty(name)) {
                                            name = userdate.qq_nickname;
                                        }
                                        if (TextUtils.isEmpty(name)) {
                                            name = userdate.wb_nickname;
                                        }
                                        if (TextUtils.isEmpty(name)) {
                                            name = userdate.wx_nickname;
                                        }
                                        obj.setUname(name);

                                        CommentShowObj commentObj = new CommentShowObj();
                                        commentObj.obj = obj;
                                        mCommentContent.setText("");
                                        // The post reaches this activity's own onEvent, which
                                        // appends the item; clearing the input just before does
                                        // not affect the item, whose content was already copied.
                                        EventBus.getDefault().post(commentObj);
                                        Toast.makeText(FoodCommentActivity.this, "发表成功", Toast.LENGTH_SHORT).show();

                                        Constant.collapseSoftInputMethod(FoodCommentActivity.this);
                                    } else {
                                        Toast.makeText(FoodCommentActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                // Any transport or HTTP failure gives the same network-check
                                // message, and the typed text is kept so the user can resend.
                                Toast.makeText(FoodCommentActivity.this, "请检查网络连接...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    //订阅方法，当接收到事件的时候，会调用该方法
    public void onEvent(CommentShowObj eventObj) {
        // The event field is cast to a comment item, matching what the send path stores in it.
        CommentObj.CommentItemObj item = (CommentObj.CommentItemObj) eventObj.obj;
        obj.add(item);
        mCommentCount.setText("共" + obj.size() + "条评论");
        adapter.refreshList(obj);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from calling onEvent on this destroyed activity and releases
        // the bus's reference to it.
        EventBus.getDefault().unregister(this);
    }

}
