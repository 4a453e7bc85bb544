/*
 * Supplies a fixed five-page banner carousel. Pages 0 and 1 show the first two entries of the
 * application's banner dish list, page 2 shows temperature and mode status read from app.fs, and
 * pages 3 and 4 show the first two images passed to updateView(List). Both updateView overloads
 * replace a data source and call notifyDataSetChanged, and because getItemPosition returns
 * POSITION_NONE, every page is rebuilt through instantiateItem with the latest data. Depending on
 * position, a click opens a dish detail screen, calls MainActivity.onFridgeControlSelect, or
 * launches an ACTION_VIEW intent for an image's skipurl.
 */
package com.briletix.fridge.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletix.fridge.entity.Dish;
import com.briletix.fridge.entity.FridgeMode;
import com.briletix.fridge.entity.ImageBean;
import com.briletix.fridge.foodlife.DishDetailActivity;
import com.briletix.fridge.main.MainActivity;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private MyApplication app;
    private LayoutInflater inflater;
    private MainActivity activity;
    /**
     * Taken from app.bannerDish at construction and in updateView(); pages 0 and 1 read indexes 0
     * and 1, and while it is null they show a placeholder image and ignore clicks.
     */
    private List<Dish> dishs;
    /**
     * Stays null until updateView(List) is called; pages 3 and 4 fall back to an empty image URL
     * while it holds fewer than one or two entries respectively.
     */
    private List<ImageBean> images;

    public BannerPagerAdapter(Activity activity) {
        // The cast ties this adapter to MainActivity, so any other Activity throws
        // ClassCastException here; page 2's click also relies on
        // MainActivity.onFridgeControlSelect.
        this.activity = (MainActivity) activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        dishs = app.bannerDish;
    }

    public void updateView(List<ImageBean> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Re-reads app.bannerDish instead of taking a list, so callers must store the new dishes in
     * that shared field before calling this.
     */
    public void updateView() {
        dishs = app.bannerDish;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are removed rather than cached, matching instantiateItem, which inflates a fresh
        // view on every call.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at five because instantiateItem has branches only for positions 0 to 4; a larger
        // count would leave parentView null for the extra positions and addView would throw.
        return 5;
    }

    @Override
    public Object instantiateItem(final ViewGroup view, final int position) {
        View parentView = null;
        // Positions 0 and 1 share one layout and differ only in which dish index they show and
        // open on click.
        if (position == 0) {
            parentView = inflater.inflate(R.layout.home_banner_dish, view, false);
            ImageView image = (ImageView) parentView.findViewById(R.id.image);
            TextView name = (TextView) parentView.findViewById(R.id.name);
            if (dishs != null) {
                Dish dish = dishs.get(0);
                app.imageLoader.displayImage(dish.dishurl, image, app.nomalOptions);
                name.setText(dish.dishname);
            } else {
                // Without dish data a fixed drawable URI is loaded as a placeholder, and the name
                // text keeps whatever the layout gives it.
                app.imageLoader.displayImage("drawable://2130837828", image, app.nomalOptions);
            }
        } else if (position == 1) {
            parentView = inflater.inflate(R.layout.home_banner_dish, view, false);
            ImageView image = (ImageView) parentView.findViewById(R.id.image);
            TextView name = (TextView) parentView.findViewById(R.id.name);
            if (dishs != null) {
                Dish dish = dishs.get(1);
                app.imageLoader.displayImage(dish.dishurl, image, app.nomalOptions);
                name.setText(dish.dishname);
            } else {
                app.imageLoader.displayImage("drawable://2130837828", image, app.nomalOptions);
            }
        } else if (position == 2) {
            parentView = inflater.inflate(R.layout.home_banner_fridge, view, false);
            TextView coldRoomTemp = (TextView) parentView.findViewById(R.id.coldRoomTemp);
            TextView coldRoomUnit = (TextView) parentView.findViewById(R.id.coldRoomUnit);
            TextView changeRoomTemp = (TextView) parentView.findViewById(R.id.changeRoomTemp);
            TextView changeRoomUnit = (TextView) parentView.findViewById(R.id.changeRoomUnit);
            TextView freezeRoomTemp = (TextView) parentView.findViewById(R.id.freezeRoomTemp);
            TextView freezeRoomUnit = (TextView) parentView.findViewById(R.id.freezeRoomUnit);
            View changeRoomLayout = parentView.findViewById(R.id.changeRoomLayout);
            TextView fridgeState = (TextView) parentView.findViewById(R.id.runState);
            View runModeLayout = parentView.findViewById(R.id.runModeLayout);
            View noMode = parentView.findViewById(R.id.noMode);
            ImageView mode0Imv = (ImageView) parentView.findViewById(R.id.mode0Icon);
            ImageView mode1Imv = (ImageView) parentView.findViewById(R.id.mode1Icon);
            ImageView mode2Imv = (ImageView) parentView.findViewById(R.id.mode2Icon);
            ImageView mode3Imv = (ImageView) parentView.findViewById(R.id.mode3Icon);
            TextView mode0Txt = (TextView) parentView.findViewById(R.id.mode0Txt);
            TextView mode1Txt = (TextView) parentView.findViewById(R.id.mode1Txt);
            TextView mode2Txt = (TextView) parentView.findViewById(R.id.mode2Txt);
            TextView mode3Txt = (TextView) parentView.findViewById(R.id.mode3Txt);
            // The change-room unit is always hidden, because that room's text later shows either
            // OFF or a mode name rather than a number.
            changeRoomUnit.setVisibility(View.GONE);
            // The run-state line is set to a constant normal status; nothing from app.fs affects
            // it.
            fridgeState.setText("运行状态:" + "正常");
            // getMode returns up to four modes in a fixed order. Unused slots 1 and 2 are made
            // INVISIBLE so the row keeps its spacing, while slot 3 is set GONE so it takes no
            // space. For example, two active modes fill slots 0 and 1, blank slot 2 and drop slot
            // 3.
            List<FridgeMode> modes = getMode();
            if (modes.size() == 0) {
                noMode.setVisibility(View.VISIBLE);
                runModeLayout.setVisibility(View.GONE);
                mode3Imv.setVisibility(View.GONE);
                mode3Txt.setVisibility(View.GONE);
            } else {
                runModeLayout.setVisibility(View.VISIBLE);
                noMode.setVisibility(View.GONE);
                if (modes.size() == 1) {
                    mode0Imv.setImageResource(modes.get(0).res);
                    mode0Txt.setText(modes.get(0).name);
                    mode1Imv.setVisibility(View.INVISIBLE);
                    mode1Txt.setVisibility(View.INVISIBLE);
                    mode2Imv.setVisibility(View.INVISIBLE);
                    mode2Txt.setVisibility(View.INVISIBLE);
                    mode3Imv.setVisibility(View.GONE);
                    mode3Txt.setVisibility(View.GONE);
                } else if (modes.size() == 2) {
                    mode0Imv.setImageResource(modes.get(0).res);
                    mode0Txt.setText(modes.get(0).name);
                    mode1Imv.setImageResource(modes.get(1).res);
                    mode1Txt.setText(modes.get(1).name);
                    mode2Imv.setVisibility(View.INVISIBLE);
                    mode2Txt.setVisibility(View.INVISIBLE);
                    mode3Imv.setVisibility(View.GONE);
                    mode3Txt.setVisibility(View.GONE);
                } else if (modes.size() == 3) {
                    mode0Imv.setImageResource(modes.get(0).res);
                    mode0Txt.setText(modes.get(0).name);
                    mode1Imv.setImageResource(modes.get(1).res);
                    mode1Txt.setText(modes.get(1).name);
                    mode2Imv.setImageResource(modes.get(2).res);
                    mode2Txt.setText(modes.get(2).name);
                    mode3Imv.setVisibility(View.GONE);
                    mode3Txt.setVisibility(View.GONE);
                } else if (modes.size() == 4) {
                    // Only the four-mode branch makes slot 3 visible; every other branch sets it
                    // GONE.
                    mode3Imv.setVisibility(View.VISIBLE);
                    mode3Txt.setVisibility(View.VISIBLE);
                    mode0Imv.setImageResource(modes.get(0).res);
                    mode0Txt.setText(modes.get(0).name);
                    mode1Imv.setImageResource(modes.get(1).res);
                    mode1Txt.setText(modes.get(1).name);
                    mode2Imv.setImageResource(modes.get(2).res);
                    mode2Txt.setText(modes.get(2).name);
                    mode3Imv.setImageResource(modes.get(3).res);
                    mode3Txt.setText(modes.get(3).name);
                }
            }
            // Each room shows OFF when its OFF flag is set, and otherwise its temperature as plain
            // text; the unit label is hidden together with OFF, and both branches set the size to
            // 50sp.
            if (app.fs.lengcangOFF) {
                coldRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                coldRoomTemp.setText("OFF");
                coldRoomUnit.setVisibility(View.GONE);
            } else {
                coldRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                coldRoomTemp.setText("" + app.fs.lengcangTemp);
                coldRoomUnit.setVisibility(View.VISIBLE);
            }
            if (app.fs.lengdongOFF) {
                freezeRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                freezeRoomTemp.setText("OFF");
                freezeRoomUnit.setVisibility(View.GONE);
            } else {
                freezeRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                freezeRoomTemp.setText("" + app.fs.lengdongTemp);
                freezeRoomUnit.setVisibility(View.VISIBLE);
            }
            // The change room shows a mode label instead of a temperature. OFF gets zero margins
            // at 50sp, while a mode name gets a 16-pixel top margin and 24sp text; in both cases
            // fresh WRAP_CONTENT LayoutParams replace the view's existing ones.
            if (app.fs.bianwenOFF) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                changeRoomTemp.setLayoutParams(params);
                changeRoomTemp.setText("OFF");
                changeRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 16, 0, 0);
                changeRoomTemp.setLayoutParams(params);
                changeRoomTemp.setText(getChangeRunMode());
                changeRoomTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }
        } else if (position == 3) {
            // Pages 3 and 4 show images 0 and 1; when that image is missing, an empty URL is
            // passed so the loader gets no address to fetch.
            parentView = inflater.inflate(R.layout.item_pager_image1, view, false);
            ImageView imageView = (ImageView) parentView.findViewById(R.id.image);
            if (images != null && images.size() != 0) {
                app.imageLoader.displayImage(images.get(0).url, imageView, app.nomalOptions);
            } else {
                app.imageLoader.displayImage("", imageView, app.nomalOptions);
            }
        } else if (position == 4) {
            parentView = inflater.inflate(R.layout.item_pager_image1, view, false);
            ImageView imageView = (ImageView) parentView.findViewById(R.id.image);
            if (images != null && images.size() >= 2) {
                app.imageLoader.displayImage(images.get(1).url, imageView, app.nomalOptions);
            } else {
                app.imageLoader.displayImage("", imageView, app.nomalOptions);
            }
        }
        // The inflated view is also returned as the page key, which isViewFromObject compares
        // against.
        view.addView(parentView, 0);

        // The listener reads dishs and images when clicked, not when the page was built, so it
        // sees whatever updateView last stored; only position is captured.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0 && dishs != null) {
                    Intent intent = new Intent(activity, DishDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The dish is placed in an inner Bundle under key dish, and that Bundle goes
                    // in the intent under key bundle, so the receiver has to unwrap both levels.
                    bundle.putSerializable("dish", dishs.get(0));
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                } else if (position == 1 && dishs != null) {
                    Intent intent = new Intent(activity, DishDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dish", dishs.get(1));
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                } else if (position == 2) {
                    activity.onFridgeControlSelect();
                } else if (position == 3 & images != null && images.size() != 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // FLAG_ACTIVITY_NEW_TASK starts the external viewer in its own task, and
                    // skipurl is parsed exactly as stored in the ImageBean.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(images.get(0).skipurl));
                    activity.startActivity(intent);
                } else if (position == 4 & images != null && images.size() >= 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(images.get(1).skipurl));
                    activity.startActivity(intent);
                }
            }
        });
        return parentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the inflated view itself.
        return view.equals(object);
    }

    /**
     * Nothing is restored; pages are always rebuilt from app data and the images list.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, which is how both updateView overloads refresh the banner.
        return POSITION_NONE;
    }

    /**
     * Returns the label of the first set flag, checked in the order isRuanlengdong,
     * isLingdubaoxian, isLengyin, isGuoshu, and "--" when none is set. For example, with both
     * isLengyin and isGuoshu set, only the isLengyin label appears.
     */
    private String getChangeRunMode() {
        return app.fs.isRuanlengdong ? "软冷冻" : app.fs.isLingdubaoxian ? "零度保鲜" : app.fs.isLengyin ? "冷饮" :
                app.fs.isGuoshu ? "果蔬" : "--";
    }

    /**
     * Builds a fresh list on each call in the fixed order isGaobaoshi, isSuleng, isSudong,
     * isZhineng, so it holds at most four entries, and a mode's slot on page 2 shifts with how
     * many earlier flags are set.
     */
    private List<FridgeMode> getMode() {
        List<FridgeMode> list = new ArrayList<FridgeMode>();
        if (app.fs.isGaobaoshi)
            list.add(new FridgeMode(R.drawable.home_banner_gaobaoshi, "高保湿模式"));
        if (app.fs.isSuleng)
            list.add(new FridgeMode(R.drawable.home_banner_suleng, "速冷模式"));
        if (app.fs.isSudong)
            list.add(new FridgeMode(R.drawable.home_banner_sudong, "速冻模式"));
        if (app.fs.isZhineng)
            list.add(new FridgeMode(R.drawable.home_banner_zhineng, "智能模式"));
        return list;
    }
}
