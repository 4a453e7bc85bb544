/*
 * A 48 dp full-width popup with a search field, a speech icon and a text that dismisses it. It
 * does not search itself; it posts EventBus events that carry its EditText. The keyboard search
 * action posts a SpeechWithEditObj. The speech icon posts a SpeechWithEditText with flag true, so
 * the receiver writes the recognised words back into this field.
 */
package com.briletix.fridge.ty.foodlife;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.eventbus.obj.SpeechWithEditObj;
import com.briletix.fridge.ty.eventbus.obj.SpeechWithEditText;
import com.briletix.fridge.ty.util.CommonUtil;

import de.greenrobot.event.EventBus;

public class FoodLifePopWindow extends PopupWindow implements OnEditorActionListener,OnClickListener{
	private TextView txt;
	private EditText content;
	private ImageView speech;
	
	public FoodLifePopWindow(Context context) {
		super(context);
		// Inflated with a null parent, so the popup's size is set explicitly below rather than
		// taken from the layout root.
		View view = LayoutInflater.from(context).inflate(R.layout.home_life_popwindow, null);
		
		txt = (TextView) view.findViewById(R.id.txt);
		content = (EditText) view.findViewById(R.id.search_txt);
		speech = (ImageView) view.findViewById(R.id.speech);
		
		content.setOnEditorActionListener(this);
		content.setFocusable(true);
		content.requestFocus();
		content.setOnClickListener(this);
		txt.setOnClickListener(this);
		speech.setOnClickListener(this);
		
		setContentView(view);
        content.setFocusable(true);
        setHeight(CommonUtil.dp2px(context, 48));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A background drawable is set because PopupWindow needs one for outside touches and the
        // back key to dismiss it on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(EditorInfo.IME_ACTION_SEARCH == actionId){
			SpeechWithEditObj event1 = new SpeechWithEditObj();
			// The field itself is sent, not its text, so the receiver reads whatever the field
			// holds when it handles the event.
			event1.edit = content;
			EventBus.getDefault().post(event1);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt:
			dismiss();
			break;
		case R.id.search_txt:
			setFocusable(true);
			break;
		case R.id.speech:
			SpeechWithEditText event = new SpeechWithEditText();
			event.flag = true;
			event.content = content;
			EventBus.getDefault().post(event);
			break;
		}
	}
	
	
}
