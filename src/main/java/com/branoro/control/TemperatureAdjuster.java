/*
 * A slider for whole-number temperatures, from minValue to maxValue in multiples of step. The
 * SeekBar only holds a step index. tempValue is worked out from progress as minValue + progress *
 * step, and it is shown through a format string resource. Range and step must be set before values
 * are picked, because both setEndValue and setDistance resize the bar's maximum from them.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class TemperatureAdjuster extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    /**
     * Upper bound, used only to check values in setTempValue.
     */
    private int maxValue;
    private int minValue;
    /**
     * Distance from minValue to maxValue; the bar has range / step positions.
     */
    private int range;
    private SeekBar seekBar;
    /**
     * Temperature change for one unit of progress.
     */
    private int step;
    private int tempValue;
    private TextView highEndText;
    private TextView lowEndText;
    private TextView titleText;
    /**
     * True only while the user is dragging the bar.
     */
    private boolean tracking;
    private TextView valueText;
    
    public TemperatureAdjuster(Context context) {
        super(context);
        // step must be 1 before initView runs, because initView calls setEndValue, which divides
        // by step; with the default of 0 this would throw an ArithmeticException.
        this.tracking = false;
        this.step = 1;
        initView(context);
    }
    
    public TemperatureAdjuster(Context context, int titleResid, int minValue, int maxValue) {
        super(context);
        this.tracking = false;
        this.step = 1;
        initView(context);
        setTitle(titleResid);
        // Replaces the default 0 to 100 span that initView set.
        setEndValue(minValue, maxValue);
    }
    
    public TemperatureAdjuster(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tracking = false;
        this.step = 1;
        initView(context);
    }
    
    private void updateValueText() {
        String formatString = context.getResources()
                .getString(R.string.formater_temperature_d);
        this.valueText.setText(String.format(formatString,
                Integer.valueOf(tempValue)));
    }
    
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.seek_bar_water_temperature, this);
        titleText = (TextView) findViewById(R.id.title);
        lowEndText = (TextView) findViewById(R.id.low_end_text);
        highEndText = (TextView) findViewById(R.id.high_end_text);
        seekBar = (SeekBar) findViewById(R.id.temp_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        valueText = (TextView) findViewById(R.id.temp_value);
        // Default span: 0 to 100 with step 1, so the bar has 100 positions.
        setEndValue(0, 100);
    }
    
    public int getTempValue() {
        return this.tempValue;
    }
    
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only react to changes made by the user dragging the bar
        if (tracking) {
            // Example: minValue 30, step 5 and progress 4 give 30 + 4 * 5 = 50.
            tempValue = minValue + progress * step;
            updateValueText();
        }
    }
    
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }
    
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
    }
    
    /**
     * Accepts a step only if it is less than half the range; with range 60, a distance of 10 gives
     * 6 bar positions, and a distance of 30 is ignored.
     */
    public void setDistance(int temperatureDistance) {
        if (temperatureDistance < range / 2) {
            step = temperatureDistance;
            seekBar.setMax(range / step);
        }
    }
    
    /**
     * Ignored unless minValue is below maxValue. When it is accepted, the value goes back to the
     * new minimum, and the bar maximum is recomputed with the current step, so 30 to 90 with step
     * 1 gives 60 positions.
     */
    public void setEndValue(int minValue, int maxValue) {
        if (minValue < maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            tempValue = this.minValue;
            range = this.maxValue - this.minValue;
            seekBar.setMax(range / step);
            String valueFormat = context.getResources().getString(
                    R.string.formater_temperature_d);
            lowEndText.setText(String.format(valueFormat, Integer
                    .valueOf(this.minValue)));
            highEndText.setText(String.format(valueFormat, Integer
                    .valueOf(this.maxValue)));
            valueText.setText(String.format(valueFormat, Integer
                    .valueOf(tempValue)));
        }
    }
    
    public void setTempValue(int tempValue) {
        // Only in-range values that fall on a step are taken; with minValue 30 and step 5, 47 is
        // ignored and 45 is taken.
        if (tempValue >= minValue && tempValue <= maxValue
                && (tempValue - minValue) % step == 0) {
            this.tempValue = tempValue;
            // For 45 this is (45 - 30) / 5 = 3. tracking is false here, so onProgressChanged will
            // not recompute the value.
            int progress = (tempValue - minValue) / step;
            seekBar.setProgress(progress);
            updateValueText();
        }
    }
    
    public void setTitle(int resid) {
        this.titleText.setText(resid);
    }
}
