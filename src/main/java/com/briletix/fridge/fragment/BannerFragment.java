/*
 * Shows one advertising banner page and opens a target screen when its picture is tapped. onCreate
 * reads a parcelable BannerPageInfo from the fragment arguments into obj. onCreateView inflates
 * the layout and shows the title only for types "1" and "2". onActivityCreated loads the picture,
 * and onClick picks the activity to start from the same type string, copying ids, titles and names
 * from obj into the intent. obj is the only state the callbacks share, and nothing writes to it
 * after onCreate.
 */
package com.briletix.fridge.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.cookbook.FoodShowItemActivity;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.cookbook.TaneCookListActivity;
import com.briletix.fridge.ty.cookbook.TopicCookListActivity;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.foodlife.DishDetailVideoActivity;
import com.briletix.fridge.ty.foodshow.FoodshowTopicActivity;
import com.briletix.fridge.ty.main.WebViewActivity;
import com.briletix.fridge.ty.obj.BannerPageObj;
import com.briletix.fridge.ty.obj.FoodShowObj;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.util.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告页
 */
public class BannerFragment extends Fragment implements View.OnClickListener {

    /**
     * Banner data read once in onCreate; it stays null when the fragment has no arguments.
     */
    private BannerPageObj.BannerPageInfo obj;

    private ImageView img;

    private TextView name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();// 获取参数
        if (bundle != null) {
            // The "banner_info" key has to match the key the creator of this fragment uses when it
            // fills the arguments.
            obj = bundle.getParcelable("banner_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.banner_fragment, container, false);
        img = (ImageView) view.findViewById(R.id.img);
        name = (TextView) view.findViewById(R.id.name);
        // 类型1、2显示标题
        if("1".equals(obj.getType())||"2".equals(obj.getType())){
            name.setVisibility(View.VISIBLE);
            name.setText(obj.getTitle());
        }else{
            // INVISIBLE rather than GONE keeps the title's space, so the picture sits in the same
            // place for every type.
            name.setVisibility(View.INVISIBLE);
        }
        // Only the picture is clickable; onClick's default branch covers any other view id.
        img.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (obj != null) {
            // The same placeholder drawable is used while loading and on failure, so a broken URL
            // looks like a picture that has not arrived yet.
            ImageLoader.getInstance().displayImage(obj.getPicUrl(), img,
                    Constant.builder.showImageOnFail(R.drawable.ugc_step_default)
                            .showImageOnLoading(R.drawable.ugc_step_default)
                            .build());
        }
    }

    @Override
    public void onClick(View v) {
        // The type is read once; a value outside "0" to "6" matches no branch, and a tap on the
        // picture then does nothing.
        String type = obj.getType();
        switch (v.getId()) {
            case R.id.img:
                // 点图片跳转
                if ("0".equals(type)) {
                    // 内嵌web跳转
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // 主地址，web显示的网页
                    intent.putExtra("intent_web_url", obj.getMainUrl());
                    // web页面的标题
                    intent.putExtra("intent_title", obj.getTitle());
                    // 按钮类型
                    intent.putExtra("intent_btn_flag", obj.getUrlFlag());
                    // 按钮跳转地址
                    intent.putExtra("intent_btn_url", obj.getUrl());
                    // btn按钮名称，网页上按钮显示的文字
                    intent.putExtra("intent_btn_name", TextUtils.isEmpty(obj.getButtonName()) ? "" : obj.getButtonName());
                    // A blank button name is sent as an empty string, so the web screen always
                    // receives a non-null value for this extra.
                    startActivity(intent);
                } else if ("1".equals(type)) { // 菜谱详情
                    // The Dish is wrapped in a Bundle under "dish", and that Bundle is put under
                    // "bundle", so the receiver has to unwrap two levels.
                    Dish dish = new Dish();
                    // The dish id arrives as a string and is parsed here: "123" becomes 123, while
                    // a non-numeric or empty value throws NumberFormatException and the tap
                    // crashes.
                    dish.dishid = Integer.parseInt(obj.getDishId());
                    dish.dishname = obj.getTitle();
                    dish.dishurl = obj.getPicUrl();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dish", dish);
                    Intent intent = new Intent(getActivity(), DishDetailVideoActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                } else if ("2".equals(type)) { // UGC
                    Intent intent = new Intent(getActivity(), ShowCookActivity.class);
                    intent.putExtra("cook_id", obj.getDishId());
                    // The constant "3" is always sent as the type for banner type "2".
                    intent.putExtra("type", "3");
                    startActivity(intent);
                } else if ("3".equals(type)) { // 冰箱秀
                    Intent intent = new Intent(getActivity(), FoodShowItemActivity.class);
                    intent.putExtra("cook_id", obj.getDishId());
                    startActivity(intent);
                } else if ("4".equals(type)) { // 冰箱秀主题活动
                    Intent intent = new Intent(getActivity(), FoodshowTopicActivity.class);
                    // activity的id、类型和name
                    FoodShowObj.FoodListObj obj1 = new FoodShowObj.FoodListObj();
                    // Types 4, 5 and 6 reuse getDishId as the activity or class id, together with
                    // the activity name and activity type fields.
                    obj1.setId(obj.getDishId());
                    obj1.setName(obj.getActName());
                    obj1.setType(obj.getActType());
                    intent.putExtra("food_show_item", obj1);
                    startActivity(intent);
                } else if ("5".equals(type)) { // 美食活动
                    Intent intent = new Intent(getActivity(), TopicCookListActivity.class);
                    UgcLabelObj.UgcLabelListItemObj obj2 = new UgcLabelObj.UgcLabelListItemObj();
                    obj2.setClsId(obj.getDishId());
                    obj2.setClsName(obj.getActName());
                    obj2.setType(obj.getActType());
                    intent.putExtra("data", obj2);
                    startActivity(intent);
                }else if ("6".equals(type)) {
                    // Builds the same UgcLabelListItemObj payload as type "5", but opens a
                    // different list screen.
                    Intent intent = new Intent(getActivity(), TaneCookListActivity.class);
                    UgcLabelObj.UgcLabelListItemObj obj2 = new UgcLabelObj.UgcLabelListItemObj();
                    obj2.setClsId(obj.getDishId());
                    obj2.setClsName(obj.getActName());
                    obj2.setType(obj.getActType());
                    intent.putExtra("data", obj2);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
