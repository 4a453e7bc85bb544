/*
 * Shows a grid of goods, where each cell gets the item's image through the app-wide ImageLoader,
 * its name, its price with a currency suffix and a buyer-count line. Callers swap in a new list
 * with setData and then call updateView, which calls notifyDataSetChanged so the grid asks
 * getCount and getView again. Calling setData alone does not redraw the grid. Each cell's child
 * views are kept in a ViewHolder stored as the view's tag, so a reused cell skips the lookups.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsInfo;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {
    
    private final static String TAG = "GoodsGridAdapter";
    
    /**
     * Starts as an empty list, so getCount returns 0 before any setData call. setData keeps the
     * caller's list by reference, and a null passed there makes getCount throw.
     */
    private List<GoodsInfo> mData;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    private Context mContext;
    
    public GoodsGridAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<GoodsInfo>();
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = MyApplication.getInstance().imageLoader;
    }
    
    public void setData(List<GoodsInfo> data) {
        mData = data;
    }
    
    public void updateView() {
        LogUtils.Logd(TAG, "updateView");
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mData.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id belongs to a slot, not to a particular
        // goods item, once the data changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no cell to reuse. The new holder is set as the tag
        // before its fields are filled, which works because the tag refers to the same object.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.shoppingmall_goods_item, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.goodsImage = (ImageView)convertView.findViewById(R.id.goodsImage);
            holder.goodsName = (TextView)convertView.findViewById(R.id.goodsName);
            holder.goodsPrice = (TextView)convertView.findViewById(R.id.goodsPrice);
            holder.goodsBuyCount = (TextView)convertView.findViewById(R.id.goodsBuyCount);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsInfo goodsInfo = mData.get(position);
        // Every bind requests the image again, so a reused cell's ImageView is pointed at this
        // item's URL, with the shared cache options.
        mImageLoader.displayImage(goodsInfo.getImgUrl(), holder.goodsImage, MyApplication.getInstance().cacheOptions);
        holder.goodsName.setText(goodsInfo.getName());
        holder.goodsPrice.setText(getPrice(goodsInfo));
        holder.goodsBuyCount.setText(getBuyerCount(goodsInfo));
        return convertView;
    }
    
    private class ViewHolder {
        ImageView goodsImage;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsBuyCount;
    }
    
    /**
     * Currency type 0 gets the coin suffix, and any other value falls through to the second
     * suffix. For example, price 50 with type 1, or with type 7, renders as 50 followed by that
     * second suffix.
     */
    private String getPrice(GoodsInfo goodsInfo) {
        StringBuilder sb = new StringBuilder();
        if (goodsInfo.getCurrencyType() == 0) { //金币
            sb.append(goodsInfo.getPrice()).append("金币");
        } else {
            sb.append(goodsInfo.getPrice()).append("美分");
        }
        return sb.toString();
    }
    
    private String getBuyerCount(GoodsInfo goodsInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("已有").append(goodsInfo.getBuyerNum()).append("人兑换");
        return sb.toString();
    }
}
