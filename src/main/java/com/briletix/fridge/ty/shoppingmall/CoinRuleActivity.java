/*
 * Static page explaining the coin rules: it only inflates its layout and closes when the back
 * button is tapped.
 */
package com.briletix.fridge.ty.shoppingmall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;

/**
 * 金币规则说明
 *
 */
public class CoinRuleActivity extends MainBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingmall_coin_rule);
        ImageView backBtn = (ImageView) findViewById(R.id.backBtn);
        // The back button is the only interactive view wired here.
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backBtn:
            finish();
            break;
        default:
            break;
        }
    }
}
