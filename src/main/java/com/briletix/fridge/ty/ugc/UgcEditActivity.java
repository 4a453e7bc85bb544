/*
 * Hosts one recipe editor fragment, chosen by the edit_type extra, and gives it the "data" extra
 * as its argument. The title bar's cancel button is relabelled 完成 and calls the fragment's save().
 * Both system back and the title back button call its exit(). onBackPressed does not call super,
 * so leaving the screen depends on what exit() does.
 */
package com.briletix.fridge.ty.ugc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.ugc.fragment.UgcCookIntroEditBaseFragment;
import com.briletix.fridge.ty.ugc.fragment.UgcCookStepEditBaseFragment;
import com.briletix.fridge.ty.ugc.fragment.UgcCooktipsEditBaseFragment;
import com.briletix.fridge.ty.ugc.fragment.UgcEditBaseFragment;
import com.briletix.fridge.ty.ugc.fragment.UgcMaterialEditBaseFragment;

/**
 * 描述：用于菜谱的食材、简介、小贴士和步骤编辑
 */
public class UgcEditActivity extends BaseActivity implements View.OnClickListener {

    private int edit_type;

    private String title;

    private String data;

    /**
     * These four codes are the edit_type values that initView matches to pick an editor.
     */
    public static final int MATERIAL_REQUEST_CODE = 9;

    public static final int COOK_INTRO_REQUEST_CODE = 10;

    public static final int COOK_TIPS_REQUEST_CODE = 11;

    public static final int COOK_STEP_REQUEST_CODE = 12;

    private UgcEditBaseFragment ft ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ugc_edit_activity);

        edit_type = getIntent().getIntExtra("edit_type", 0);

        // Callers must pass the title under the key "edit_tile", spelled exactly as shown.
        title = getIntent().getStringExtra("edit_tile");

        data = getIntent().getStringExtra("data");

        initHead();
        initView();
    }

    private void initView() {

        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
        }

        title_edit_layout.setVisibility(View.VISIBLE);

        title_edit.setVisibility(View.INVISIBLE);
        title_cancel_edit.setVisibility(View.VISIBLE);

        title_cancel_edit.setOnClickListener(this);

        title_back.setOnClickListener(this);

        title_cancel_edit.setText("完成");

        Bundle bundle = new Bundle();
        bundle.putString("data", data);

        // Each of the four codes picks its own editor fragment, and all of them receive the same
        // bundle.
        switch (edit_type) {
            case MATERIAL_REQUEST_CODE:
            	ft = new UgcMaterialEditBaseFragment();
                break;
            case COOK_INTRO_REQUEST_CODE:
            	ft = new UgcCookIntroEditBaseFragment();
                break;
            case COOK_TIPS_REQUEST_CODE:
            	ft = new UgcCooktipsEditBaseFragment();
                break;
            case COOK_STEP_REQUEST_CODE:
            	ft = new UgcCookStepEditBaseFragment();
                break;
        }
 
        ft.setArguments(bundle);
        
        // The chosen editor replaces whatever is in the R.id.content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, ft).commit();
    }

    @Override
    public void onBackPressed() {
    	// Back does not call super, so only the fragment's exit() runs.
    	ft.exit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
            	ft.exit();
                break;

            case R.id.title_edit_cancel:
            	// This is the button relabelled 完成, and it saves.
            	ft.save();
                break;
        }
    }
}
