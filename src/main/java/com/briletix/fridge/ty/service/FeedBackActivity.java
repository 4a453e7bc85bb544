/*
 * Shows a customer-feedback chat that starts with a welcome line and the locally stored messages,
 * then adds each text the user submits. saveMessage puts the text on screen, queues it in
 * mPendingContents and hands it to a ConnectThread. The result comes back through MyHandler to
 * parseResult, which takes the oldest queued text, saves it to the database on success and appends
 * an empty reply bubble. mMessages is shared with FeedBackAdapter, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.briletix.fridge.ty.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.FeedBackMessage;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.ConnectThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 客服中心反馈页面聊天Activity
 *
 */
public class FeedBackActivity extends MainBaseActivity implements View.OnClickListener {

    private MyApplication app;
    /**
     * Shared with the adapter by reference. Index 0 always holds the welcome message that setData
     * adds first.
     */
    private List<FeedBackMessage> mMessages = new ArrayList<FeedBackMessage>();

    private FeedBackAdapter mAdapter;
    private ListView mListView;


    //返回按钮
    private View mBackView;
    //提交按钮
    private View mSubmitBtn;
    //输入框
    private EditText mInputEt;

    /** 当前输入的内容  */
    private String mContent;

    /** Sent texts still awaiting a response, oldest first. */
    private final List<String> mPendingContents = new ArrayList<String>();

    private MyHandler mHandler;
    /**
     * Handed to ConnectThread as the request code; it comes back as msg.what and reaches
     * parseResult as state.
     */
    private final int SC_POST_DATA = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base screen asks for no title, so there is no action bar to hide
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        app = MyApplication.getInstance();

        setContentView(R.layout.activity_feedback);

        // setData must run before initView, because initView binds the list and scrolls to its
        // last entry. The welcome message ensures at least one entry, so that index is never
        // negative.
        setData();
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.message_lv);

        mBackView = findViewById(R.id.back);
        mBackView.setOnClickListener(this);

        mSubmitBtn = findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);

        mInputEt = (EditText) findViewById(R.id.input_et);

        mAdapter = new FeedBackAdapter(this);
        mAdapter.setData(mMessages);
        mListView.setAdapter(mAdapter);
        mListView.setSelection(mMessages.size() - 1);

        mHandler = new MyHandler(this);
    }

    /**
     * 设置聊天数据，包括欢迎语 + 本地数据
     */
    private void setData() {
        FeedBackMessage message = new FeedBackMessage();
        message.mContent = getResources().getString(R.string.feedback_welcom);
        message.mType = 0;
        mMessages.add(message);
        //填充本地的数据
        mMessages.addAll(app.operation.getMessage());
    }

    /**
     * 解析网络请求结果
     */
    private void parseResult(String json, int state) {
        // Responses are paired with sends in order: the first response takes the first pending
        // text. The text is removed before parsing, so a failed response still uses up its text.
        // For example, sending "a" then "b" queues [a, b], and the first response pops "a" whether
        // or not it succeeds.
        String content = mPendingContents.isEmpty() ? null : mPendingContents.remove(0);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int returnCode = jsonObject.getInt("errorCode");
            // Only errorCode 0 counts as success. Malformed JSON or a missing key throws into the
            // catch below, which shows the failure toast.
            if (returnCode == 0) {
                //请求成功，将请求的内容保存到数据库
                FeedBackMessage message = new FeedBackMessage();
                // The sent text is written to the database only after the server accepts it.
                // saveMessage already showed it on screen. The value is the oldest sent text still
                // awaiting a response.
                message.mContent = content;
                message.mType = 1;
                app.operation.addMessage(message);

                //增加一个回复
                FeedBackMessage message_reply = new FeedBackMessage();
                // A null content makes FeedBackAdapter show the stock reply string in this left
                // bubble.
                message_reply.mContent = null;
                message_reply.mType = 0;
                // The reply bubble lives only in memory; unlike the sent text it is not passed to
                // addMessage.
                mMessages.add(message_reply);

                //更新当前的聊天界面
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mListView.getBottom());
                mInputEt.setText("");
            } else {
                //请求出错
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Parse failures are logged and reported. The user's bubble stays on screen.
            e.printStackTrace();
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the activity weakly so a late response does not keep a finished activity alive. It is
     * created in initView on the main thread, so handleMessage runs there and may touch views.
     */
    private static class MyHandler extends Handler {
        WeakReference<FeedBackActivity> activityRef;

        public MyHandler(FeedBackActivity activity) {
            this.activityRef = new WeakReference<FeedBackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedBackActivity activity = activityRef.get();
            // 页面已被回收时忽略结果
            if (activity == null) {
                return;
            }
            activity.parseResult((String)msg.obj, msg.what);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                finish();
                break;
            case R.id.submit :
                saveMessage();
                break;
        }
    }

    /**
     * 保存输入框的内容，并更新当前聊天界面
     */
    private void saveMessage() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        mContent = mInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            Toast.makeText(this, "输入内容不能为空哦", Toast.LENGTH_SHORT).show();
        } else {
            //先更新当前已输入的聊天内容
            FeedBackMessage message = new FeedBackMessage();
            message.mContent = mContent;
            message.mType = 1;
            mMessages.add(message);
            // Queued in send order so that parseResult can pair each response with its text.
            mPendingContents.add(mContent);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mListView.getBottom());
            mInputEt.setText("");

            //准备上传服务器的数据
            final List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            // Only the server copy is filtered; the bubble and the later database entry keep
            // mContent as typed. If filtering leaves nothing, a fixed placeholder word is sent
            // instead.
            String filterontent = filterEmoji(mContent);
            if (TextUtils.isEmpty(filterontent)) {
                filterontent = "emoj表情";
            }
            param.add(new BasicNameValuePair("content", filterontent));
            param.add(new BasicNameValuePair("userId", "1"));//固定为1
            // The handler and SC_POST_DATA are handed over so that the result can be posted back
            // to parseResult.
            new ConnectThread(mHandler, SC_POST_DATA, "http://test.fridge.example:8080/apps/feedback/add", param);
        }
    }

    /**
     * When containsEmoji finds a char outside the isEmojiCharacter ranges, rebuilds the string
     * from only the chars those ranges accept. Otherwise it returns the source unchanged. For
     * example, "ok" followed by a surrogate pair becomes "ok", because surrogate halves
     * (0xD800–0xDFFF) fall outside the ranges. If no char is accepted, the result is empty.
     */
    private String filterEmoji(String source) {
        if(containsEmoji(source)) {
            StringBuilder buf = null;
            int len = source.length();

            for (int i = 0; i < len; i++) {
                char codePoint = source.charAt(i);

                if (isEmojiCharacter(codePoint)) {
                    if (buf == null) {
                        buf = new StringBuilder(source.length());
                    }

                    buf.append(codePoint);
                }

            }

            if (buf == null) {
                return "";
            } else {
                if (buf.length() == len) {
                    return source;
                } else {
                    return buf.toString();
                }
            }
        } else {
            return source;
        }
    }

    /**
     * Returns true as soon as one char fails isEmojiCharacter. Null or empty input gives false.
     */
    private boolean containsEmoji(String source) {
        if(!TextUtils.isEmpty(source)) {
            int len = source.length();
            for(int i = 0; i < len; ++i) {
                char codePoint = source.charAt(i);
                if(!isEmojiCharacter(codePoint)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }


    /**
     * Accepts NUL, tab, newline, carriage return and the ranges below. Anything else is rejected,
     * such as other control chars under 0x20 or a UTF-16 surrogate half.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return  (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
