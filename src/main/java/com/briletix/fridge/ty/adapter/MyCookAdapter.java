/*
 * Binds a list of UgcListObj.UgcItemObj entries to rows that use one of two layouts, chosen by
 * each item's flag. Flagged items show a review-status badge, and unflagged items show a delete
 * button. getView asks getItemViewType for the layout, inflates the view and caches it in a
 * ViewHolder subtype on first use, then fills the shared fields and the layout-specific ones. The
 * list is held by reference and swapped through refreshList. Delete taps are forwarded to the
 * hosting MyCookListActivity with the row position.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.UgcListObj;
import com.briletix.fridge.ty.ugc.MyCookListActivity;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCookAdapter extends BaseAdapter {

    /**
     * View-type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1,
     * which is why they are 0 and 1.
     */
    public static final int NORMAL_STATUS=0;
    public static final int DEL_STATUS=1;

	/**
	 * Used to inflate layouts and, when it is a MyCookListActivity, to receive delete taps from
	 * rows.
	 */
	private Context context;
	/**
	 * Held by reference, not copied, and must be non-null because getCount, getItem and
	 * getItemViewType read it directly.
	 */
	private List<UgcListObj.UgcItemObj> list;

	public MyCookAdapter(Context context, List<UgcListObj.UgcItemObj> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the backing list and has the list view rebind every visible row; a row's layout can
	 * change here if the item's flag changed.
	 */
	public void refreshList(List<UgcListObj.UgcItemObj> list){
		this.list=list;
		notifyDataSetChanged();
	}

	/**
	 * Chooses the layout from the item's flag: true gives NORMAL_STATUS (0) and false gives
	 * DEL_STATUS (1). ListView recycles views per type, so a convertView handed to getView was
	 * created for the same type, which keeps the holder casts below valid.
	 */
	@Override
	public int getItemViewType(int position) {
        UgcListObj.UgcItemObj obj=list.get(position);
        return obj.isFlag()?NORMAL_STATUS:DEL_STATUS;
	}

	/**
	 * Must equal the number of distinct values getItemViewType can return, here two.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Ids are just positions, so they change whenever the list is refreshed or reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Copied for the click listener created below, so each bind captures the position it was
        // bound for.
        final int tempPos=position;
        UgcListObj.UgcItemObj obj = (UgcListObj.UgcItemObj) getItem(position);
        // Only a fresh view needs inflating; the holder is stored as the tag so that recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            switch (type){
                case NORMAL_STATUS:
                    // The fields declared on ViewHolder are filled the same way in both branches;
                    // only the status image and text belong to this layout.
                    holder = new ViewHolderNormal();
                    convertView= LayoutInflater.from(context).inflate(R.layout.mycook_adapter_normal,parent,false);
                    holder.cook_img=(ImageView) convertView.findViewById(R.id.cook_img);
                    holder.cook_name=(TextView) convertView.findViewById(R.id.cook_name);
                    holder.cook_material=(TextView) convertView.findViewById(R.id.cook_material);
                    holder.cook_star_num=(TextView) convertView.findViewById(R.id.cook_star_num);
                    holder.cook_eye_num=(TextView) convertView.findViewById(R.id.cook_eye_num);
                    ((ViewHolderNormal)holder).cook_img_status=(ImageView) convertView.findViewById(R.id.cook_status_img);
                    ((ViewHolderNormal)holder).cook_txt_status=(TextView) convertView.findViewById(R.id.cook_status_text);
                    convertView.setTag(holder);
                    break;
                case DEL_STATUS:
                    holder = new ViewHolderDel();
                    convertView= LayoutInflater.from(context).inflate(R.layout.mycook_adapter_del,parent,false);
                    holder.cook_img=(ImageView) convertView.findViewById(R.id.cook_img);
                    holder.cook_name=(TextView) convertView.findViewById(R.id.cook_name);
                    holder.cook_material=(TextView) convertView.findViewById(R.id.cook_material);
                    holder.cook_star_num=(TextView) convertView.findViewById(R.id.cook_star_num);
                    holder.cook_eye_num=(TextView) convertView.findViewById(R.id.cook_eye_num);
                    ((ViewHolderDel)holder).cook_del=(ImageView) convertView.findViewById(R.id.cook_del);
                    convertView.setTag(holder);
                    break;
            }
        }else {
            // A recycled view has the same type as this row, so its tag is the matching holder
            // subtype.
            holder=(ViewHolder) convertView.getTag();
        }
        // Loads the picture asynchronously into the row image, showing the step placeholder until
        // it arrives; the options come from the shared Constant.builder.
        ImageLoader.getInstance().displayImage(obj.getPicurl(),holder.cook_img, Constant.builder.showImageOnLoading(R.drawable.ugc_step_default).build());
        holder.cook_name.setText(obj.getName());
        holder.cook_material.setText(obj.getMaterial());
        holder.cook_star_num.setText(obj.getCollect());
        holder.cook_eye_num.setText(obj.getBrowse());
        // Per-layout fields are set only after the shared ones, and each branch casts the holder
        // to the subtype created for that type.
        switch (type){
            case NORMAL_STATUS:
                int status=obj.getState();
                // 0 审核中, 1 审核成功, 其他 审核失败
                if (status == 0) {
                    ((ViewHolderNormal)holder).cook_img_status.setImageResource(R.drawable.status_progressing);
                    ((ViewHolderNormal)holder).cook_txt_status.setText("审核中...");
                    ((ViewHolderNormal)holder).cook_txt_status.setTextColor(Color.parseColor("#ffcc00"));
                } else if (status == 1) {
                    ((ViewHolderNormal)holder).cook_img_status.setImageResource(R.drawable.status_suc);
                    ((ViewHolderNormal)holder).cook_txt_status.setText("审核成功");
                    ((ViewHolderNormal)holder).cook_txt_status.setTextColor(Color.parseColor("#30c28c"));
                } else {
                    ((ViewHolderNormal)holder).cook_img_status.setImageResource(R.drawable.status_fail);
                    ((ViewHolderNormal)holder).cook_txt_status.setText("审核失败");
                    ((ViewHolderNormal)holder).cook_txt_status.setTextColor(Color.parseColor("#ff6633"));
                }
                break;
            // The listener is replaced on every bind, so a recycled row deletes its current
            // position; if the context is not a MyCookListActivity the tap does nothing.
            case DEL_STATUS:
                ((ViewHolderDel)holder).cook_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof MyCookListActivity){
                            ((MyCookListActivity)context).deleteDatePostion(tempPos);
                        }
                    }
                });
                break;
        }
		return convertView;

	}
    /**
     * Holder for the review-status layout, adding the status icon and its label.
     */
    public class ViewHolderNormal extends ViewHolder{
        public  ImageView cook_img_status;
        public TextView cook_txt_status;
    }
    /**
     * Holder for the delete layout, adding the delete button.
     */
    public class ViewHolderDel extends ViewHolder{
        public ImageView cook_del;
    }
    /**
     * Fields present in both layouts, which getView fills regardless of type.
     */
    public class ViewHolder{
        public TextView cook_name;
        public ImageView cook_img;
        public TextView cook_material;
        public TextView cook_star_num;
        public TextView cook_eye_num;
    }
}
