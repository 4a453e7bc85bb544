/*
 * Shows a list of drug entries, each with a quantum and a time text, using two row layouts chosen
 * per item by AddDrugInfo.isFlag(). Flagged items use the plain layout; unflagged items use a
 * layout with a delete button. Tapping that button calls deletePositon with the row position on
 * the hosting AddDrugAcivity. Rows are built from the context and list held by MyBaseAdapter.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.AddDrugInfo;
import com.briletix.fridge.ty.remind.AddDrugAcivity;

import java.util.List;

public class AddDrugAdapter extends MyBaseAdapter<AddDrugInfo> {
	public static final int NORMAL_STATUS = 0;
	public static final int DEL_STATUS = 1;

	public AddDrugAdapter(Context context, List<AddDrugInfo> list) {
		super(context, list);
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make ListView recycle rows only within the same layout, so a convertView
		// handed back always matches its type and the cast to the holder below holds.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		AddDrugInfo info = list.get(position);
		// The mapping is inverted from what the flag might suggest: true gives the row without a
		// delete button, false gives the row with one.
		return info.isFlag() ? NORMAL_STATUS : DEL_STATUS;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AddDrugInfo info = list.get(position);
		int type = getItemViewType(position);
		ViewHolder holder = null;
		final int temPos;
		temPos = position;
		if (convertView == null) {
			switch (type) {
			case NORMAL_STATUS:
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adddrug_adapter, parent, false);
				holder.quantum = (TextView) convertView
						.findViewById(R.id.quantum);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
				break;
			case DEL_STATUS:
				// ViewDelHolder extends ViewHolder, so the shared text binding below works for
				// both layouts.
				holder = new ViewDelHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adddrug_del_layout, parent, false);
				holder.quantum = (TextView) convertView
						.findViewById(R.id.quantum);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				((ViewDelHolder) holder).del = (ImageView) convertView
						.findViewById(R.id.del_btn);
				convertView.setTag(holder);
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.quantum.setText(info.getQuantum());
		holder.time.setText(info.getTime());
		// The listener is rebound on every call, so a row reused for position 3 after showing
		// position 0 deletes item 3.
		if (type == DEL_STATUS) {
			((ViewDelHolder) holder).del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Outside an AddDrugAcivity host the tap does nothing.
					if (AddDrugAdapter.this.context instanceof AddDrugAcivity) {
						((AddDrugAcivity) AddDrugAdapter.this.context)
								.deletePositon(temPos);
					}
				}
			});
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView quantum;
		public TextView time;
	}

	public static class ViewDelHolder extends ViewHolder {
		public ImageView del;
	}
}
