/*
 * Power button that shows one of six states, each with its own text, icon, background and enabled
 * flag, all applied in setState. Taps on the inner control layout are forwarded to the listener
 * given through setOnClickListener, with this view as the source. Nothing in this class changes
 * state on a tap, so the listener decides what to show next. The two confirm states post a message
 * on delayHandler that reverts them after TIME_DELAYED unless another setState comes first. Both
 * constructors start in POWER_OFF.
 */
package com.branoro.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class PowerControlView extends MideaFrameLayout implements View.OnClickListener {
	
	/**
	 * In the two TURNING states setState disables the control and gives the icon a rotation
	 * animation.
	 */
	public enum State {
		POWER_ON, 
		POWER_TURNING_ON, 
		POWER_TURNING_OFF, 
		POWER_OFF, 
		POWER_OFF_CONFIRM, 
		POWER_ON_CONFIRM
	}
	
	/**
	 * Milliseconds an unanswered confirm state lasts before delayHandler reverts it.
	 */
	protected static final long TIME_DELAYED = 5000;
	private Context context;
	private FrameLayout controlLayout;
	/**
	 * Receives this whole view as the clicked view, not the inner layout.
	 */
	private OnClickListener clickListener;
	private ImageView icon;
	State state;
	private TextView text;
	
	/**
	 * Reverts an unanswered confirm: POWER_OFF_CONFIRM goes back to POWER_ON, and POWER_ON_CONFIRM
	 * goes back to POWER_OFF. Each state change removes the pending message, so a revert comes
	 * 5 seconds after the latest confirm.
	 */
	private Handler delayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getState() == State.POWER_OFF_CONFIRM) {
				setState(State.POWER_ON);
			} else if (getState() == State.POWER_ON_CONFIRM) {
				setState(State.POWER_OFF);
			}
		}
	};
	
	public PowerControlView(Context context) {
		super(context);
		init(context);
		setState(State.POWER_OFF);
	}

	public PowerControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setState(State.POWER_OFF);
	}

	private void init(Context context) {
		this.context = context;
		inflate(context, R.layout.layout_power_control, this);

		controlLayout = (FrameLayout) findViewById(R.id.power_control);
		controlLayout.setOnClickListener(this);
		icon = (ImageView) findViewById(R.id.power_image);
		text = (TextView) findViewById(R.id.power_text);
	}

	public State getState() {
		return state;
	}

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onClick(this);
		}
	}
	
	public void setControlBackground(int resId) {
		controlLayout.setBackgroundResource(resId);
	}

	public void setControlEnable(boolean enable) {
		controlLayout.setEnabled(enable);
	}

	public void setIcon(int res) {
		icon.setImageResource(res);
	}

	public void setIconVisible(boolean isVisible) {
		if (isVisible) {
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}
	}

	public void setImageAndText(int imageRes, int textRes) {
		setIcon(imageRes);
		setText(textRes);
	}

	/**
	 * The listener is only stored, not registered on this view itself, so it runs only for taps on
	 * controlLayout through onClick.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		clickListener = listener;
	}
	
	public void setState(State state) {
		this.state = state;
		// Removing the pending message first stops an earlier confirm from reverting this newer
		// state.
		delayHandler.removeMessages(0);
		// Loaded for every state but used only by the two TURNING states.
		Animation rAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_power_img);
		switch (this.state) {
		case POWER_OFF:
			text.setText(R.string.power_off);
			icon.setImageResource(R.drawable.power);
			icon.clearAnimation();
			setControlBackground(R.drawable.power_off_button_selector);
			controlLayout.setEnabled(true);
			this.setBackgroundResource(R.drawable.transparent);
			break;
		case POWER_ON:
			text.setText(R.string.power_on);
			icon.setImageResource(R.drawable.power_on_icon);
			icon.clearAnimation();
			setControlBackground(R.drawable.power_on_button_selector);
			controlLayout.setEnabled(true);
			this.setBackgroundResource(R.drawable.white_forground);
			break;
		case POWER_TURNING_OFF:
			text.setText(R.string.turning_off);
			icon.setImageResource(R.drawable.power_turning_off_icon);
			icon.setAnimation(rAnimation);
			setControlBackground(R.drawable.power_turning_off_bg);
			controlLayout.setEnabled(false);
			this.setBackgroundResource(R.drawable.white_forground);
			break;
		case POWER_TURNING_ON:
			// Only turning on gets a linear interpolator; turning off keeps whatever the animation
			// resource defines.
			rAnimation.setInterpolator(new LinearInterpolator());
			text.setText(R.string.turning_on);
			icon.setImageResource(R.drawable.power_turning_on_icon);
			icon.setAnimation(rAnimation);
			setControlBackground(R.drawable.power_turning_on_bg);
			controlLayout.setEnabled(false);
			this.setBackgroundResource(R.drawable.white_forground);
			break;
		// The confirm states leave this view's own background as the previous state set it, and
		// set controlLayout's background directly.
		case POWER_OFF_CONFIRM:
			text.setText(R.string.power_off_confirm);
			icon.setImageResource(R.drawable.power_off_confirm_icon);
			icon.clearAnimation();
			controlLayout.setBackgroundResource(R.drawable.power_off_confirm_selector);
			controlLayout.setEnabled(true);
			// Message what 0 matches the removeMessages(0) call above, so the next setState
			// cancels it.
			delayHandler.sendEmptyMessageDelayed(0, TIME_DELAYED);
			break;
		case POWER_ON_CONFIRM:
			text.setText(R.string.power_on_confirm);
			icon.setImageResource(R.drawable.power_on_icon);
			icon.clearAnimation();
			controlLayout.setBackgroundResource(R.drawable.power_on_button_selector);
			controlLayout.setEnabled(true);
			delayHandler.sendEmptyMessageDelayed(0, TIME_DELAYED);
			break;
		default:
			break;
		}
	}
	
	public void setText(int res) {
		text.setText(res);
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}
}
