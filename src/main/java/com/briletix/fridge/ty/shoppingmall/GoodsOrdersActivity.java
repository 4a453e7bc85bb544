/*
 * Order confirmation screen for a single goods item, which arrives in the intent as goodsInfo.
 * onCreate reads the item, takes the shared image loader, creates a Volley queue owned by this
 * activity and sets the quantity to 1. initView then binds the image, name, unit price, quantity
 * and total, and for currency type 1 it inflates an address section from a ViewStub. The order
 * button opens a GoodsOrderDialog whose confirm and cancel buttons report back to this activity's
 * onClick. onDestroy cancels every queued request and stops the queue.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.shoppingmall.pojo.GoodsInfo;
import com.briletix.fridge.ty.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One click listener serves this screen's buttons and the dialog's buttons, and onClick sorts them
 * out by view id.
 */
public class GoodsOrdersActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "GoodsOrdersActivity";
    
    private ImageView mGoodsImage;
    private TextView mGoodsName;
    private TextView mGoodsUnitPrice;
    private Button mNumberMinusBtn;
    private Button mNumberPlusBtn;
    private TextView mNumberEdit;
    private TextView mGoodsNumber;
    private TextView mGoodsTotalPrice;
    private TextView mDeliveryType;
    private Button mGoodsOrderBtn;
    /**
     * A new dialog is created on each order click. The confirm and cancel branches read this
     * field, which is set by then, because only the dialog's own buttons reach those branches.
     */
    private GoodsOrderDialog mGoodsOrderDialog;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private GoodsInfo mGoodsInfo;
    /**
     * Quantity being ordered. It starts at 1 in onCreate, and updateView writes it to the number
     * fields and uses it for the total.
     */
    private int mBuyNumber;
    
    /* 地址部分 */
    private View mAddressEditPart;
    /**
     * These address views are only set when the stub is inflated for type-1 goods. For other goods
     * they stay null, so the three show methods must not be called then.
     */
    private EditText mConsigneeName;
    private EditText mConsigneePhone;
    private EditText mStreetInfo;
    private Button mAddressSaveBtn;
    private View mAddressShowPart;
    private View mAddressRequestPart;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingmall_goods_order);
        
        handleIntent();
        mImageLoader = MyApplication.getInstance().imageLoader;
        // The queue belongs to this activity, which makes onDestroy responsible for cancelling its
        // requests and stopping it.
        mRequestQueue = Volley.newRequestQueue(this);
        mBuyNumber = 1;
        
        initView();
    }
    
    @Override
    protected void onDestroy() {
        // A filter that accepts every request cancels all pending ones, so Volley delivers no
        // response callback to a destroyed activity.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.goodsOrderBtn:
            mGoodsOrderDialog = new GoodsOrderDialog(this);
            mGoodsOrderDialog.show();
            break;
        case R.id.goodsBuyConfirmBtn:
            // Reached from the dialog's confirm button, which the dialog's onCreate bound to this
            // activity. It closes the dialog and opens UserJournalActivity with the action
            // actionCoin.
            mGoodsOrderDialog.dismiss();
            final Intent intent = new Intent(this, UserJournalActivity.class);
            intent.setAction("actionCoin");
            startActivity(intent);
            break;
        case R.id.goodsBuyCancelBtn:
            mGoodsOrderDialog.dismiss();
            break;
            
        default:
            break;
        }
    }
    
    private void initView() {
        LogUtils.Logd(TAG, "initView");
        
        initTitle();
        
        mGoodsImage = (ImageView)findViewById(R.id.goodsImage);
        mGoodsName = (TextView)findViewById(R.id.goodsName);
        mGoodsUnitPrice = (TextView)findViewById(R.id.goodsUnitPrice);
        mGoodsNumber = (TextView)findViewById(R.id.goodsNumber);
        mGoodsTotalPrice = (TextView)findViewById(R.id.goodsTotalPrice);
        mDeliveryType = (TextView)findViewById(R.id.deliveryType);
        mNumberMinusBtn = (Button)findViewById(R.id.numberMinusBtn);
        mNumberMinusBtn.setOnClickListener(this);
        mNumberPlusBtn = (Button)findViewById(R.id.numberPlusBtn);
        mNumberPlusBtn.setOnClickListener(this);
        mNumberEdit = (TextView)findViewById(R.id.numberEdit);
        mGoodsOrderBtn = (Button)findViewById(R.id.goodsOrderBtn);
        mGoodsOrderBtn.setOnClickListener(this);
        
        // Without a goodsInfo extra the item views stay empty and no delivery text is set. This is
        // also the only place updateView is called, and here mGoodsInfo is known to be non-null.
        if (mGoodsInfo != null) {
            mImageLoader.displayImage(mGoodsInfo.getImgUrl(), mGoodsImage, MyApplication.getInstance().cacheOptions);
            mGoodsName.setText(mGoodsInfo.getName());
            mGoodsUnitPrice.setText(mGoodsInfo.getPrice() + "金币");
            updateView();
            
            // Type 1 inflates the stub once, caches its views and shows the read-only address
            // view. Any other type leaves the stub uninflated, so the address fields stay null.
            if (mGoodsInfo.getCurrencyType() == 1) { //快递商品
                final View root = ((ViewStub)findViewById(R.id.stub_address)).inflate();
                initAddressPart(root);
                showAddressShowPart();
                mDeliveryType.setText("快递包邮");
            } else { //线上商品
                mDeliveryType.setText("线上获取");
            }
        }
    }
    
    private void initTitle() {
        LogUtils.Logd(TAG, "initTitle");
        final TextView titleText = (TextView)findViewById(R.id.title);
        final View backBtn = findViewById(R.id.back);
        titleText.setText("订单确认");
        // The back view may be missing from the layout, so the listener is only attached when it
        // is found. finish returns to whichever screen started this one.
        if(backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    
    /**
     * Takes the root returned by ViewStub.inflate, so every lookup stays within the inflated
     * address layout.
     */
    private void initAddressPart(View root) {
        LogUtils.Logd(TAG, "initAddressPart");
        mAddressEditPart = root.findViewById(R.id.addressEditPart);
        mConsigneeName = (EditText)root.findViewById(R.id.consigneeName);
        mConsigneePhone = (EditText)root.findViewById(R.id.consigneePhone);
        mStreetInfo = (EditText)root.findViewById(R.id.streetInfo);
        mAddressSaveBtn = (Button)root.findViewById(R.id.addressSaveBtn);
        mAddressShowPart = root.findViewById(R.id.addressShowPart);
        mAddressShowPart.setOnClickListener(this);
        mAddressRequestPart = root.findViewById(R.id.addressRequestPart);
    }
    
    /**
     * The three show methods keep exactly one of the edit, show and request views visible: each
     * one sets its own view to VISIBLE and the other two to GONE.
     */
    private void showAddressEditPart() {
        LogUtils.Logd(TAG, "showAddressEditPart");
        mAddressEditPart.setVisibility(View.VISIBLE);
        mAddressShowPart.setVisibility(View.GONE);
        mAddressRequestPart.setVisibility(View.GONE);
    }
    
    private void showAddressShowPart() {
        LogUtils.Logd(TAG, "showAddressShowPart");
        mAddressEditPart.setVisibility(View.GONE);
        mAddressShowPart.setVisibility(View.VISIBLE);
        mAddressRequestPart.setVisibility(View.GONE);
    }
    
    private void showAddressRequestPart() {
        LogUtils.Logd(TAG, "showAddressRequestPart");
        mAddressEditPart.setVisibility(View.GONE);
        mAddressShowPart.setVisibility(View.GONE);
        mAddressRequestPart.setVisibility(View.VISIBLE);
    }
    
    private void handleIntent() {
        mGoodsInfo = getIntent().getParcelableExtra("goodsInfo");
    }
    
    private void updateView() {
        mGoodsNumber.setText(String.valueOf(mBuyNumber));
        // The total is quantity times unit price with no suffix. For example, 3 items at a price
        // of 50 shows 150.
        mGoodsTotalPrice.setText(String.valueOf(mBuyNumber * mGoodsInfo.getPrice()));
        mNumberEdit.setText(String.valueOf(mBuyNumber));
    }
    
    private void goodsBuyRequest() {
        LogUtils.Logd(TAG, "goodsBuyRequest");
        StringRequest goodsBuyReq = new StringRequest(Request.Method.POST, UrlManager.getMsgHistoryUrl(), 
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.Logd(TAG, "response -> " + response);
                try {
                    new JSONObject(response);
                } catch(Exception e) {
                    Log.e(TAG, "onResponse", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        mRequestQueue.add(goodsBuyReq);
    }
    
    /**
     * An inner, non-static class, so its buttons can register the enclosing activity as their
     * listener through GoodsOrdersActivity.this.
     */
    class GoodsOrderDialog extends Dialog {
        
        private TextView mGoodsBuyTip;
        private Button mGoodsBuyConfirmBtn;
        private Button mGoodsBuyCancelBtn;
        
        public GoodsOrderDialog(final Context context) {
            super(context);
        }
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A Dialog also rejects requestWindowFeature once content is set, so this call must
            // come before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.shoppingmall_goods_order_dialog);
            mGoodsBuyTip = (TextView)findViewById(R.id.goodsBuyTip);
            mGoodsBuyConfirmBtn = (Button)findViewById(R.id.goodsBuyConfirmBtn);
            mGoodsBuyConfirmBtn.setOnClickListener(GoodsOrdersActivity.this);
            mGoodsBuyCancelBtn = (Button)findViewById(R.id.goodsBuyCancelBtn);
            mGoodsBuyCancelBtn.setOnClickListener(GoodsOrdersActivity.this);
            mGoodsBuyTip.setText("1234567");
        }
        
        @Override
        public void show() {
            LogUtils.Logd(TAG, "GoodsOrderDialog show");
            super.show();
            // resize runs after super.show(), so the size is applied to the window the dialog has
            // just shown.
            resize();
        }
        
        private void resize() {
            LogUtils.Logd(TAG, "resize");
            // The sizes come from the app's stored screen dimensions and are cut down to ints. On
            // a 1280 by 801 screen, for example, width is 1024 and height is 240 (240.3
            // truncated).
            final int width = (int)(MyApplication.screenWidth * 0.8);
            final int height = (int)(MyApplication.screenHeight * 0.3);
            getWindow().setLayout(width, height);
        }
    }
}
