/* Stand-in for ShareSDK (third-party sign-in and share), written from the app's callers. */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** 一键分享：定了平台就直接分享到它，否则弹出平台列表让用户选。 */
public class OnekeyShare {
	private static final String[] PLATFORMS = { QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME };
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	public void setComment(String comment) {
		params.setComment(comment);
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		if (platform != null) {
			ShareSDK.getPlatform(platform).share(params);
			return;
		}
		// The chooser is a plain list dialog of five platforms, and a choice shares at once,
		// unlike the real one-key share page with its own grid.
		new AlertDialog.Builder(context).setTitle("分享到").setItems(PLATFORMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ShareSDK.getPlatform(PLATFORMS[which]).share(params);
			}
		}).setNegativeButton("取消", null).show();
	}
}
