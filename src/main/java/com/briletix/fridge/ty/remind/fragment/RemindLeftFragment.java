/*
 * Left-room tab built on RemindBaseFragment. It inflates the shared reminder layout and binds the
 * adapter to the inherited list. It keeps every group expanded and shows the empty-list view when
 * there are no items. The add button opens AddDrugAcivity with type "left".
 */
package com.briletix.fridge.ty.remind.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.RemindMainAdapter;
import com.briletix.fridge.ty.remind.AddDrugAcivity;

public class RemindLeftFragment extends RemindBaseFragment implements
		View.OnClickListener {

	/**
	 * Groups are expanded again on return, since the list may have grown while AddDrugAcivity was
	 * open.
	 */
	@Override
	public void onResume() {
		super.onResume();
		keepExpand(list);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The super call matches the title buttons to the mode; its return value is not used.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.remind_fragment, container, false);
		list = (ExpandableListView) view.findViewById(R.id.reminder_drug_list);
		btn = (Button) view.findViewById(R.id.reminder_add_btn);
		layout = (RelativeLayout) view.findViewById(R.id.reminder_no_drug);
		// Hidden here and shown only by onActivityCreated when the list is empty.
		layout.setVisibility(View.INVISIBLE);
		adapter = new RemindMainAdapter(this, obj);
		list.setAdapter(adapter);
		// Any collapse is undone at once, so groups always stay open.
		list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				list.expandGroup(groupPosition);
			}
		});
		keepExpand(list);
		btn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (obj == null || obj.size() == 0) {
			layout.setVisibility(View.VISIBLE);
		} else {
			adapter.refreshList(obj);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reminder_add_btn: {
			Toast.makeText(getActivity(), "点击了添加药物", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			// This extra is the only thing that differs between the three tabs: left, middle or
			// right.
			intent.putExtra("type", "left");
			intent.setClass(getActivity(), AddDrugAcivity.class);
			startActivity(intent);
		}
			break;
		}
	}
}
