/*
 * Turns the feedback message list into chat rows with two layouts. Entries with mType 1 use a
 * right-side row that shows the text and an avatar loaded through app.imageLoader; other types are
 * treated as left-side rows. setData keeps the caller's list reference rather than a copy, so
 * FeedBackActivity updates rows by changing that list and calling notifyDataSetChanged. Each
 * inflated row stores a ViewHolder in its tag, and the view-type methods ensure a recycled row
 * always has the matching layout.
 */
package com.briletix.fridge.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.common.CircularImageView;
import com.briletix.fridge.entity.FeedBackMessage;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

    /**
     * These values match FeedBackMessage.mType: 0 is a left row and 1 is a right row.
     */
    private static final int ADAPTER_TYPE_LEFT = 0;
    private static final int ADAPTER_TYPE_RIGHT = 1;
    private static final int ADAPTER_TYPE_COUNT = 2;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<FeedBackMessage> mMessages;
    private DisplayImageOptions mOptions;
	private MyApplication app;

    public FeedBackAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.app = MyApplication.getInstance();
        // Avatars that have no URI or fail to load show R.drawable.me. Images are cached on disk,
        // decoded as RGB_565 (2 bytes per pixel instead of 4) and scaled exactly to the view.
        mOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.me)
		.showImageOnFail(R.drawable.me)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
    }

    /**
     * Stores the reference only; until this is called, getCount returns 0.
     */
    public void setData(List<FeedBackMessage> messages) {
        mMessages = messages;
    }

    @Override
    public int getViewTypeCount() {
        return ADAPTER_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ADAPTER_TYPE_LEFT;
        FeedBackMessage item = (FeedBackMessage) getItem(position);
        // Only mType 1 maps to the right layout; any other value is reported as the left type.
        switch (item.mType) {
            case ADAPTER_TYPE_RIGHT:
                type = ADAPTER_TYPE_RIGHT;
                break;
            default:
                type = ADAPTER_TYPE_LEFT;
                break;
        }
        return type;
    }

    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages == null ? null : mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackMessage message = (FeedBackMessage) getItem(position);
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view; its holder receives only the
        // fields its layout has.
        if (convertView == null) {
            holder = new ViewHolder();
            if (message.mType == ADAPTER_TYPE_LEFT) {
                convertView = mInflater.inflate(R.layout.item_feedback_left, null);
                holder.mLeftMessage = (TextView) convertView.findViewById(R.id.left_message);
            } else if (message.mType == ADAPTER_TYPE_RIGHT) {
                convertView = mInflater.inflate(R.layout.item_feedback_right, null);
                holder.mRightMessage = (TextView) convertView.findViewById(R.id.right_message);
                holder.mUserIcon = (CircularImageView) convertView.findViewById(R.id.user_icon);
            }
            convertView.setTag(holder);
        } else {
            // A recycled view has the same type as this position, so its holder has the fields
            // needed below.
            holder = (ViewHolder) convertView.getTag();
        }
        if (message.mType == ADAPTER_TYPE_LEFT) {
            // Empty or null content, as in the reply entry that FeedBackActivity adds after a
            // successful post, shows the default reply string.
            if(TextUtils.isEmpty(message.mContent)){
            	holder.mLeftMessage.setText(mContext.getResources().getString(R.string.feedback_reply));
            }else {
            	holder.mLeftMessage.setText(message.mContent);
            }
        } else if (message.mType == ADAPTER_TYPE_RIGHT) {
        	holder.mRightMessage.setText(message.mContent);
        	// The avatar URL is built from Constant.cid, so every right-side row shows the same
        	// image.
        	app.imageLoader.displayImage("http://203.0.113.8:8080/fridgeimage/photo/" + Constant.cid + ".jpg", holder.mUserIcon, mOptions);
        }
        return convertView;
    }

    class ViewHolder {
        TextView mLeftMessage, mRightMessage;
        CircularImageView mUserIcon;
    }

}
