/*
 * Renders the feedback chat with two row layouts: type-0 messages as left bubbles, and type-1
 * messages as right bubbles with the user's avatar. It reads the list given to setData directly,
 * so the owner must call notifyDataSetChanged after changing that list. The user info is read from
 * shared preferences once, in the constructor, and its uid builds the avatar URL for every right
 * row.
 */
package com.briletix.fridge.ty.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.entity.FeedBackMessage;
import com.briletix.fridge.ty.entity.UserData;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 客服中心反馈消息适配器
 *
 */
public class FeedBackAdapter extends BaseAdapter {

    private UserData mUserdData;
    private DisplayImageOptions mOptions;

    private List<FeedBackMessage> mMessages;

    private Context mContext;
    private MyApplication app;
    private LayoutInflater mInflater;


    private static final int ADAPTER_TYPE_COUNT = 2;
    private static final int ADAPTER_TYPE_LEFT = 0;
    private static final int ADAPTER_TYPE_RIGHT = 1;

    public FeedBackAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        app = MyApplication.getInstance();
        // The same drawable stands in for an empty URI and for a failed load. RGB_565 uses two
        // bytes per pixel instead of four, and disk caching avoids fetching the avatar again for
        // each row.
        mOptions = new DisplayImageOptions.Builder()//
                .showImageForEmptyUri(R.drawable.me)//
                .showImageOnFail(R.drawable.me)//
                .cacheOnDisk(true)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .imageScaleType(ImageScaleType.EXACTLY).build();

        // Read once, so a later change of user is not seen by this adapter instance.
        mUserdData = InfoSharedPreferences.getSharedPreferences(mContext).getUserInfo();
    }

    public void setData(List<FeedBackMessage> messages) {
        // Keeps the caller's list itself, not a copy.
        mMessages = messages;
    }


    @Override
    public int getViewTypeCount() {
        // Two types make ListView pass getView only a recycled row of the same type, so the
        // ViewHolder in its tag has the matching TextView set.
        return ADAPTER_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        FeedBackMessage message = (FeedBackMessage) getItem(position);
        // Any type other than 1 is recycled as a left row.
        switch (message.mType) {
            case 1 :
                return ADAPTER_TYPE_RIGHT;
            case 0 :
            default :
                return ADAPTER_TYPE_LEFT;
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackMessage message = (FeedBackMessage) getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (message.mType == 0) {
                convertView = mInflater.inflate(R.layout.item_feedback_left, parent, false);
                viewHolder.mLeftMessage = (TextView)convertView.findViewById(R.id.left_message);
            } else if (message.mType == 1) {
                convertView = mInflater.inflate(R.layout.item_feedback_right, parent, false);
                viewHolder.mRightMessage = (TextView)convertView.findViewById(R.id.right_message);
                viewHolder.mUserIcon = (CircleImageView)convertView.findViewById(R.id.user_icon);
            }

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        if (message.mType == 0) {
            if (TextUtils.isEmpty(message.mContent)) {
                // Empty or null content, as in the reply bubbles FeedBackActivity adds, shows the
                // stock reply text.
                viewHolder.mLeftMessage.setText(mContext.getResources().getString(R.string.feedback_reply));
            } else {
                viewHolder.mLeftMessage.setText(message.mContent);
            }
        } else if (message.mType == 1) {
            viewHolder.mRightMessage.setText(message.mContent);

            // The URL is the photo path plus the uid and ".jpg". On failure the loader shows
            // R.drawable.me, as configured in mOptions.
            app.imageLoader.displayImage(
                    "http://test.fridge.example:8080/fridgeimage/photo/" + mUserdData.uid
                            + ".jpg",
                    viewHolder.mUserIcon, mOptions);
        }

        return convertView;
    }

    /**
     * Only the fields for the row's own layout are set; the others stay null.
     */
    class ViewHolder {
        CircleImageView mUserIcon;
        TextView mLeftMessage;
        TextView mRightMessage;
    }
}
