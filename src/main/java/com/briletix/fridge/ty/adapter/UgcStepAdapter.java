/*
 * Renders the steps being edited on the upload screen, using a plain layout or one with a delete
 * button according to each step's status flag. Taps on a step's text, image or delete button call
 * back into the hosting UploadUgcActivity with that step's position. When the context is any other
 * kind, the taps are ignored.
 */
package com.briletix.fridge.ty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.UgcShowObj;
import com.briletix.fridge.ty.ugc.UploadUgcActivity;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 * @Desription: UgcStep适配器
 * @Class UgcStepAdapter
 */
public class UgcStepAdapter extends MyBaseAdapter<UgcShowObj.StepInfo> {

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_DEL = 1;

    /**
     * Two view types let the list recycle each layout only into rows of the same kind, so the
     * holder found on a recycled view always matches the row's layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        UgcShowObj.StepInfo info = getItem(position);
        // A step whose status is true gets the layout with a delete button; all others get the
        // plain one.
        return info.isStatus() ? TYPE_DEL : TYPE_NORMAL;

    }

    public UgcStepAdapter(Context context, List<UgcShowObj.StepInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UgcShowObj.StepInfo step = getItem(position);
        // The click listeners below capture this copy, so each reports the position this row was
        // bound for.
        final int temPos = position;
        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (null == convertView) {
            switch (type) {
                case TYPE_NORMAL:
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.upload_ugc_step_adapter, parent,
                            false);
                    holder.step_num = (TextView) convertView.findViewById(R.id.step_num);
                    holder.step_content = (TextView) convertView.findViewById(R.id.step_content);
                    holder.step_img = (ImageView) convertView.findViewById(R.id.step_img);
                    break;
                case TYPE_DEL:
                    // The delete holder extends the plain one, so the shared binding code below
                    // can fill both through the base type, and the later cast back on recycle
                    // holds.
                    holder = new ViewHolderDel();
                    convertView = LayoutInflater.from(context).inflate(R.layout.upload_ugc_del_step_adapter, parent,
                            false);
                    holder.step_num = (TextView) convertView.findViewById(R.id.step_num);
                    holder.step_content = (TextView) convertView.findViewById(R.id.step_content);
                    holder.step_img = (ImageView) convertView.findViewById(R.id.step_img);
                    ((ViewHolderDel) holder).btn = (ImageView) convertView.findViewById(R.id.step_del);
                    break;
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Builds the step label from the step number, for example step 3 becomes "第3步".
        holder.step_num.setText("第" + step.getStep() + "步");
        holder.step_content.setText(step.getDescribes());
        // Listeners are set again on every bind, replacing those left from the position the
        // recycled view showed before.
        holder.step_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof UploadUgcActivity) {
                    ((UploadUgcActivity) context).fillStepContent(temPos);
                }
            }
        });
        // Only rows inflated with the delete layout have a delete button to wire up.
        if (holder instanceof ViewHolderDel) {
            ((ViewHolderDel) holder).btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof UploadUgcActivity) {
                        ((UploadUgcActivity) context).delStepContent(temPos);
                    }
                }
            });
        }
        holder.step_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof UploadUgcActivity) {
                    ((UploadUgcActivity) context).fillStepImg(temPos);
                }
            }
        });
        ImageLoader.getInstance().displayImage("file://" + step.getPicurl(), holder.step_img,
                Constant.builder.showImageOnFail(R.drawable.ugc_step_upload).build());
        return convertView;
    }

    private static class ViewHolder {
        public TextView step_num;
        public TextView step_content;
        public ImageView step_img;
    }

    private static class ViewHolderDel extends ViewHolder {
        public ImageView btn;

    }
}
