package com.briletix.fridge.ty.shoppingmall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsShelfBanner;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsShelfBannerAdapter extends PagerAdapter {

    private static final String TAG = "GoodsShelfBannerAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GoodsShelfBanner> mData;
    private ImageLoader mImageLoader;

    public GoodsShelfBannerAdapter(Context context) {
        this.mContext = context;
        this.mData = new ArrayList<GoodsShelfBanner>();
        // The placeholder is the only item until setData runs.
        this.mData.add(getDefaultData());
        this.mInflater = LayoutInflater.from(mContext);
        this.mImageLoader = MyApplication.getInstance().imageLoader;
    }

    public void setData(List<GoodsShelfBanner> list) {
        // Keeps the caller's list object itself; the pager has to be told to refresh before new
        // pages show, which the activity does by setting the adapter again.
        this.mData = list;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so the key and the view are
        // compared directly.
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final GoodsShelfBanner goodsShelfBanner = mData.get(position);
        View view = mInflater.inflate(R.layout.shoppingmall_banner_item, container, false);
        // A null entry still gets a page, but with no image and no click action.
        if (null != goodsShelfBanner) {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            mImageLoader.displayImage(goodsShelfBanner.getImgUrl(), imageView, MyApplication
                    .getInstance().cacheOptions);
        }
        if (null != goodsShelfBanner && !isDefaultData(goodsShelfBanner)) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.Logd(TAG, "onClick, link is " + goodsShelfBanner.getLink());
                    if (goodsShelfBanner.getType() == 1) {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        intent.putExtra("goodsInfo", goodsShelfBanner.getGoodsInfo());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ShoppingmallBrowserActivity.class);
                        intent.putExtra("targetUrl", goodsShelfBanner.getLink());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    private GoodsShelfBanner getDefaultData() {
        GoodsShelfBanner waitData = new GoodsShelfBanner();
        waitData.setImgUrl("drawable://2130837920");
        return waitData;
    }

    private boolean isDefaultData(GoodsShelfBanner data) {
        return data.getImgUrl() != null && data.getImgUrl().startsWith("drawable://");
    }
}
