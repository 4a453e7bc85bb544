/*
 * Binds a list of wine items to rows that show a name, a description text and a picture. Rows are
 * recycled through a ViewHolder kept in the view's tag. The icon is sized from the screen width
 * only once, when a row is first inflated, so recycled rows keep that size.
 */
package com.briletix.fridge.ty.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyBaseAdapter;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.WineInfoListObj.WineInfoItemObj;
import com.briletix.fridge.ty.util.BitmapUtil;

import java.util.List;

public class WineInfoAdapter extends MyBaseAdapter<WineInfoItemObj> {
	private Context mContext;
	private MyApplication app = MyApplication.getInstance();

	public WineInfoAdapter(Context ctx, List<WineInfoItemObj> datas) {
		super(ctx, datas);
		mContext = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final WineInfoItemObj item = getItem(position);
		int temPos = position;
		final WineInfoItemObj data = getItem(temPos);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.wine_info_item, null);
			holder = new ViewHolder();
			holder.mWineIcon = (ImageView) convertView.findViewById(R.id.wineIcon);
			holder.mName = (TextView) convertView.findViewById(R.id.wine_info_tv);
			holder.mDetail = (TextView) convertView.findViewById(R.id.wine_info_ex);
			// scale the icon relative to a 720px wide layout
			holder.mWineIcon.getLayoutParams().width = MyApplication.screenWidth * 672 / 720;
			// Integer arithmetic truncates, so with screenWidth 1080 the width is 1008 and the
			// height is 517 (from 517.5). This keeps roughly the 672:345 aspect ratio.
			holder.mWineIcon.getLayoutParams().height = MyApplication.screenWidth * 345 / 720;
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null item skips binding, so a recycled row keeps the name, text and picture it was
		// last given.
		if (data != null) {
			holder.mName.setText(data.getName());
			holder.mDetail.setText(data.getNameTx());
			// The item's picture path is appended to a fixed host prefix, and BitmapUtil loads it
			// with the application's shared display options.
			BitmapUtil.displayImage("http://test.example:8080/" + data.getPicurl(),holder.mWineIcon, app.nomalOptions);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView mDetail;
		public TextView mName;
		public ImageView mWineIcon;
	}
	
	/**
	 * Same result as getItem, exposed for callers outside the adapter.
	 */
	public WineInfoItemObj getItemByPosition(int position) {
		return this.getItem(position);
	}
}
