/*
 * Feeds an expandable list of reminders in which each RemindOldItemObj is a group and the entries
 * of its getDetails() list are its time children. Both a group and its children use a normal or a
 * delete layout, picked from the group's flag. Inflation goes through the hosting fragment's
 * activity. Delete taps on a group are forwarded to the fragment when it is a RemindBaseFragment.
 * The group list is held by reference and replaced through refreshList.
 */
package com.briletix.fridge.ty.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.obj.RemindOldObj;
import com.briletix.fridge.ty.remind.fragment.RemindBaseFragment;
import com.briletix.fridge.ty.view.CircleImageView;

import java.util.List;

public class RemindMainAdapter  extends BaseExpandableListAdapter{

    /**
     * Type ids for both group and child views; they must lie in 0..1 to match the type counts of
     * two.
     */
    public static final int NORMAL_STATUS = 0;
    public static final int DEL_STATUS = 1;

    private List<RemindOldObj.RemindOldItemObj> list;
    /**
     * Supplies the activity used for inflation and receives delete callbacks, so it must be
     * attached to an activity whenever views are created.
     */
    private Fragment ft;
    public RemindMainAdapter(Fragment ft,List<RemindOldObj.RemindOldItemObj> list){
        this.list=list;
        this.ft=ft;
    }

    /**
     * Swaps the group list and triggers a rebind of the visible groups and children.
     */
    public void refreshList(List<RemindOldObj.RemindOldItemObj> list){
        this.list=list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list yields no groups, so the other methods are only asked about valid group
        // positions.
        return list==null?0:list.size();
    }

    /**
     * Children take their type from their group's flag, so every child of a group shares its
     * layout: a true flag gives NORMAL_STATUS and a false one gives DEL_STATUS.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        RemindOldObj.RemindOldItemObj remindObj=list.get(groupPosition);
        return remindObj.isFlag()?NORMAL_STATUS:DEL_STATUS;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition){
        RemindOldObj.RemindOldItemObj remindObj=list.get(groupPosition);
        return remindObj.isFlag()?NORMAL_STATUS:DEL_STATUS;
    }

    /**
     * Each step of the chain guards a null: no list, a null group or a null details list all give
     * zero children. Otherwise the count is the size of the details list, so a group with three
     * times has three children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return list==null?0:list.get(groupPosition)==null?0:list.get(groupPosition).getDetails()==null?0:list.get(groupPosition).getDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    /**
     * Assumes a valid position with non-null details, which holds because getChildrenCount reports
     * zero children otherwise.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids repeat across groups, since only the child position is used; with hasStableIds false the
     * list view does not rely on them across changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int groupType=getGroupType(groupPosition);
        RemindOldObj.RemindOldItemObj obj=list.get(groupPosition);
        GroupViewHolder holder=null;
        final int temPos=groupPosition;
        // The delete layout's holder, GroupViewDelHolder, subclasses GroupViewHolder, so the cast
        // of a recycled tag below works for both types.
        if(convertView==null){
            switch (groupType){
                case NORMAL_STATUS:
                    holder=new GroupViewHolder();
                    convertView= LayoutInflater.from(ft.getActivity()).inflate(R.layout.remindadapter_group_layout,parent,false);
                    holder.img=(CircleImageView)convertView.findViewById(R.id.group_img);
                    holder.txt=(TextView)convertView.findViewById(R.id.group_content);
                    convertView.setTag(holder);
                    break;
                case DEL_STATUS:
                    holder=new GroupViewDelHolder();
                    convertView= LayoutInflater.from(ft.getActivity()).inflate(R.layout.remindadapter_group_del_layout,parent,false);
                    holder.img=(CircleImageView)convertView.findViewById(R.id.group_img);
                    holder.txt=(TextView)convertView.findViewById(R.id.group_content);
                    ((GroupViewDelHolder)holder).del_btn=(ImageView)convertView.findViewById(R.id.del_btn);
                    convertView.setTag(holder);
                    break;
            }
        }else {
            holder=(GroupViewHolder)convertView.getTag();
        }
        // The listener is attached on every bind of a delete row, so it carries this bind's
        // position; normal rows have no delete button.
        if(groupType==DEL_STATUS){
            ((GroupViewDelHolder)holder).del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if(ft instanceof RemindBaseFragment){
                       ((RemindBaseFragment) ft).deletePositon(temPos);
                   }
                }
            });
        }
        // Every group shows the same default icon, and only the name text varies.
        holder.img.setImageResource(R.drawable.default_drug_icon);
        holder.txt.setText(obj.getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Relies on getChildrenCount having bounded childPosition for this group.
        RemindOldObj.RemindItemTimeObj obj=list.get(groupPosition).getDetails().get(childPosition);
        ChildViewHolder holder=null;
        // The child layout follows the group's type, and both layouts are looked up with the same
        // four ids, so one holder class serves both.
        int type=getGroupType(groupPosition);
        if(convertView==null){
            holder=new ChildViewHolder();
            switch (type){
                case NORMAL_STATUS:
                    convertView= LayoutInflater.from(ft.getActivity()).inflate(R.layout.remindadapter_child_layout,parent,false);
                    break;
                case DEL_STATUS:
                    convertView= LayoutInflater.from(ft.getActivity()).inflate(R.layout.remindadapter_child_del_layout,parent,false);
                    break;
            }
            holder.img=(CircleImageView)convertView.findViewById(R.id.child_img);
            holder.quantum=(TextView)convertView.findViewById(R.id.child_quantum);
            holder.time=(TextView)convertView.findViewById(R.id.child_time);
            holder.status=(TextView)convertView.findViewById(R.id.child_status);
            convertView.setTag(holder);
        }else {
            holder=(ChildViewHolder)convertView.getTag();
        }
        // Only the first child of a group shows the time icon. Later children hide it with
        // INVISIBLE so their text stays aligned, and the VISIBLE branch resets rows recycled from
        // a later position.
        if(childPosition==0){
            holder.img.setVisibility(View.VISIBLE);
            holder.img.setImageResource(R.drawable.default_time_icon);
        }else {
            holder.img.setVisibility(View.INVISIBLE);
        }
        String time=obj.getTime();
        holder.time.setText(obj.getTime());
        int status=obj.getStatus();
        // Status 0 gets the first label and colour; any other value, including unexpected ones,
        // gets the second.
        if(status==0){
            holder.status.setText("已完成");
            holder.status.setTextColor(Color.parseColor("#ff010f"));
        }else{
            holder.status.setText("未完成");
            holder.status.setTextColor(Color.parseColor("#9f9f9f"));
        }
        // The hour before the first colon picks the half of the day. "09:30" gives 9 and "12:00"
        // gives 12, both the first label, while "13:15" gives 13 and the second. A null time or a
        // non-numeric hour throws; the exception is caught and logged, and the quantum text is
        // left untouched.
        try {
            if(Integer.parseInt(time.split(":")[0])<=12){
                holder.quantum.setText("上午");
            }else {
                holder.quantum.setText("下午");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Children are not selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holder for the normal group layout and base of the delete holder, so getGroupView can set
     * img and txt without knowing the type.
     */
    public  static class GroupViewHolder{
        public CircleImageView img;
        public TextView txt;
    }
    public static class GroupViewDelHolder extends GroupViewHolder{
        public ImageView del_btn;
    }
    /**
     * A single holder shared by both child layouts.
     */
    public static class ChildViewHolder{
        public CircleImageView img;
        public TextView time;
        public TextView quantum;
        public TextView status;
    }
}
