/*
 * Renders a list of users, each with a follow-state button, and lets the user change that state in
 * place. getView reuses a ViewHolder, shows one of three buttons based on the item's rel value,
 * and loads the avatar by uid. Each button posts to the set-relation endpoint with the login code,
 * the target uid and the new rel. When the reply has errorCode "0" and result "success", the
 * item's rel is updated and notifyDataSetChanged redraws the row with a different button. Any
 * other reply, an unparsable body or an HTTP failure only shows a toast with the status code.
 */
package com.briletix.fridge.ty.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyBaseAdapter;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.FriendListObj;
import com.briletix.fridge.ty.util.BitmapUtil;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.view.CircleImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友的适配
 * 
 */
public class FriendAdapter extends MyBaseAdapter<FriendListObj.FriendItemObj> {

	/**
	 * Stored in the row's tag, so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder {
		CircleImageView mPhoto;
		TextView mName;
		/*
		 * 关注按钮
		 */
		TextView mFoucsed;
		/*
		 * 已关注
		 */
		TextView mFoucs;
		/*
		 * 相互关注
		 */
		TextView mHFBtn;
	}

	private MyApplication app = MyApplication.getInstance();
	private Context mContext;

	public FriendAdapter(Context context, List<FriendListObj.FriendItemObj> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		ViewHolder vh;
		final FriendListObj.FriendItemObj data = getItem(position);
		if (conView == null) {
			vh = new ViewHolder();
			conView = LayoutInflater.from(context).inflate(R.layout.fan_item,
					parent, false);
			conView.setTag(vh);
			vh.mPhoto = (CircleImageView) conView.findViewById(R.id.friend_icon);
			// The avatar is 64 units of a 720-wide design, so a 1080-pixel screen gives
			// 1080*64/720 = 96 px square.
			vh.mPhoto.getLayoutParams().height = MyApplication.screenWidth * 64 / 720;
			vh.mPhoto.getLayoutParams().width = MyApplication.screenWidth * 64 / 720;
			vh.mName = (TextView) conView.findViewById(R.id.friend_name);
			vh.mFoucsed = (TextView) conView.findViewById(R.id.follow_btn);
			vh.mFoucs = (TextView) conView.findViewById(R.id.followed_btn);
			vh.mHFBtn = (TextView) conView.findViewById(R.id.hf_btn);
		} else {
			vh = (ViewHolder) conView.getTag();
		}

		if (data != null) {
			vh.mName.setText(data.getName());
			// rel "0" shows the follow button, "1" shows the followed button and "2" shows the
			// mutual button. A switch on a String compares with equals.
			switch (data.getRel()) {
			case "0":
				// 未关注
				vh.mFoucsed.setVisibility(View.VISIBLE);
				vh.mFoucs.setVisibility(View.GONE);
				vh.mHFBtn.setVisibility(View.GONE);
				break;
			case "1":
				// 已关注
				vh.mFoucsed.setVisibility(View.GONE);
				vh.mFoucs.setVisibility(View.VISIBLE);
				vh.mHFBtn.setVisibility(View.GONE);
				break;
			case "2":
				// 互相关注
				vh.mHFBtn.setVisibility(View.VISIBLE);
				vh.mFoucsed.setVisibility(View.GONE);
				vh.mFoucs.setVisibility(View.GONE);
				break;
			}
			// The avatar URL is built from the uid, so each user maps to a single image path.
			BitmapUtil.displayImage(
					"http://test.appvendor.example:8080/fridgeimage/photo/"+data.getUid()+".jpg",
							vh.mPhoto, app.friendnomalOptions);
		}

		// Listeners are reattached on every bind and capture this position's data, so a recycled
		// row acts on its current item.
		vh.mFoucsed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				// 登录标识
				params.put("code", InfoSharedPreferences.getSharedPreferences(
						app).getToken().code);
				params.put("toUid", data.getUid());

				// rel 1 requests a follow; on success the row shows the followed button.
				params.put("rel", 1);
				HttpUtil.post(UrlManager.getsetRelationUrl(), params,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								Toast.makeText(mContext,
										"设置失败error==" + statusCode, 500).show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								LogUtils.Logv("Friend set foucs", responseString);
								try {
									JSONObject obj = new JSONObject(
											responseString);
									// getString throws JSONException when a key is missing, so a
									// reply without result or errorCode ends in the catch. It also
									// turns a numeric errorCode 0 into "0".
									String result = obj.getString("result");
									if (obj.getString("errorCode").equals("0")
											&& result.equals("success")) {
										Toast.makeText(mContext, "成功", 500)
												.show();
										// Updating the item in place and then notifying is what
										// switches the visible button; nothing is fetched again.
										data.setRel("1");
										notifyDataSetChanged();
									} else {
										// A reply that arrives over HTTP but carries an error
										// still reports the HTTP status code, not the server's
										// errorCode.
										Toast.makeText(mContext,
												"设置失败error==" + statusCode, 500)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(mContext,
											"设置失败error==" + statusCode, 500)
											.show();
								}

							}
						});
			}
		});
		vh.mFoucs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				// 登录标识
				params.put("code", InfoSharedPreferences.getSharedPreferences(
						app).getToken().code);
				params.put("toUid", data.getUid());

				// Unfollowing sends rel 0, and success sets rel "0" so the follow button shows
				// again.
				params.put("rel", 0);
				HttpUtil.post(UrlManager.getsetRelationUrl(), params,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								Toast.makeText(mContext,
										"设置失败error==" + statusCode, 500).show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								LogUtils.Logv("Friend set foucs", responseString);
								try {
									JSONObject obj = new JSONObject(
											responseString);
									String result = obj.getString("result");
									if (obj.getString("errorCode").equals("0")
											&& result.equals("success")) {
										Toast.makeText(mContext, "成功", 500)
												.show();
										data.setRel("0");
										notifyDataSetChanged();
									} else {
										Toast.makeText(mContext,
												"设置失败error==" + statusCode, 500)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(mContext,
											"设置失败error==" + statusCode, 500)
											.show();
								}

							}
						});
			}
		});

		vh.mHFBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				// 登录标识
				params.put("code", InfoSharedPreferences.getSharedPreferences(
						app).getToken().code);
				params.put("toUid", data.getUid());

				// The mutual button also sends rel 0 and resets rel to "0", so after success the
				// row shows the follow button, not the followed one.
				params.put("rel", 0);
				HttpUtil.post(UrlManager.getsetRelationUrl(), params,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								Toast.makeText(mContext,
										"设置失败error==" + statusCode, 500).show();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								LogUtils.Logv("Friend set foucs", responseString);
								try {
									JSONObject obj = new JSONObject(
											responseString);
									String result = obj.getString("result");
									if (obj.getString("errorCode").equals("0")
											&& result.equals("success")) {
										Toast.makeText(mContext, "成功", 500)
												.show();
										data.setRel("0");
										notifyDataSetChanged();
									} else {
										Toast.makeText(mContext,
												"设置失败error==" + statusCode, 500)
												.show();
									}
								} catch (JSONException e) {
									// A body that can't be parsed is logged and then reported like
									// any other failure.
									e.printStackTrace();
									Toast.makeText(mContext,
											"设置失败error==" + statusCode, 500)
											.show();
								}

							}
						});
			}
		});

		return conView;
	}

}
