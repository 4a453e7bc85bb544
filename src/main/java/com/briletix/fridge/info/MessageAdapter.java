/*
 * Lists messages with their read marker, title, content, formatted time and icon, and in delete
 * mode shows a checkbox instead of the read marker. Checkbox state lives in selectMap, keyed by
 * list position, which is rebuilt with every entry false whenever a non-null list is set and is
 * written by each row's checkbox listener. MessageLayout sets isDeleteMode, reads selectMap to
 * find what to delete and resets it.
 */
package com.briletix.fridge.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.entity.MessageBean;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MessageBean> list;
	private MyApplication app;
	/**
	 * Set by the owning layout; each redraw reads it to choose between the read marker and the
	 * checkbox.
	 */
	public boolean isDeleteMode;// 是否为删除状态
	/**
	 * Maps each list position to whether its row is checked.
	 */
	public HashMap<Integer, Boolean> selectMap;

	public MessageAdapter(Context context, List<MessageBean> list) {
		setData(list);
		inflater = LayoutInflater.from(context);
		app=MyApplication.getInstance();
	}

	public void updateData(List<MessageBean> list) {
		setData(list);
		this.notifyDataSetChanged();
	}

	public void setData(List<MessageBean> list) {
		// A null list becomes an empty one, and selectMap is left untouched.
		if (list == null) {
			this.list = new ArrayList<MessageBean>();
		} else {
			this.list = list;
			// One false entry per position; three messages give keys 0, 1 and 2.
			selectMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				selectMap.put(i, false);
			}
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.info_message_item, parent, false);
			vh.isReadIcon = (ImageView) convertView.findViewById(R.id.isReadIcon);
			vh.messageIcon = (ImageView) convertView.findViewById(R.id.messageIcon);
			vh.selectBox = (CheckBox) convertView.findViewById(R.id.selectBox);

			vh.messageTitle = (TextView) convertView.findViewById(R.id.messageTitle);
			vh.createDate = (TextView) convertView.findViewById(R.id.createDate);
			vh.messageContent = (TextView) convertView.findViewById(R.id.messageContent);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so the listener is replaced on every bind to record the checkbox
		// under this row's current position.
		vh.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectMap.put(position, isChecked);
			}
		});
		MessageBean m = this.list.get(position);
		// isRead 1 shows the read icon; any other value shows the unread one.
		vh.isReadIcon.setImageResource(m.isRead == 1 ? R.drawable.info_message_read : R.drawable.info_message_unread);
		// Concatenating with "" shows a null title as the text "null".
		vh.messageTitle.setText(m.title+"");
		vh.messageContent.setText(m.content);
		vh.createDate.setText(CommonUtil.getFormatDate(m.time));
		
		// Loads the icon from its URL when one is set, otherwise shows a placeholder image.
		if(!TextUtils.isEmpty(m.url)){
			app.imageLoader.displayImage(m.url, vh.messageIcon, app.nomalOptions);
		}else{
			vh.messageIcon.setImageResource(R.drawable.ic_none);
		}

		if (isDeleteMode) {
			vh.isReadIcon.setVisibility(View.GONE);
			vh.selectBox.setVisibility(View.VISIBLE);
			// Restores the saved check state; since the listener is attached first, this call
			// writes the same value back into selectMap.
			vh.selectBox.setChecked(selectMap.get(position));
		} else {
			vh.isReadIcon.setVisibility(View.VISIBLE);
			vh.selectBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView isReadIcon;// 已读未度标记
		ImageView messageIcon;// 消息图标
		CheckBox selectBox;// 删除模式
		TextView messageTitle;// 标题
		TextView createDate;// 创建时间
		TextView messageContent;// 内容
	}
	
}
