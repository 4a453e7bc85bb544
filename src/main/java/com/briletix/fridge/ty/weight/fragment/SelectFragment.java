/*
 * Shows a bottom panel for choosing which food sits in one weighing zone, slides it up on start
 * and down on exit, and posts the chosen food back over EventBus. The arguments supply the zone's
 * current item, the zone key and the list of candidate foods, and onCreateView fills the food
 * name, weight and minimum-weight reminder from them. The chosen food's id is kept in the name
 * TextView's tag. selectPos changes that tag when a pick is made, and the submit click reads it
 * back. A SelectExitObj event runs the slide-down and then calls the dismiss listener.
 */
package com.briletix.fridge.ty.weight.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.eventbus.obj.SelectExitObj;
import com.briletix.fridge.ty.eventbus.obj.WeightSubmitObj;
import com.briletix.fridge.ty.obj.WeightFoodObj;
import com.briletix.fridge.ty.obj.WeightSpecialObj;
import com.briletix.fridge.ty.weight.WeightActivity;
import com.briletix.fridge.ty.weight.WeightPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Panel for one zone. It talks to the zone list screen only through EventBus events and the
 * hosting WeightActivity.
 */
public class SelectFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private TextView weight_info, weight_reminder;
    private RelativeLayout weight_pop;
    private WeightSpecialObj.WeightSpecailItemObj zone_data;
    private WeightPopupWindow popwindow;
    private String zone;
    private TextView txt;
    private ImageView img;
    private LinearLayout layout;
    /**
     * Resting top of the panel, captured after layout so the entry and exit slides share the same
     * end points.
     */
    private float y = 0f;
    /**
     * Measured panel height, used as the slide distance.
     */
    private int height;
    private View convertView;
    private List<WeightFoodObj.WeightFoodListItemObj> list;
    /**
     * Run once when the exit slide ends, then cleared.
     */
    private onDissmissListener listener;
    private Button submit;
    /**
     * Minimum weight taken from the zone item, shown in the reminder and copied into the submitted
     * item.
     */
    private String minWeight;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onEvent(SelectExitObj) receive exit events until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            zone_data = bundle.getParcelable("data");
            zone = bundle.getString("zone");
            list = bundle.getParcelableArrayList("zone_list");
            // minWeight is read only when arguments are present.
            minWeight = zone_data.getMin_weight();
        } else {
            // Without arguments only the zone key gets a default.
            zone = "zone1";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated once and the cached view is returned again if the fragment view is
        // recreated.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.select_fragment, container, false);
            img = (ImageView) convertView.findViewById(R.id.hide_img);
            txt = (TextView) convertView.findViewById(R.id.txt);
            weight_info = (TextView) convertView.findViewById(R.id.weight_info);
            weight_reminder = (TextView) convertView.findViewById(R.id.weight_reminder);
            weight_pop = (RelativeLayout) convertView.findViewById(R.id.weight_info_layout);
            submit = (Button) convertView.findViewById(R.id.submit);
            layout = (LinearLayout) convertView.findViewById(R.id.layout);
        }
        // A zone with no food shows a default from the list: the first entry for zone1 and the
        // second for any other zone. For example, zone2 with an empty name shows list entry 1.
        if (TextUtils.isEmpty(zone_data.getFoodname())) {
            if ("zone1".equals(zone)) {
                txt.setText(list.get(0).getFoodname());
                // The tag holds the food id, and both the submit click and selectPos rely on it to
                // know the current pick.
                txt.setTag(list.get(0).getFoodid());
            } else {
                txt.setText(list.get(1).getFoodname());
                txt.setTag(list.get(1).getFoodid());
            }
        } else {
            txt.setText(zone_data.getFoodname());
            txt.setTag(zone_data.getFoodid());
        }
        // An empty weight is shown as 0.
        if (TextUtils.isEmpty(zone_data.getWeight())) {
            weight_info.setText("当前重量  " + "0" + "千克");
        } else {
            weight_info.setText("当前重量  " + zone_data.getWeight() + "千克");
        }
        weight_reminder.setText("重量不足" + minWeight + "时请及时补充");
        img.setOnClickListener(this);
        weight_pop.setOnClickListener(this);
        submit.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // post waits until layout has run, so getHeight and getY return measured values rather
        // than zero.
        layout.post(new Runnable() {

            @Override
            public void run() {
                height = layout.getHeight();
                y = layout.getY();
                // Slides from one panel height below the rest position up to it. For example,
                // y=800 and height=400 animate from 1200 to 800 over 300 ms.
                ValueAnimator animator = ValueAnimator.ofFloat(y + height, y);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        layout.setY(value);
                    }
                });
                animator.setDuration(300);
                animator.start();
            }
        });
    }

    /**
     * Reverses the entry slide using the saved y and height, so it depends on the entry animation
     * having captured them first.
     */
    public void onEvent(SelectExitObj obj) {
        ValueAnimator animator = ValueAnimator.ofFloat(y, y + height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                layout.setY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener runs only after the panel has moved off screen, and the reference
                // is then dropped.
                listener.run();
                listener = null;
            }

        });
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public onDissmissListener getListener() {
        return listener;
    }

    public void setListener(onDissmissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds the submitted item from the list entry whose id matches the tagged food id,
            // keeping this zone's minimum weight.
            case R.id.submit:
                WeightSubmitObj obj = new WeightSubmitObj();
                String foodid = (String) txt.getTag();
                int i = 0;
                // Linear search that stops at the first entry with the same id.
                for (; i < list.size(); i++) {
                    if (foodid.equals(list.get(i).getFoodid())) {
                        break;
                    }
                }
                WeightSpecialObj.WeightSpecailItemObj itemobj = new WeightSpecialObj.WeightSpecailItemObj();
                WeightFoodObj.WeightFoodListItemObj foodObj = list.get(i);
                itemobj.setFoodid(foodid);
                itemobj.setFoodname(foodObj.getFoodname());
                itemobj.setUrl(foodObj.getUrl());
                itemobj.setMin_weight(minWeight);
                obj.obj = itemobj;
                // WeightFragment receives this event and sends the new food to the server.
                EventBus.getDefault().post(obj);
                // The panel closes itself only when hosted by WeightActivity.
                if (context instanceof WeightActivity) {
                    ((WeightActivity) context).closeFragment();
                }
                break;
            case R.id.hide_img:
                if (context instanceof WeightActivity) {
                    ((WeightActivity) context).closeFragment();
                }
                break;
            case R.id.weight_info_layout:
                // A new popup is created on each tap, and popwindow keeps the latest one so
                // selectPos can dismiss it.
                popwindow = new WeightPopupWindow(context, this, (String) txt.getTag(), list);
                popwindow.showAtLocation(convertView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Callback run after the exit slide finishes.
     */
    public interface onDissmissListener {
        public void run();
    }

    /**
     * Applies the food at the given list position: it dismisses the popup if it is showing, then
     * updates the name and the id tag that submit reads.
     */
    public void selectPos(int position) {
        if (popwindow != null && popwindow.isShowing()) {
            popwindow.dismiss();
        }
        txt.setText(list.get(position).getFoodname());
        txt.setTag(list.get(position).getFoodid());
    }
}
