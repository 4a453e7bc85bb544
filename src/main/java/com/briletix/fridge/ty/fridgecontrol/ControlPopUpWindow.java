/*
 * Builds a focusable popup that lists device instances and is sized to fit its rows. The
 * constructor inflates the content view and attaches an adapter over the given list. It then
 * measures every row to set the window height, while the width is fixed at 160dp. A row tap only
 * takes effect when the hosting context is MainActivity: it dismisses the popup, then passes the
 * instance to onPopUpWindowClick if its devType is non-empty, or shows a toast if it is empty.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.List;

public class ControlPopUpWindow extends PopupWindow {
    private Context context;
    private ListView list;
    private ControlAdapter adapter;

    public ControlPopUpWindow(Context context, final List<deviceInstance> devIntList) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.control_popup_content, null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00ffffff")));
        setFocusable(true);
        list = (ListView) view.findViewById(R.id.control_list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the popup was created from any other context, clicks do nothing at all, not
                // even dismiss.
                if (ControlPopUpWindow.this.context instanceof MainActivity) {
                    dismiss();
                    LogUtils.Logi("slk PopWindow click deviceInstance==",devIntList.get(position).getString());
                    // devType is compared with equals, so it must be non-null here.
                    if (!devIntList.get(position).devType.equals("")){
                        ((MainActivity) ControlPopUpWindow.this.context).onPopUpWindowClick(devIntList.get(position));
                    }
                    else{
                        Toast.makeText(ControlPopUpWindow.this.context, "型号不适合标准", 500).show();
                    }
                }
            }
        });
        adapter = new ControlAdapter(devIntList);
        list.setAdapter(adapter);
        // Measuring must come after setAdapter because measuerListView reads the adapter back from
        // the list; only the height is used.
        int[] value = measuerListView();
        setHeight(value[1]);
        setWidth(CommonUtil.dp2px(context, 160f));
    }

    @SuppressWarnings("deprecation")
    private int[] measuerListView() {
        Adapter adapter = list.getAdapter();
        int width = 0;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list);
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += view.getMeasuredHeight();
            if (width <= view.getMeasuredWidth()) {
                width = view.getMeasuredWidth();
            }
        }
        // Math.max keeps the divider count at zero for an empty adapter instead of minus one.
        height += list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        return new int[] { width, height };
    }

    /**
     * Holds the constructor's list by reference, not a copy.
     */
    private class ControlAdapter extends BaseAdapter {
        private List<deviceInstance> list;

        public ControlAdapter(List<deviceInstance> devIntList) {
            list = devIntList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When the ListView supplies a recycled view, the holder stored in its tag is reused,
            // which avoids another inflate and findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.control_popup_adapter, parent, false);
                holder.control_txt = (TextView) convertView.findViewById(R.id.control_adapter_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 每一个item的数据设置
            String sprStr = list.get(position).getDevItem().getDeviceName();
            holder.control_txt.setText(sprStr);
            // Online devices are drawn in green and others in white; both branches set the color
            // because a recycled row may carry the other one.
            if (list.get(position).getDevItem().isOnline()) {
                holder.control_txt.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.control_txt.setTextColor(context.getResources().getColor(R.color.white));
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView control_txt;
        }
    }
}
