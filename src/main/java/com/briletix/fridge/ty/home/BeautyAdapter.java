/*
 * Renders each meal entry as a card with an image, a name and a detail line, and turns the row
 * whose item status is true into an inline video player. A row's play button calls
 * BeautyActivity.setStatus, which toggles that item and asks for a redraw; getView then plays the
 * item's first clip. When the first clip completes, the same view switches to the second URL. When
 * the second completes, the card is restored and setStatus is called again to clear the item's
 * status. One MediaController and the clip counter are shared by all rows, and each ViewHolder
 * remembers which item its video view is playing.
 */
package com.briletix.fridge.ty.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyBaseAdapter;
import com.briletix.fridge.ty.foodlife.MyVideoView;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.BeautyListObj;
import com.briletix.fridge.ty.util.BitmapUtil;

import java.util.List;

public class BeautyAdapter extends MyBaseAdapter<BeautyListObj.BeautyItemObj>{
	private BeautyActivity mContext;
    private MyApplication app = MyApplication.getInstance();
    private MediaController mController;
    /**
     * Selects the clip: 1 plays getVideourl1 and 2 plays getVideourl2. It is shared by all rows
     * and reset to 1 by the play button and after the second clip ends.
     */
    private int mCurrentVideoIndex = 1;
    
    static class ViewHolder{
    	public ImageView mImageIcon;
    	public ImageView mWineCover;
        public TextView mName;
        public TextView mDetail;
        public ImageView mPlayVideobtn;
        public MyVideoView mVideoView;
        public ProgressBar mProgressBar;
        /**
         * Item this holder's video view was last started on. It is compared by reference so that a
         * redraw of the same playing row does not restart the video.
         */
        public BeautyListObj.BeautyItemObj mPlayingItem;
    }
	public BeautyAdapter(Context context, List<BeautyListObj.BeautyItemObj> data) {
		super(context, data);
		// The cast requires the context to be a BeautyActivity; any other context throws
		// ClassCastException.
		mContext = (BeautyActivity) context;
		// One controller serves every row and is re-anchored to whichever view is playing on each
		// bind.
		mController = new MediaController(mContext, false);
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getView(final int temPos, View convertView, ViewGroup parent) {
		final BeautyListObj.BeautyItemObj item = getItem(temPos);
		final ViewHolder holder;
		// Recycled views keep their holder, so the finds and sizing run only when a row is first
		// inflated.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.beauty_item, parent,false);
			holder = new ViewHolder();
			holder.mImageIcon =
					(ImageView)convertView.findViewById(R.id.beautyIcon);
			holder.mWineCover = (ImageView) convertView.findViewById(R.id.coverIcon);
			holder.mName = 
					(TextView) convertView.findViewById(R.id.beautyName);
			holder.mDetail = (TextView) convertView.findViewById(R.id.beautyName_tx);
			holder.mPlayVideobtn = (ImageView) convertView.findViewById(R.id.beautyplay_btn);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.beauty_loadding_icon);
			
			// Sizes scale a 720-pixel-wide design to the screen. On a 1080-pixel screen the icon
			// is 1080*418/720 = 627 high and 1002 wide, and the cover is 412 high, because integer
			// division truncates 412.5.
			holder.mImageIcon.getLayoutParams().height = MyApplication.screenWidth*418/720;
			holder.mImageIcon.getLayoutParams().width = MyApplication.screenWidth*668/720;
			holder.mWineCover.getLayoutParams().height = MyApplication.screenWidth*275/720;
			holder.mWineCover.getLayoutParams().width = MyApplication.screenWidth*668/720;
			
			holder.mVideoView = (MyVideoView) convertView.findViewById(R.id.beauty_videowiew);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(item != null){
			holder.mName.setText(item.getName());
			holder.mDetail.setText(item.getNameTx());
			BitmapUtil.displayImage("http://test.example:8080/" + item.getPicurl(),
					holder.mImageIcon, app.winenomalOptions);
		}
		// Status true means this row is the playing row: the card parts are hidden and the video
		// view is shown.
		if(item.getStatus()){
			final BeautyListObj.BeautyItemObj mItem = getItem(temPos);
			holder.mPlayVideobtn.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mVideoView.setVisibility(View.VISIBLE);
			holder.mImageIcon.setVisibility(View.GONE);
			holder.mWineCover.setVisibility(View.GONE);
			holder.mName.setVisibility(View.GONE);
			holder.mDetail.setVisibility(View.GONE);
			mController.setAnchorView(holder.mVideoView);
			mController.setMediaPlayer(holder.mVideoView);
			holder.mVideoView.setMediaController(mController);
			holder.mVideoView.requestFocus();
			// With no first URL nothing is started, and the progress bar stays visible.
			if(TextUtils.isEmpty(mItem.getVideourl1())){
				Toast.makeText(app, "视频加载中...", Toast.LENGTH_SHORT).show();
			}else if(holder.mPlayingItem != mItem){
				holder.mPlayingItem = mItem;
				// Uses the shared counter, so a row rebound during the second clip restarts on the
				// second URL.
				holder.mVideoView.setVideoPath(mCurrentVideoIndex == 2 ? mItem.getVideourl2() : mItem.getVideourl1());
				holder.mVideoView.start();
				// Resumes from the position saved when the item's view was last rebound.
				holder.mVideoView.seekTo(item.getCurrentPostion());
			}else{
				// The same item is already playing in this view, so only the spinner is cleared.
				holder.mProgressBar.setVisibility(View.GONE);
			}

			final ViewHolder holder1 = holder;
			// The spinner is hidden once the clip is prepared, and again after each seek, which
			// covers the seekTo issued right after start.
			holder.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							holder1.mProgressBar.setVisibility(View.GONE);
						}
					});
					holder1.mProgressBar.setVisibility(View.GONE);
				}
			});
			holder.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					// First clip finished: the second URL loads on the same view, with the spinner
					// shown until it is prepared.
					if(mCurrentVideoIndex == 1){
						mCurrentVideoIndex = 2;
						holder1.mVideoView.setVideoPath(mItem.getVideourl2());
						holder1.mVideoView.start();
						holder1.mProgressBar.setVisibility(View.VISIBLE);
					}else if(mCurrentVideoIndex == 2){
						// Second clip finished: the card is restored, the counter and the playing
						// item are cleared, and the saved position is reset so the next play
						// starts at 0. setStatus then toggles the status back to false.
						holder1.mVideoView.setVisibility(View.GONE);
						holder1.mProgressBar.setVisibility(View.GONE);
						holder1.mPlayVideobtn.setVisibility(View.VISIBLE);
						holder1.mImageIcon.setVisibility(View.VISIBLE);;
						holder1.mWineCover.setVisibility(View.VISIBLE);
						holder1.mName.setVisibility(View.VISIBLE);
						holder1.mDetail.setVisibility(View.VISIBLE);
						mCurrentVideoIndex = 1;
						holder1.mPlayingItem = null;
						mItem.setCurrentPostion(0);
						if(mContext instanceof BeautyActivity){
							mContext.setStatus(temPos);
						} 
					}				
				}
			});
		}else{
			// This runs on every bind of a non-playing row. It pauses and stores the view's
			// position into the item the view last played, for a later resume.
			holder.mVideoView.pause();
			// Clearing mPlayingItem makes the next playing bind of this view set the path again,
			// and that bind then seeks to the stored position.
			if(holder.mPlayingItem != null){
				holder.mPlayingItem.setCurrentPostion(holder.mVideoView.getCurrentPosition());
				holder.mPlayingItem = null;
			}
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mPlayVideobtn.setVisibility(View.VISIBLE);
			holder.mImageIcon.setVisibility(View.VISIBLE);
			holder.mWineCover.setVisibility(View.VISIBLE);
			holder.mName.setVisibility(View.VISIBLE);
			holder.mDetail.setVisibility(View.VISIBLE);
			holder.mVideoView.setVisibility(View.GONE);
		}
		// The listener is reattached on every bind, so a recycled view reports its current
		// position.
		holder.mPlayVideobtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh play always starts with the first clip.
				mCurrentVideoIndex = 1;
				if(mContext instanceof BeautyActivity){
					mContext.setStatus(temPos);
				}				
			}
		});
		return convertView;
	}
    
	public void setClickItem(int temPos){
	}
}
