package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.UgcShowObj;

import java.util.List;

/**
 * 上传菜谱表单上的用料行。
 */
public class UgcMaterialAdapter extends MyBaseAdapter<UgcShowObj.MaterialInfo> {

	public UgcMaterialAdapter(Context context, List<UgcShowObj.MaterialInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UgcShowObj.MaterialInfo info = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cook_material_adapter, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.material_name);
			holder.dosage = (TextView) convertView.findViewById(R.id.material_dosage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(info.getFoodname());
		holder.dosage.setText(info.getDosage());
		return convertView;
	}

	private static class ViewHolder {
		public TextView name;
		public TextView dosage;
	}
}
