/*
 * Editable ingredient list: each row has a name field and a dosage field, and every text change is
 * written back by row position to the owning fragment through setMaterialName or setMaterialCount.
 * Each row's ViewHolder carries the position it currently shows, and the two watchers attached
 * once at inflation read that position when a change happens, so a recycled row reports to the
 * item it now shows.
 */
package com.briletix.fridge.ty.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.UgcShowObj;
import com.briletix.fridge.ty.ugc.fragment.UgcMaterialEditBaseFragment;

import java.util.List;

/**
 * 编辑用料：每行名称和用量两个输入框，改动回写到 UgcMaterialEditBaseFragment。
 */
public class UgcMaterialEditAdapter extends MyBaseAdapter<UgcShowObj.MaterialInfo> {

	private UgcMaterialEditBaseFragment fragment;

	public UgcMaterialEditAdapter(UgcMaterialEditBaseFragment fragment, List<UgcShowObj.MaterialInfo> list) {
		// The fragment must already be attached, since its activity is taken as the context for
		// inflation.
		super(fragment.getActivity(), list);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UgcShowObj.MaterialInfo info = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ugc_material_edit_adapter, parent, false);
			holder.name = (EditText) convertView.findViewById(R.id.material_name);
			holder.dosage = (EditText) convertView.findViewById(R.id.material_dosage);
			// Watchers are added only when a row is inflated; adding them on every bind would
			// stack extra listeners on recycled fields, each one writing on every edit.
			holder.name.addTextChangedListener(new Watcher(holder, true));
			holder.dosage.addTextChangedListener(new Watcher(holder, false));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 先清掉位置再填值，填值引起的回调不会写到别的行
		holder.position = -1;
		holder.name.setText(info.getFoodname());
		holder.dosage.setText(info.getDosage());
		// The position is set only after both fields are filled, so from here on user edits go to
		// this item.
		holder.position = position;
		return convertView;
	}

	/**
	 * The name flag picks which fragment setter receives the text: true for the name field, false
	 * for the dosage field.
	 */
	private class Watcher implements TextWatcher {
		private ViewHolder holder;
		private boolean name;

		Watcher(ViewHolder holder, boolean name) {
			this.holder = holder;
			this.name = name;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// -1 marks a row that is not yet bound or is being filled; such changes come from
			// setText and are dropped.
			if (holder.position < 0) {
				return;
			}
			if (name) {
				fragment.setMaterialName(holder.position, s.toString());
			} else {
				fragment.setMaterialCount(holder.position, s.toString());
			}
		}
	}

	private static class ViewHolder {
		public EditText name;
		public EditText dosage;
		/**
		 * Stays -1 until the row is first bound.
		 */
		public int position = -1;
	}
}
