/*
 * Draws a device state panel inflated from layout_state_display, with three alternative main
 * areas, three key-state sections added in code, and up to nine summary labels in rows of three.
 * displayType picks the visible main area through updateVisibility. setMainState,
 * setMainStateForPressureCooker, the water filter setters and setUnitText write only when the
 * current type matches and do nothing otherwise. Text for a main area gets its typeface, and in
 * the common area also its size, scale and placement, from whether Utils.isContainChinese returns
 * true for it. Summary labels are kept as strings in summaryStates, and the row containers are
 * rebuilt from that list after every change.
 */
package com.branoro.control;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StateDisplayView
                              extends
                                  RelativeLayout
{

    /**
     * COMMON shows layoutA, PRESSURE_COOKER layoutB and WATER_FILTER layoutC.
     */
    public enum DisplayType
    {
        COMMON, PRESSURE_COOKER, WATER_FILTER
    };

    // The Chinese character size
    public static final int TEXTSIZE_CHN_CHAR = 66;

    // None Chinese character and common character size
    public static final int TEXTSIZE_NON_CHN_CHAR = 90;

    /**
     * The three key-state sections are created and added in initViews; callers reach them through
     * the getters.
     */
    private KeyStateSectionView     keyStateUp;

    private KeyStateSectionView     keyStateMiddle;

    private KeyStateSectionView     keyStateDown;

    private LinearLayout            keyStateContainer;

    private LinearLayout            summaryContainer1;

    private LinearLayout            summaryContainer2;

    private LinearLayout            summaryContainer3;

    /**
     * Only one of these is visible at a time, chosen by updateVisibility.
     */
    private View                    layoutA;
    private View                    layoutB;
    private View                    layoutC;

    private TextView                mainValueA;

    private ImageView               mainImage;

    private TextView                unitText;

    private TextView                valueBText;

    private TextView                valueBValue;

    private TextView                valueCUp;

    private TextView                valueCDown;

    private Context                 context;

    private DisplayType             displayType;

    /**
     * Labels in insertion order; only the first nine are drawn.
     */
    private List                    summaryStates;

    public StateDisplayView(Context context)
    {
        super(context);
        initViews(context);
    }

    public StateDisplayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private Typeface pickTypeface(String value)
    {
        // Both typefaces are created from the asset fonts on each call, and the one matching the
        // text is returned.
        AssetManager mgr = context.getAssets();
        Typeface typefaceLatin = Typeface.createFromAsset(mgr,
                                                          "fonts/helveticaneue_ultlt.ttf");
        Typeface typefaceChinese = Typeface.createFromAsset(mgr,
                                                            "fonts/fangzhxihei.ttf");
        if (!Utils.isContainChinese(value))
        {
            return typefaceLatin;
        } else
        {
            return typefaceChinese;
        }
    }

    private void updateVisibility()
    {
        // WATER_FILTER does not touch keyStateMiddle, so it keeps the visibility the previous type
        // left; going from PRESSURE_COOKER to WATER_FILTER leaves it hidden.
        switch (displayType)
        {
            case PRESSURE_COOKER:
                layoutA.setVisibility(View.GONE);
                layoutC.setVisibility(View.GONE);
                layoutB.setVisibility(View.VISIBLE);
                // The second key state section are hidden for presuure
                // cooker
                keyStateMiddle.setVisibility(View.GONE);
                break;
            case WATER_FILTER:
                layoutA.setVisibility(View.GONE);
                layoutB.setVisibility(View.GONE);
                layoutC.setVisibility(View.VISIBLE);
                break;
            case COMMON:
                layoutA.setVisibility(View.VISIBLE);
                layoutB.setVisibility(View.GONE);
                layoutC.setVisibility(View.GONE);
                // COMMON brings back keyStateMiddle that PRESSURE_COOKER hid.
                keyStateMiddle.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(Context context)
    {
        this.context = context;
        // The type and list are set before inflating, and updateVisibility at the end applies
        // COMMON to the freshly found views.
        displayType = DisplayType.COMMON;
        summaryStates = new ArrayList();

        // Must run before the lookups below, which find views in the inflated layout.
        inflate(context, R.layout.layout_state_display, this);

        // Layouts for containing components of key states and summary
        // key states
        keyStateContainer = (LinearLayout) findViewById(R.id.key_state_container);
        // summary key states
        summaryContainer1 = (LinearLayout) findViewById(R.id.summary_state_container1);
        summaryContainer2 = (LinearLayout) findViewById(R.id.summary_state_container2);
        summaryContainer3 = (LinearLayout) findViewById(R.id.summary_state_container3);

        // The layoutA id for common mode
        layoutA = findViewById(R.id.state_layout_a);
        // Each value view is looked up inside its own area, so ids are resolved only within that
        // area.
        mainValueA = (TextView) layoutA.findViewById(R.id.state_value);
        mainImage = (ImageView) layoutA.findViewById(R.id.state_image);
        unitText = (TextView) layoutA.findViewById(R.id.state_unit);

        // The layoutB id for pressurecooker mode
        layoutB = findViewById(R.id.state_layout_b);
        valueBText = (TextView) layoutB.findViewById(R.id.state_value_b_text);
        valueBValue = (TextView) layoutB.findViewById(R.id.state_value_b_value);

        // The layoutC id for water filter mode
        layoutC = findViewById(R.id.state_layout_c);
        valueCUp = (TextView) layoutC.findViewById(R.id.state_value_c_up);
        valueCDown = (TextView) layoutC.findViewById(R.id.state_value_c_down);

        // initiate the key state component views
        keyStateUp = new KeyStateSectionView(context);
        keyStateMiddle = new KeyStateSectionView(context);
        keyStateDown = new KeyStateSectionView(context);

        // add the components to the main container
        keyStateContainer.addView(keyStateUp);
        keyStateContainer.addView(keyStateMiddle);
        keyStateContainer.addView(keyStateDown);

        // update the visibility of DisplayType-related views
        updateVisibility();
    }

    // Picks the text size depending on whether the text contains Chinese characters
    private static int textSizeFor(String text)
    {
        // Returns a size in sp for the single-argument setTextSize: 66 when Utils.isContainChinese
        // is true, else 90.
        if (Utils.isContainChinese(text))
        {
            return TEXTSIZE_CHN_CHAR;
        } else
        {
            return TEXTSIZE_NON_CHN_CHAR;
        }
    }


    private void refreshSummaryViews()
    {
        // Renew the summary state info
        summaryContainer1.removeAllViews();
        summaryContainer2.removeAllViews();
        summaryContainer3.removeAllViews();

        for (int i = 0; i < summaryStates.size(); i++)
        {
            SummaryStateSectionView summaryView = new SummaryStateSectionView(context,
                                                                              (String) summaryStates
                                                                                      .get(i));
            // Labels at index 9 and beyond stay in the list but get no view.
            if (i < 3)
            {
                summaryContainer1.addView(summaryView);
            } else if (i < 6)
            {
                summaryContainer2.addView(summaryView);
            } else if (i < 9)
            {
                summaryContainer3.addView(summaryView);
            }
        }
    }

    public void addSummaryState(int stateId)
    {
        addSummaryState(getContext().getResources().getString(stateId));
    }

    public void addSummaryState(String text)
    {
        // Duplicate labels are kept and each one is drawn.
        summaryStates.add(text);
        refreshSummaryViews();
    }

    public void clearSummaryState()
    {
        summaryStates.clear();
        refreshSummaryViews();
    }

    public KeyStateSectionView getKeyStateDown() {
        return keyStateDown;
    }

    public KeyStateSectionView getKeyStateMiddle() {
        return keyStateMiddle;
    }

    public KeyStateSectionView getKeyStateUp() {
        return keyStateUp;
    }

    public void removeSummaryState(int stateId)
    {
        removeSummaryState(context.getResources().getString(stateId));
    }

    public void removeSummaryState(String text)
    {
        for (int i = 0; i < summaryStates.size(); i++)
        {
            // Only the first equal label is removed; when none matches, the rows are rebuilt
            // unchanged.
            if (((String) summaryStates.get(i)).equals(text))
            {
                summaryStates.remove(i);
                break;
            }
        }

        refreshSummaryViews();
    }

    public void setBackground(int resId) {
        // Sets the background of the first child, the first view added by inflating
        // layout_state_display.
        this.getChildAt(0).setBackgroundResource(resId);
    }

    public void setDisplayType(DisplayType type)
    {
        // Values written earlier under another type stay in their views and show again when that
        // type returns.
        displayType = type;
        updateVisibility();
    }

    public void setMainState(int stateId)
    {

        if (displayType == DisplayType.COMMON)
        {
            mainValueA.setVisibility(View.VISIBLE);
            // stateId is a string resource id; the same string is fetched again for the typeface,
            // size and layout choices.
            mainValueA.setText(stateId);
            mainValueA.setTypeface(pickTypeface(context.getResources()
                                                        .getString(stateId)));
            mainValueA.setTextSize(textSizeFor(context.getResources()
                                                       .getString(stateId)));

            if (Utils.isContainChinese(context.getResources()
                                               .getString(stateId)))
            {
                // New params replace the old ones, so rules from an earlier call, such as
                // CENTER_HORIZONTAL, do not pile up.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                           LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mainValueA.setLayoutParams(layoutParams);
                mainValueA.setTextScaleX(1.0f);
                // This overload spaces text that Utils.isContainChinese accepts 18 dp above the
                // bottom edge with padding; the String overload uses a bottom margin instead.
                mainValueA.setPadding(0,
                                      0,
                                      0,
                                      Utils.dipToPx(context, 18));
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                           LayoutParams.WRAP_CONTENT);
                // Text that Utils.isContainChinese rejects is centered horizontally, with the
                // padding reset to zero and a 0.9 horizontal text scale.
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mainValueA.setLayoutParams(layoutParams);
                mainValueA.setTextScaleX(0.9f);
                mainValueA.setPadding(0,
                                      0,
                                      0,
                                      0);
            }
            // The text and the image share the area, so showing text hides the image;
            // setMainStateImage does the reverse.
            mainImage.setVisibility(View.GONE);
        }
    }

    public void setMainState(String text)
    {
        if (displayType == DisplayType.COMMON)
        {
            mainValueA.setVisibility(View.VISIBLE);
            mainValueA.setText(text);
            mainValueA.setTypeface(pickTypeface(text));
            mainValueA.setTextSize(textSizeFor(text));
            if (Utils.isContainChinese(text))
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                           LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The String overload uses a bottom margin of 18 dp rather than padding.
                layoutParams.bottomMargin = Utils.dipToPx(context, 18);
                mainValueA.setLayoutParams(layoutParams);
                mainValueA.setTextScaleX(1.0f);

            } else
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                           LayoutParams.WRAP_CONTENT);
                // Unlike the int overload, text that Utils.isContainChinese rejects is centered
                // vertically here, with the margin set back to zero.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.bottomMargin = 0;
                mainValueA.setLayoutParams(layoutParams);
                mainValueA.setTextScaleX(0.9f);
            }
            mainImage.setVisibility(View.GONE);
        }
    }
    
    public void setMainStateDownForWaterFilter(int stateId)
    {
        if (displayType == DisplayType.WATER_FILTER)
        {
            // The water filter setters change only text and typeface; size and placement come from
            // the layout.
            valueCDown.setText(stateId);
            valueCDown.setTypeface(pickTypeface(context.getResources()
                    .getString(stateId)));
        }
    }

    public void setMainStateDownForWaterFilter(String text)
    {
        if (displayType == DisplayType.WATER_FILTER)
        {
            valueCDown.setText(text);
            valueCDown.setTypeface(pickTypeface(text));
        }
    }

    public void setMainStateForPressureCooker(int stateId)
    {
        if (displayType == DisplayType.PRESSURE_COOKER)
        {
            // After the call exactly one of valueBText and valueBValue is visible, chosen by
            // whether Utils.isContainChinese returns true.
            if (Utils.isContainChinese(context.getResources().getString(stateId)))
            {
                if (displayType == DisplayType.PRESSURE_COOKER)
                {
                    valueBText.setVisibility(View.VISIBLE);
                    valueBText.setText(stateId);
                    valueBText.setTypeface(pickTypeface(context.getResources()
                            .getString(stateId)));
                    valueBValue.setVisibility(View.GONE);
                }
            } else
            {
                if (displayType == DisplayType.PRESSURE_COOKER)
                {
                    valueBValue.setVisibility(View.VISIBLE);
                    valueBValue.setText(stateId);
                    valueBValue.setTypeface(pickTypeface(context.getResources()
                                                                 .getString(stateId)));
                    valueBText.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setMainStateForPressureCooker(String text)
    {
        if (displayType == DisplayType.PRESSURE_COOKER)
        {
            // Same choice as the int overload, applied to the text directly.
            if (Utils.isContainChinese(text))
            {

                if (displayType == DisplayType.PRESSURE_COOKER)
                {
                    valueBText.setVisibility(View.VISIBLE);
                    valueBText.setText(text);
                    valueBText.setTypeface(pickTypeface(text));
                    valueBValue.setVisibility(View.GONE);
                }
            } else
            {
                if (displayType == DisplayType.PRESSURE_COOKER)
                {
                    valueBValue.setVisibility(View.VISIBLE);
                    valueBValue.setText(text);
                    valueBValue.setTypeface(pickTypeface(text));
                    valueBText.setVisibility(View.GONE);

                }
            }
        }
    }

    public void setMainStateImage(int imageResourceId)
    {
        // No type check here, so the image can be set under any type, although layoutA is shown
        // only under COMMON.
        if (null != mainImage)
        {
            mainImage.setBackgroundResource(imageResourceId);
            mainImage.setVisibility(View.VISIBLE);
            mainValueA.setVisibility(View.GONE);
        }
    }

    public void setMainStateTextSizeMedium(boolean isMedium) {
        // Looks up the same state_value view held in mainValueA.
        TextView text_show = (TextView) layoutA.findViewById(R.id.state_value);
        if (isMedium) {
            // Medium keeps the current layout params; a later setMainState call sets the size
            // again.
            text_show.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Any other value pins the text to the bottom with new params and sets the size to 90
            // sp.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            text_show.setLayoutParams(layoutParams);
            text_show.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
        }
    }

    public void setMainStateUpForWaterFilter(int stateId)
    {
        if (displayType == DisplayType.WATER_FILTER)
        {
            // Same as the lower water filter line: only text and typeface change.
            valueCUp.setText(stateId);
            valueCUp.setTypeface(pickTypeface(context.getResources()
                    .getString(stateId)));
        }
    }

    public void setMainStateUpForWaterFilter(String text)
    {
        if (displayType == DisplayType.WATER_FILTER)
        {
            valueCUp.setText(text);
            valueCUp.setTypeface(pickTypeface(text));
        }
    }

    public void setSummaryStates(String[] texts)
    {
        // The array is copied into a new list, so later changes to it do not reach the view.
        summaryStates = new ArrayList(Arrays.asList(texts));
        refreshSummaryViews();
    }

    public void setUnitText(int userId)
    {
        if (displayType == DisplayType.COMMON)
        {
            // userId is used as a string resource id for the unit text.
            unitText.setText(userId);
            unitText.setVisibility(View.VISIBLE);
        }
    }

    public void setUnitText(String text)
    {
        if (displayType == DisplayType.COMMON)
        {
            // Also makes the unit visible, even after it was hidden by the layout.
            unitText.setText(text);
            unitText.setVisibility(View.VISIBLE);
        }
    }
}
