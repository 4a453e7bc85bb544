/*
 * Plays the video at the URL in the "url" extra full-screen. It uses a MyVideoView with standard
 * media controls, closes when playback completes, and stops playback when destroyed.
 */
package com.briletix.fridge.ty.foodlife;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import com.briletix.fridge.ty.util.LogUtils;

/**
 * 全屏播放菜谱制作视频, 视频地址为 extra "url"; 播完关闭
 */
public class PlayVideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	private static final String TAG = "PlayVideoActivity";
	private MyVideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String url = getIntent().getStringExtra("url");
		LogUtils.Logd(TAG, "play " + url);
		mVideoView = new MyVideoView(this);
		// The view is created in code and used as the whole content, so it fills the full-screen
		// window.
		setContentView(mVideoView);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(this);
		mVideoView.setVideoPath(url);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Finishing here leads to onDestroy, which then stops the player.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops playback and releases the media player before the activity goes away.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
