/*
 * Shows up to three weighing zones, each with its food image, name and weight, and lets the user
 * reassign a zone's food. Tapping a zone's edit icon records its index and posts a
 * SelectFragmentObj to open the selection panel. The chosen food comes back as a WeightSubmitObj,
 * which is sent to the server and, on success, copied into that zone's data before the views are
 * redrawn. Zone data arrives in a WeightInfoObj. A null third zone hides that row and switches the
 * first two zones to two-zone labels. All events arrive through EventBus, registered from onCreate
 * until onDestroy.
 */
package com.briletix.fridge.ty.weight.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.db.InfoSharedPreferences;
import com.briletix.fridge.ty.eventbus.obj.SelectFragmentObj;
import com.briletix.fridge.ty.eventbus.obj.WeightInfoObj;
import com.briletix.fridge.ty.eventbus.obj.WeightSubmitObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.obj.WeightFoodObj;
import com.briletix.fridge.ty.obj.WeightSpecialObj;
import com.briletix.fridge.ty.util.Constant;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

/**
 * Zone overview screen. Its zone data comes only from EventBus events, never from arguments.
 */
public class WeightFragment extends Fragment implements View.OnClickListener {

    protected Context context;
    private View convertView;
    protected ImageView zone1, zone2, zone3;
    protected TextView txt1, txt2, txt3;
    private TextView zone1_name, zone2_name;
    protected ImageView shop1, shop2, shop3;
    protected ImageView modify1, modify2, modify3;
    private ProgressDialog loadDialog;
    /**
     * Index of the zone whose edit icon was tapped last. Values 0 to 2 decide which zone a later
     * WeightSubmitObj updates.
     */
    private int selectIndex;
    /**
     * Set only by the WeightInfoObj event. A null zone_data3 means the device has two zones.
     */
    protected WeightSpecialObj.WeightSpecailItemObj zone_data1, zone_data2, zone_data3;
    protected LinearLayout zone3_layout;
    /**
     * Shared Universal Image Loader options builder. Its pre- and post-processors return the
     * bitmap unchanged. refreshUI sets the failure image on this same builder just before each
     * build, so every build uses the failure image set last.
     */
    public static DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheOnDisk(true)// 是否緩存到硬盘
            .cacheInMemory(true)// 是否緩存到內存
            .resetViewBeforeLoading(false)// 在ImageView加載前是否重置
            .cacheInMemory(true)// 是否緩存到內存
            .cacheOnDisk(true)// 是否緩存到硬盤
            .preProcessor(new BitmapProcessor() {

                @Override
                public Bitmap process(Bitmap bm) {
                    return bm;
                }
            })// 加載圖片前，圖片的預先處理
            .postProcessor(new BitmapProcessor() {

                public Bitmap process(Bitmap bm) {
                    return bm;
                }
            })// 加載圖片後，在圖片顯示前，圖片的處理
            .extraForDownloader(null)// 下載的時候的一些額外的設置
            .considerExifParams(false)// 是否考慮JPEG圖像EXIF參數（旋轉，翻轉）
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 設置圖片的縮放方式
            .bitmapConfig(Bitmap.Config.ARGB_8888)// 設置圖片的解碼類型
            .decodingOptions(new BitmapFactory.Options())// 設置圖片的解碼配置
            .displayer(new SimpleBitmapDisplayer())// 圖片加載好後直接顯示
            .handler(new Handler(Looper.getMainLooper()));// 在主線程回調顯示結果

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The dialog needs the activity stored by onAttach, which the fragment lifecycle calls
        // before onCreate.
        loadDialog = new ProgressDialog(context);
        loadDialog.setIndeterminate(false);
        loadDialog.setMessage("请稍后，正在请求....");
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user can cancel the dialog while a request runs, and the response handlers still
        // call dismiss afterwards.
        loadDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy and its lookups are done only once and reused when the fragment view
        // is recreated.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.weight_fragment, container, false);
            zone1 = (ImageView) convertView.findViewById(R.id.img_zone1);
            zone2 = (ImageView) convertView.findViewById(R.id.img_zone2);
            zone3 = (ImageView) convertView.findViewById(R.id.img_zone3);
            txt1 = (TextView) convertView.findViewById(R.id.txt_zone1);
            txt2 = (TextView) convertView.findViewById(R.id.txt_zone2);
            txt3 = (TextView) convertView.findViewById(R.id.txt_zone3);
            zone1_name = (TextView) convertView.findViewById(R.id.special_zone_first_name);
            zone2_name = (TextView) convertView.findViewById(R.id.special_zone_second_name);
            zone3_layout = (LinearLayout) convertView.findViewById(R.id.zone3_layout);
            modify1 = (ImageView) convertView.findViewById(R.id.modify_zone1);
            modify2 = (ImageView) convertView.findViewById(R.id.modify_zone2);
            modify3 = (ImageView) convertView.findViewById(R.id.modify_zone3);
            shop1 = (ImageView) convertView.findViewById(R.id.shop_zone1);
            shop2 = (ImageView) convertView.findViewById(R.id.shop_zone2);
            shop3 = (ImageView) convertView.findViewById(R.id.shop_zone3);
        } else {
            // The cached view must be detached from its old parent before it is returned, because
            // Android throws if a view that already has a parent is added to another.
            ViewGroup parent = (ViewGroup) convertView.getParent();
            if (null != parent) {
                parent.removeView(convertView);
            }
        }

        // Only the edit icons get this fragment as their click listener.
        modify1.setOnClickListener(this);
        modify2.setOnClickListener(this);
        modify3.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_zone1:
                SelectFragmentObj obj = new SelectFragmentObj();
                obj.zone = "zone1";
                // selectIndex is set before posting so that the food chosen later is applied to
                // this zone.
                selectIndex = 0;
                EventBus.getDefault().post(obj);
                break;
            case R.id.modify_zone2:
                obj = new SelectFragmentObj();
                obj.zone = "zone2";
                selectIndex = 1;
                EventBus.getDefault().post(obj);
                break;
            case R.id.modify_zone3:
                obj = new SelectFragmentObj();
                obj.zone = "zone3";
                selectIndex = 2;
                EventBus.getDefault().post(obj);
                break;
        }
    }

    public void onEvent(final WeightSubmitObj obj) {
        // The three branches differ only in the zone object used and the zone number sent: indices
        // 0, 1 and 2 send "1", "2" and "3".
        if (selectIndex == 0) {
            // Choosing the food the zone already holds sends nothing and shows no dialog.
            if (obj.obj.getFoodid().equals(zone_data1.getFoodid())) {
                return;
            }
            loadDialog.show();
            // The request carries the new food as JSON with its zone number. code comes from the
            // saved token and fridgeid from the currently selected device.
            WeightFoodObj.WeightFoodListItemObj itemobj = new WeightFoodObj.WeightFoodListItemObj();
            itemobj.setFoodid(obj.obj.getFoodid());
            itemobj.setFoodname(obj.obj.getFoodname());
            itemobj.setUrl(obj.obj.getUrl());
            itemobj.setZoneno("1");
            RequestParams params = new RequestParams();
            params.put("code", InfoSharedPreferences.getSharedPreferences(context).getToken().code);
            params.put("fridgeid", Constant.getSelectDevId());
            params.put("food", new Gson().toJson(itemobj));
            // Zone data changes only inside onSuccess, so a failed request leaves the display as
            // it was and shows a toast.
            HttpUtil.post("http://test.fridge.example:8080/awe/specialzone/weight/addfood", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            loadDialog.dismiss();
                            // Copies id, name and url into the existing zone object. The weight is
                            // not touched, so the display keeps the last reported weight.
                            zone_data1.setFoodid(obj.obj.getFoodid());
                            zone_data1.setFoodname(obj.obj.getFoodname());
                            zone_data1.setUrl(obj.obj.getUrl());
                            zone_data1.setZoneno("1");
                            refreshUI();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                            loadDialog.dismiss();
                            Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (selectIndex == 1) {
            // Same check as zone 1, here against zone_data2.
            if (obj.obj.getFoodid().equals(zone_data2.getFoodid())) {
                return;
            }
            loadDialog.show();
            WeightFoodObj.WeightFoodListItemObj itemobj = new WeightFoodObj.WeightFoodListItemObj();
            itemobj.setFoodid(obj.obj.getFoodid());
            itemobj.setFoodname(obj.obj.getFoodname());
            itemobj.setUrl(obj.obj.getUrl());
            itemobj.setZoneno("2");
            RequestParams params = new RequestParams();
            params.put("code", InfoSharedPreferences.getSharedPreferences(context).getToken().code);
            params.put("fridgeid", Constant.getSelectDevId());
            params.put("food", new Gson().toJson(itemobj));
            HttpUtil.post("http://test.fridge.example:8080/awe/specialzone/weight/addfood", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            loadDialog.dismiss();
                            // Updates the middle zone after the server accepts it.
                            zone_data2.setFoodid(obj.obj.getFoodid());
                            zone_data2.setFoodname(obj.obj.getFoodname());
                            zone_data2.setUrl(obj.obj.getUrl());
                            zone_data2.setZoneno("2");
                            refreshUI();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                            loadDialog.dismiss();
                            Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (selectIndex == 2) {
            // Same check as zone 1, here against zone_data3, which is reached only when the third
            // zone's edit icon was tapped.
            if (obj.obj.getFoodid().equals(zone_data3.getFoodid())) {
                return;
            }
            loadDialog.show();
            WeightFoodObj.WeightFoodListItemObj itemobj = new WeightFoodObj.WeightFoodListItemObj();
            itemobj.setFoodid(obj.obj.getFoodid());
            itemobj.setFoodname(obj.obj.getFoodname());
            itemobj.setUrl(obj.obj.getUrl());
            itemobj.setZoneno("3");
            RequestParams params = new RequestParams();
            params.put("code", InfoSharedPreferences.getSharedPreferences(context).getToken().code);
            params.put("fridgeid", Constant.getSelectDevId());
            params.put("food", new Gson().toJson(itemobj));
            HttpUtil.post("http://test.fridge.example:8080/awe/specialzone/weight/addfood", params,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            loadDialog.dismiss();
                            // Updates the third zone after the server accepts it.
                            zone_data3.setFoodid(obj.obj.getFoodid());
                            zone_data3.setFoodname(obj.obj.getFoodname());
                            zone_data3.setUrl(obj.obj.getUrl());
                            zone_data3.setZoneno("3");
                            refreshUI();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                            loadDialog.dismiss();
                            Toast.makeText(context, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    public void onEvent(WeightInfoObj obj) {
        // Replaces all zone references with the ones in the event. Later submissions change these
        // same objects in place.
        zone_data1 = obj.zone1;
        zone_data2 = obj.zone2;
        zone_data3 = obj.zone3;
        // The third zone's row is shown only when the event includes a third zone.
        if (zone_data3 == null) {
            zone3_layout.setVisibility(View.GONE);
        } else {
            zone3_layout.setVisibility(View.VISIBLE);
        }
        refreshUI();
    }

    /**
     * Redraws the images and text lines from the zone data. Zones 1 and 2 are read without null
     * checks, so this must run only after a WeightInfoObj has set them.
     */
    private void refreshUI() {
        // Each image falls back to a bundled icon if loading fails.
        ImageLoader.getInstance().displayImage(zone_data1.getUrl(), zone1,
                builder.showImageOnFail(R.drawable.milk_icon).build());
        ImageLoader.getInstance().displayImage(zone_data2.getUrl(), zone2,
                builder.showImageOnFail(R.drawable.egg_icon).build());
        // A third zone switches the first two labels to the three-zone names. Otherwise the
        // two-zone names are used.
        if (zone_data3 != null) {
            ImageLoader.getInstance().displayImage(zone_data3.getUrl(), zone3,
                    builder.showImageOnFail(R.drawable.milk_icon).build());
            zone1_name.setText("左专区");
            zone2_name.setText("中专区");
        } else {
            zone1_name.setText("专区一");
            zone2_name.setText("专区二");
        }
        // One buffer is reused for each zone line and cleared after each use.
        StringBuffer buf = new StringBuffer();
        // A zone with no food gets a prompt prefix in grey #949494, and a named food uses the
        // darker #262626. For example, a name with weight 2.5 produces the name, two spaces, 2.5
        // and the unit.
        if (TextUtils.isEmpty(zone_data1.getFoodname())) {
            buf.append("亲，当前重量为  ");
            txt1.setTextColor(Color.parseColor("#949494"));
        } else {
            buf.append(zone_data1.getFoodname() + "  ");
            txt1.setTextColor(Color.parseColor("#262626"));
        }
        // An empty weight is shown as 0 followed by the unit.
        if (TextUtils.isEmpty(zone_data1.getWeight())) {
            buf.append("0" + "千克");
        } else {
            buf.append(zone_data1.getWeight() + "千克");
        }
        txt1.setText(buf.toString());
        // Clearing here stops zone 1's text from leaking into zone 2's line.
        buf.delete(0, buf.length());
        if (TextUtils.isEmpty(zone_data2.getFoodname())) {
            buf.append("亲，当前重量为  ");
            txt2.setTextColor(Color.parseColor("#949494"));
        } else {
            buf.append(zone_data2.getFoodname() + "  ");
            txt2.setTextColor(Color.parseColor("#262626"));
        }
        if (TextUtils.isEmpty(zone_data2.getWeight())) {
            buf.append("0" + "千克");
        } else {
            buf.append(zone_data2.getWeight() + "千克");
        }
        txt2.setText(buf.toString());
        buf.delete(0, buf.length());
        // The third line is written only when a third zone exists. Otherwise txt3 keeps whatever
        // it showed before.
        if (zone_data3 != null) {
            if (TextUtils.isEmpty(zone_data3.getFoodname())) {
                buf.append("亲，当前重量为  ");
                txt3.setTextColor(Color.parseColor("#949494"));
            } else {
                buf.append(zone_data3.getFoodname() + "  ");
                txt3.setTextColor(Color.parseColor("#262626"));
            }
            if (TextUtils.isEmpty(zone_data3.getWeight())) {
                buf.append("0" + "千克");
            } else {
                buf.append(zone_data3.getWeight() + "千克");
            }
            txt3.setText(buf.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
