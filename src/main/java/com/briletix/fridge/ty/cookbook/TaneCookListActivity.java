/*
 * Hosts the recipe categories as tabs, with one TaneCookFragment per category inside a ViewPager.
 * initData requests page 0 with an empty category id. On success, refreshUI builds a fragment for
 * each category in the response and gives the first one the recipes that came back, so that tab
 * needs no request of its own. It then selects the category passed in the intent, appending a tab
 * for it if the response did not list it, and onNewIntent repeats that selection for later
 * intents. A drop-down arrow opens a category popup, filled from the server while it is still
 * empty, and the arrow's tag records whether the popup is open so the rotation animation knows
 * which way to turn.
 */
package com.briletix.fridge.ty.cookbook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.MyFragmentPagerAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.main.LoginActivity;
import com.briletix.fridge.ty.obj.TaneCookBookObj;
import com.briletix.fridge.ty.obj.TaneCookBookObj.CookClsObj;
import com.briletix.fridge.ty.obj.UgcLabelObj;
import com.briletix.fridge.ty.obj.UgcLabelObj.UgcLabelListItemObj;
import com.briletix.fridge.ty.obj.UgcLabelObj.UgcLabelListObj;
import com.briletix.fridge.ty.ugc.UploadUgcActivity;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TaneCookListActivity extends BaseActivity implements OnClickListener {
    private ViewPager viewpager;
    private ImageView arrow;
    private TabPageIndicator indicator;
    /**
     * Last page-0 response. Its category list mirrors the tabs, and a category appended for an
     * intent is added here too so later lookups find it.
     */
    private TaneCookBookObj obj;
    private List<TaneCookFragment> fragmentList;
    private MyFragmentPagerAdapter<TaneCookFragment> fragmentAdapter;
    private List<String> title;
    private TanePopupWindow popWindow;
    /**
     * Categories for the popup; the list starts empty and is filled the first time the popup
     * opens.
     */
    private List<UgcLabelListObj> data = new ArrayList<UgcLabelObj.UgcLabelListObj>();
    /**
     * Category requested by the launching intent, or null; refreshUI and onNewIntent select its
     * tab or append one for it.
     */
    private UgcLabelListItemObj item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tane_cookbook_activity);
        // Read before initData so that refreshUI can see it when the response arrives.
        item = getIntent().getParcelableExtra("data");
        initHead();
        setTitleText("达人食谱");
        initView();

        initData();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        fragmentList = new ArrayList<TaneCookFragment>();
        title = new ArrayList<String>();
        // The adapter and the indicator are bound to fragmentList while it is still empty;
        // refreshUI fills it after the response arrives.
        fragmentAdapter = new MyFragmentPagerAdapter<TaneCookFragment>(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(fragmentAdapter);
        indicator.setViewPager(viewpager);
        loadDialog.show();
        RequestParams params = new RequestParams();
        // The response to an empty clsId is read both for the category list and for the first
        // tab's recipes.
        params.put("clsId", "");
        params.put("page", "0");
        HttpUtil.post("http://test.recipes.example:8080/apps/guc/clsListTwo", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                loadDialog.dismiss();
                LogUtils.Logd("cookbook", "the content is " + responseString);
                try {
                    Gson gson = new Gson();
                    obj = gson.fromJson(responseString, TaneCookBookObj.class);
                    if (obj.getReturncode() != 0) {
                        Toast.makeText(TaneCookListActivity.this, obj.getReturnmsg(), Toast.LENGTH_LONG).show();
                    } else {
                        refreshUI();
                    }
                } catch (Exception e) {
                    Toast.makeText(TaneCookListActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadDialog.dismiss();
                Toast.makeText(TaneCookListActivity.this, "请检查网络连接...", Toast.LENGTH_LONG).show();
            }
        });
        // Created right away with the empty data list, so the arrow can open it before any
        // categories have loaded.
        popWindow = new TanePopupWindow(this, data);
    }

    protected void refreshUI() {
        if (obj != null) {
            List<CookClsObj> arr = obj.getCookClslist();
            arrow.setVisibility(View.VISIBLE);
            int i = 0;
            while (i < arr.size()) {
                TaneCookFragment fragment = new TaneCookFragment();
                Bundle bundle = new Bundle();
                // Only the first tab gets recipes from this response; the other tabs fetch their
                // own page 0 when their views are created.
                if (i == 0) {
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) obj.getCookbooklist());
                }
                title.add(arr.get(i).getClsName());
                bundle.putString("clsId", arr.get(i).getClsId());
                fragmentList.add(fragment);
                fragment.setArguments(bundle);
                i++;
            }
            fragmentAdapter.refreshList(fragmentList);
            fragmentAdapter.setTitle(title);
            indicator.notifyDataSetChanged();
            // Shows at most five tabs at once, so eight categories still show five.
            indicator.setShowItems(fragmentList.size() > 5 ? 5 : fragmentList.size());
            if (item != null) {
                // Linear search by clsId; i ends equal to the list size when no category matches.
                for (i = 0; i < obj.getCookClslist().size(); i++) {
                    CookClsObj cookClsObj = obj.getCookClslist().get(i);
                    if (item.getClsId().equals(cookClsObj.getClsId())) {
                        break;
                    }
                }
                if (i < obj.getCookClslist().size()) {
                    indicator.setCurrentItem(i);
                } else {
                    // The requested category is not among the tabs. It is added to obj's list, to
                    // title and to fragmentList together so the three stay aligned by index, and
                    // the new last tab is selected.
                    TaneCookFragment fragment = new TaneCookFragment();
                    Bundle bundle = new Bundle();
                    CookClsObj obj2 = new CookClsObj();
                    obj2.setClsId(item.getClsId());
                    obj2.setClsName(item.getClsName());
                    obj2.setSortId(item.getSortId());
                    obj.getCookClslist().add(obj2);
                    title.add(item.getClsName());
                    bundle.putString("clsId", item.getClsId());
                    fragmentList.add(fragment);
                    fragment.setArguments(bundle);
                    fragmentAdapter.refreshList(fragmentList);
                    fragmentAdapter.setTitle(title);
                    indicator.notifyDataSetChanged();
                    indicator.setCurrentItem(fragmentList.size() - 1);
                    indicator.setShowItems(fragmentList.size() > 5 ? 5 : fragmentList.size());
                }
            }
        }
    }

    /**
     * Reuses the existing tabs. It closes the category popup first, then selects or appends the
     * requested category the same way refreshUI does. Before the first load has brought the
     * category list it only keeps the category, which refreshUI selects when that load succeeds.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An open popup is closed and its arrow turned back down before the tab changes.
        if (popWindow.isShowing()) {
            arrow.setTag(getResources().getString(R.string.arrow_down));
            animShowArrowClick();
            popWindow.dismiss();
        }
        // Stored so that getIntent returns the new intent from now on.
        setIntent(intent);
        item = intent.getParcelableExtra("data");
        if (item != null && obj != null && obj.getCookClslist() != null) {
            int i;
            for (i = 0; i < obj.getCookClslist().size(); i++) {
                CookClsObj cookClsObj = obj.getCookClslist().get(i);
                if (item.getClsId().equals(cookClsObj.getClsId())) {
                    break;
                }
            }
            if (i < obj.getCookClslist().size()) {
                indicator.setCurrentItem(i);
            } else {
                TaneCookFragment fragment = new TaneCookFragment();
                Bundle bundle = new Bundle();
                CookClsObj obj2 = new CookClsObj();
                obj2.setClsId(item.getClsId());
                obj2.setClsName(item.getClsName());
                obj2.setSortId(item.getSortId());
                obj.getCookClslist().add(obj2);
                title.add(item.getClsName());
                bundle.putString("clsId", item.getClsId());
                fragmentList.add(fragment);
                fragment.setArguments(bundle);
                fragmentAdapter.refreshList(fragmentList);
                fragmentAdapter.setTitle(title);
                indicator.notifyDataSetChanged();
                indicator.setShowItems(fragmentList.size() > 5 ? 5 : fragmentList.size());
                indicator.setCurrentItem(fragmentList.size() - 1);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not rebuilt on every swipe.
        viewpager.setOffscreenPageLimit(3);
        arrow = (ImageView) findViewById(R.id.arrow);
        findViewById(R.id.img_layout).setOnClickListener(this);
        indicator = (TabPageIndicator) findViewById(R.id.indiator);
        title_edit_layout.setVisibility(View.VISIBLE);
        title_edit.setVisibility(View.VISIBLE);
        title_cancel_edit.setVisibility(View.INVISIBLE);
        title_edit.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_edit:
                // A user who is not signed in is sent to login instead of to the upload screen.
                if (!loginStatus) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(this, LoginActivity.class));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, UploadUgcActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.img_layout:
                // The arrow's tag holds the down string while the popup is closed and the up
                // string while it is open; a tag matching neither string makes the click do
                // nothing.
                if (getResources().getString(R.string.arrow_down).equals(arrow.getTag())) {
                    arrow.setTag(getResources().getString(R.string.arrow_up));
                    popWindow.showAsDropDown(findViewById(R.id.cls_layout));
                    animShowArrowClick();
                    // Categories are fetched only while data is empty, so a failed or empty load
                    // is tried again the next time the popup opens.
                    if (data.size() <= 0) {

                        HttpUtil.post("http://test.recipes.example:8080/apps/guc/clsListGet", new RequestParams(),
                                new TextHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        try {
                                            loadDialog.dismiss();
                                            LogUtils.Logd("cookbook", "the arg2 is " + responseString);
                                            Gson gson = new Gson();
                                            UgcLabelObj obj = gson.fromJson(responseString, UgcLabelObj.class);
                                            // Replaces data and hands the new list to the popup.
                                            data = obj.getClsList();
                                            popWindow.refreshList(data);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                    }
                                });
                    }

                } else if (getResources().getString(R.string.arrow_up).equals(arrow.getTag())) {
                    arrow.setTag(getResources().getString(R.string.arrow_down));
                    popWindow.dismiss();
                    animShowArrowClick();
                }
                break;

            default:
                break;
        }

    }

    /**
     * 旋转动画
     */
    private void animShowArrowClick() {
        // Animates a fraction from 0 to 1 over 300 ms, and each update turns it into a rotation
        // chosen by the arrow's tag.
        float start = 0, end = 1;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see android.animation.AnimatorListenerAdapter#onAnimationStart(android.animation.Animator)
             */
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            /*
             * (non-Javadoc)
             * 
             * @see android.animation.AnimatorListenerAdapter#onAnimationEnd(android.animation.Animator)
             */
            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact resting angle: 0 degrees when closed and 180 when open.
                if (getResources().getString(R.string.arrow_down).equals(arrow.getTag())) {
                    arrow.setRotation(0);
                } else if (getResources().getString(R.string.arrow_up).equals(arrow.getTag())) {
                    arrow.setRotation(180);
                }
            }
        });
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                // Closing turns from 180 to 0 degrees (cVal 0.5 gives 90). Opening turns from 360
                // to 180 (cVal 0.5 gives 270), and 360 looks the same as the 0 resting angle.
                if (getResources().getString(R.string.arrow_down).equals(arrow.getTag())) {
                    arrow.setRotation(180 - 180 * cVal);
                } else if (getResources().getString(R.string.arrow_up).equals(arrow.getTag())) {
                    arrow.setRotation(360 - 180 * cVal);
                }
            }
        });

        animator.start();

    }

    /**
     * 弹窗关闭后复位箭头
     */
    public void dismissPopWindow() {
        // Marks the popup as closed and animates the arrow back down; the popup itself is not
        // dismissed here.
        arrow.setTag(getResources().getString(R.string.arrow_down));
        animShowArrowClick();
    }

}
