/*
 * Shows a title and a horizontal gallery of bars whose count is the precision; each bar's height
 * grows with its position. Selecting an item tints the bars near it and shows the position plus
 * one as a percentage in the title. The listener hears of a selection in two ways. FinelyGallery
 * reports a finger-up without a fling. When a selection arrives after the finger is up, this view
 * posts a 10 ms delayed message that reports only if the gallery has stopped scrolling.
 * setPrecision must run before any bars appear.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class FinelyGraduatedView extends MideaFrameLayout implements View.OnClickListener,
AdapterView.OnItemSelectedListener {
	private Context context;
	private LayoutInflater layoutInflater;
	private int precision;
	private TextView titleView;
	
	//Customized Gallery
	private FinelyGallery gallery;
	private FinelyAdapter adapter;
	private OnFinelyGraduateItemSelectedListener listener;
	
	public interface OnFinelyGraduateItemSelectedListener {
		public void onFinelyGraduateItemSelected(int position);
	}
	
	
	//handler use for delay
	private static final class GraduateHandler extends Handler {
		/**
		 * Holds the view weakly, so a pending message does not keep a discarded view reachable.
		 */
		private WeakReference viewRef;

		GraduateHandler(FinelyGraduatedView graduated) {
			viewRef = new WeakReference<>(graduated);
		}

		@Override
		public final void handleMessage(Message msg) {
			FinelyGraduatedView graduated = (FinelyGraduatedView)viewRef.get();
			if (graduated != null) {
				switch (msg.what){
				case 0:
					//Check whether continue drag
					if (msg.arg1 == graduated.gallery.getScrollX()) {
						graduated.gallery.setPrePosition(graduated.gallery.getSelectedItemPosition());
						if (graduated.listener != null) {
							graduated.listener.onFinelyGraduateItemSelected(graduated.gallery.getPrePosition());
						}
					} 
					return;
				}
			}
		}

	}

	private GraduateHandler handler = new GraduateHandler(this);

	public FinelyGraduatedView(Context context) {
		super(context);
		initView(context);
	}

	public FinelyGraduatedView(Context context, int titileResId, int precision) {
		super(context);		
		initView(context);	
		setTitle(titileResId);
		setPrecision(precision);
	}

	public FinelyGraduatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Setting image in gallery 
	 * @param imageView
	 * @param resId
	 * @param position
	 */
	public void configureImageView(ImageView imageView, int resId, int position) {
		
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),resId);
		Matrix mx = new Matrix();
		
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		
		// Heights run from just over 0.1 to 1.0; with precision 100, position 0 gives 0.109 and
		// position 99 gives 1.0. 0.9f is multiplied first, so the division is in float.
		float scale = 0.1f + 0.9f * (position + 1) / precision;
		
		// Width is scaled to a fifth. Height is scaled so the bar is scale times
		// Utils.dipToPx(context, 60) pixels tall, whatever the source height.
		mx.postScale(0.2f, scale * Utils.dipToPx(context, 60) / srcHeight);
		
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, mx, true);
		imageView.setImageBitmap(bitmap);
	}


	public int getPositionSelected() {
		return gallery.getSelectedItemPosition();
	} 


	protected void initView(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		inflate(this.context, R.layout.layout_finely_graduated, this);
		titleView = (TextView) findViewById(R.id.title);
		gallery = (FinelyGallery) findViewById(R.id.graduated_view);
		
	}

	public void onClick(View v) {

	}

	public void onItemSelected(AdapterView adapterView, View view, int pos, long id) {
		//Get the index of item selected		
		int selectedIndex = adapterView.indexOfChild(view);

		int count = adapterView.getChildCount(); 
		ImageView imageView;
		for(int i = 0; i < count; i++) {				
			imageView = (ImageView)adapterView.getChildAt(i).getTag();
			// The selected bar and up to three on each side are tinted and fully opaque; the
			// others are black at 102/255 (40%) alpha.
			if(Math.abs(i - selectedIndex) < 4) {
				imageView.setColorFilter(Color.parseColor("#00A2E8"));
				imageView.setAlpha(255);
			} else {
				imageView.setColorFilter(Color.BLACK);
				imageView.setAlpha(102);
			}
		}
		
		// For example, position 49 shows "50%".
		setTitle(String.valueOf(pos + 1) + "%");
		
		//check whether scroll finely
		if (gallery.isUp() && (gallery.getPrePosition() != pos)) {	
			if(listener != null) {
				handler.removeMessages(0);
				handler.sendMessageDelayed(handler.obtainMessage(0, gallery.getScrollX(), 0), 10);
			}
		}	
	}

	public void onNothingSelected(AdapterView adptV) {


	}

	@Override
	public void setBackground(int resid) {
		getChildAt(0).setBackgroundResource(resid);
	}

	public void setOnFinelyGraduateItemSelectedListener(FinelyGraduatedView.OnFinelyGraduateItemSelectedListener listener) {
		this.listener = listener;
		if(gallery != null) {
			gallery.setOnFinelyGraduateItemSelectedListener(this.listener);
		}
	}

	/**
	 * Setting prePosition too means the selection change this causes is not reported to the
	 * listener.
	 */
	public void setPositionSelected(int index) {
		if(gallery != null) {
			gallery.setSelection(index);
			gallery.setPrePosition(index);
		}		
	}
	
	/**
	 * Setting the precision of gallery
	 * @param precision
	 */
	public void setPrecision(int precision) {
		// Non-positive values are ignored. Each valid call builds a new adapter and registers this
		// view for selection events.
		if (precision <= 0) {
			return;
		}

		this.precision = precision;
		if (this.precision > 0) {			
			adapter = new FinelyAdapter();
			gallery.setAdapter(adapter);

			gallery.setSpacing(Utils.dipToPx(context, 10));
			// The gallery then reports selection only when a fling ends, not for each item passed.
			gallery.setCallbackDuringFling(false);
			gallery.setOnItemSelectedListener(this);
		}		
	}
	
	
	public void setTitle(int titleResId) {
		titleView.setText(titleResId);
	}
	
	
	public void setTitle(String title) {
		titleView.setText(title);
	}


	protected class FinelyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return FinelyGraduatedView.this.precision;		
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;		
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_finely_graduate, null);				
				imageView = (ImageView)convertView.findViewById(R.id.bar);
				convertView.setTag(imageView);
			} else {
				imageView = (ImageView)convertView.getTag();
			}

			// Every bar, new or recycled, is rebuilt and then dimmed to 40% alpha; onItemSelected
			// brightens the bars near the selection.
			configureImageView(imageView, R.drawable.black_bar, position);	
			ImageView imageView1 = (ImageView)convertView.getTag();
			imageView1.setAlpha(102);

			return convertView;
		}

	}

}
