/*
 * A full-screen, focusable popup that lists label items through a TanePopListAdapter. It can be
 * refreshed in place and reports its dismissal back to the activity that opened it. The
 * constructor builds the list once. refreshList later passes new data to the same adapter.
 * onDismiss notifies the host only when the host is a TaneCookListActivity or a
 * TopicCookListActivity.
 */
package com.briletix.fridge.ty.cookbook;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.TanePopListAdapter;
import com.briletix.fridge.ty.obj.UgcLabelObj;

import java.util.List;

public class TanePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

	private ListView list;
	private TanePopListAdapter adapter;
	private Context context;
	private List<UgcLabelObj.UgcLabelListObj> data;

	public TanePopupWindow(Context context, List<UgcLabelObj.UgcLabelListObj> data) {
		super(context);
		this.context = context;
		this.data = data;

		View v = LayoutInflater.from(context).inflate(R.layout.tane_popwindow,
				null);
		list = (ListView) v.findViewById(R.id.list);
		adapter = new TanePopListAdapter(context, data);
		list.setAdapter(adapter);

		setContentView(v);
		// A non-null background drawable lets the outside-touchable, focusable popup close on
		// outside taps and the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
		// The two type checks are independent, so a host of either type has its dismissPopWindow
		// called.
		if (context instanceof TaneCookListActivity) {
			TaneCookListActivity temp = (TaneCookListActivity) context;
			temp.dismissPopWindow();
		}
		if (context instanceof TopicCookListActivity) {
			TopicCookListActivity temp = (TopicCookListActivity) context;
			temp.dismissPopWindow();
		}
	}

	/**
	 * Only the adapter is updated and the window is not rebuilt, so an open popup shows the new
	 * items at once.
	 */
	public void refreshList(List<UgcLabelObj.UgcLabelListObj> data) {
		this.data = data;
		adapter.refreshList(this.data);
	}
}
