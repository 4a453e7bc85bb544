/*
 * One summary label: a small inflated layout that wraps a single TextView. Its text, visibility
 * and background are set from outside.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SummaryStateSectionView extends LinearLayout {
    private TextView stateNameText;
    
    public SummaryStateSectionView(Context context) {
        super(context);
        initView(context);
    }
    
    public SummaryStateSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * Builds the view and sets its text in one step; StateDisplayViewForRiceCooker creates its
     * labels this way.
     */
    public SummaryStateSectionView(Context context, String stateName) {
        super(context);
        initView(context);
        setStateText(stateName);
    }
    
    private void initView(Context context) {
        inflate(context, R.layout.element_summary_state, this);
        stateNameText = (TextView) findViewById(R.id.state_name_text);
    }
    
    public String getStateText() {
        return stateNameText.getText().toString();
    }
    
    /**
     * Sets the resource on the inflated root child, so it draws behind the text.
     */
    public void setBackground(int resid) {
        getChildAt(0).setBackgroundResource(resid);
    }
    
    /**
     * Each setter skips the call if the lookup in initView found no text view.
     */
    public void setStateText(int resid) {
        if (stateNameText != null)
            stateNameText.setText(resid);
    }
    
    public void setStateText(String stateNameString) {
        if (stateNameText != null)
            stateNameText.setText(stateNameString);
    }
    
    public void setStateVisibility(int visibility) {
        if (stateNameText != null)
            stateNameText.setVisibility(visibility);
    }
}
