/*
 * Supplies the two pages of the goods shelf pager and keeps every page it builds in mPages. Pages
 * are built on demand by getPage or instantiateItem and never dropped from the list, so a page
 * scrolled off and back keeps its grid data.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GoodsShelfViewAdapter extends PagerAdapter {

    private static final String TAG = "GoodsShelfViewAdapter";

    private Context mContext;
    private List<GoodsShelfView> mPages;

    public GoodsShelfViewAdapter(Context context) {
        this.mContext = context;
        mPages = new ArrayList<GoodsShelfView>();
    }

    public GoodsShelfView getPage(int location) {
        Log.d(TAG, "getPage, location is " + location);
        // A page not built yet (the goods can arrive before the pager's first layout) is built
        // here, and instantiateItem reuses it.
        while (location >= mPages.size()) {
            mPages.add(new GoodsShelfView(mContext));
        }
        return mPages.get(location);
    }

    @Override
    public int getCount() {
        // Two pages, all and coin, matching TAB_SIZE; position 2 is never reached by the pager.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view only; the page stays in mPages for reuse.
        container.removeView(mPages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GoodsShelfView goodsShelfView;
        // Reuses a page already built by getPage; otherwise a new page is appended to the list.
        if (position < mPages.size() && mPages.get(position) != null) {
            goodsShelfView = mPages.get(position);
        } else {
            goodsShelfView = new GoodsShelfView(mContext);
            mPages.add(goodsShelfView);
        }
        container.addView(goodsShelfView);
        return goodsShelfView;
    }
}
