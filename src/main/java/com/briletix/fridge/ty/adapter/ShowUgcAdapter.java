/*
 * Lists the steps of a recipe read-only: each row shows a step label built from the step number,
 * the step's description and an optional picture. Each row keeps its ViewHolder in the view's tag,
 * so inflation and view lookups happen only for new rows and recycled rows just get new values.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.obj.UgcShowObj;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 菜谱步骤（只读）：序号、说明和图片。
 */
public class ShowUgcAdapter extends MyBaseAdapter<UgcShowObj.StepInfo> {

	public ShowUgcAdapter(List<UgcShowObj.StepInfo> list, Context context) {
		// The argument order is swapped for the super call: the list comes first here but second
		// in the base constructor.
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UgcShowObj.StepInfo step = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.upload_ugc_step_adapter, parent, false);
			holder.step_num = (TextView) convertView.findViewById(R.id.step_num);
			holder.step_content = (TextView) convertView.findViewById(R.id.step_content);
			holder.step_img = (ImageView) convertView.findViewById(R.id.step_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For step 3 the label reads 第3步.
		holder.step_num.setText("第" + step.getStep() + "步");
		holder.step_content.setText(step.getDescribes());
		// A null or empty picture URL hides the image, but the load call below still runs with
		// that same URL, so a recycled row's image view is always handed the current step's URL.
		holder.step_img.setVisibility(TextUtils.isEmpty(step.getPicurl()) ? View.GONE : View.VISIBLE);
		ImageLoader.getInstance().displayImage(step.getPicurl(), holder.step_img, MyApplication.getInstance().cacheOptions);
		return convertView;
	}

	private static class ViewHolder {
		public TextView step_num;
		public TextView step_content;
		public ImageView step_img;
	}
}
