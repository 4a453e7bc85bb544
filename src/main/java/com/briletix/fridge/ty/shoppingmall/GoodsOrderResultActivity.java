/*
 * Lists the e-cards returned for an order. onCreate reads an ECardInfo list from the launching
 * intent under the key eCardInfo, then initView inflates one row per card into a LinearLayout,
 * showing its name, number and password text. handleIntent has to run before initView, because the
 * loop reads the list it fills. Both the button and the back key go back to GoodsShelfActivity
 * with CLEAR_TOP instead of just finishing.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.shoppingmall.pojo.ECardInfo;
import com.briletix.fridge.ty.util.LogUtils;

import java.util.List;

public class GoodsOrderResultActivity extends MainBaseActivity implements View.OnClickListener {
    
    private final static String TAG = "GoodsOrderResultActivity";
    
    private Button mToShoppingmallBtn;
    private LinearLayout mOrderResultList;
    private List<ECardInfo> mECardInfoList;
    private LayoutInflater mInflater;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform only accepts requestWindowFeature before content is set, so this call must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shoppingmall_goods_order_result);
        
        mInflater = LayoutInflater.from(this);
        
        handleIntent();
        initView();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.toShoppingmallBtn:
            onBackPressed();
            break;

        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, GoodsShelfActivity.class);
        // If a GoodsShelfActivity is already in the task, CLEAR_TOP removes the activities above
        // it, this one included, instead of stacking a new shelf on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void initView() {
        Log.d(TAG, "initView");
        mToShoppingmallBtn = (Button)findViewById(R.id.toShoppingmallBtn);
        mToShoppingmallBtn.setOnClickListener(this);
        mOrderResultList = (LinearLayout)findViewById(R.id.orderResultList);

        // If the intent carried no list, mECardInfoList is null and this loop throws. An empty
        // list just leaves the container empty.
        for(ECardInfo eCardInfo : mECardInfoList) {
            createCardView(eCardInfo);
        }
    }
    
    private void handleIntent() {
        mECardInfoList = getIntent().getParcelableArrayListExtra("eCardInfo");
    }
    
    private void createCardView(ECardInfo eCardInfo) {
        LogUtils.Logd(TAG, "createCardView, eCardInfo is " + eCardInfo);
        // Inflating against the container with attachToRoot false gives the row the container's
        // layout params without attaching it. addView below then attaches it, once per card.
        final View view = mInflater.inflate(R.layout.shoppingmall_goods_order_ecard_item, mOrderResultList, false);
        LogUtils.Logd(TAG, "view is " + view);
        TextView cardName = (TextView)view.findViewById(R.id.cardName);
        TextView cardNumber = (TextView)view.findViewById(R.id.cardNumber);
        TextView cardPassword = (TextView)view.findViewById(R.id.cardPassword);
        cardName.setText(eCardInfo.getName());
        cardNumber.setText(eCardInfo.optCardNumberDesc());
        cardPassword.setText(eCardInfo.optPasswordDesc());
        mOrderResultList.addView(view);
    }
}
