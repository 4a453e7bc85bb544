/*
 * Shows a title above a wheel of string items and reports the settled selection to one listener.
 * Selections from the gallery, whether from selection changes or long clicks, are recorded into
 * fields, and a shared Runnable is posted 100 ms later to call the listener. Touch-down turns
 * notifications off and resets the recorded state, and touch-up turns them back on and posts any
 * selection made during the gesture. Once the Runnable has run, `notified` blocks further reports
 * until the next touch-down. Call `setItems` before reading or setting a selection, and
 * `setOnGraduateItemSelectedListener` to receive any reports.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 刻度轮
 */
public class GraduatedView extends MideaFrameLayout implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * The parent argument is this GraduatedView itself, not the gallery; view and id are the last
	 * recorded item view and id.
	 */
	public interface OnGraduateItemSelectedListener {
		public void onItemSelected(View parent, View view, int position, long id);
	}

	/**
	 * A single shared instance is posted and removed, so at most one report is pending at a time;
	 * the position is pushed in on each selection, while view and id are read from the owner when
	 * it runs.
	 */
	final class SelectionNotifier implements Runnable {
		public SelectionNotifier(OnGraduateItemSelectedListener onItemSelectedListener, View v) {
			mListener = onItemSelectedListener;
			mView = v;
		}

		public final void setPosition(int position) {
			mPosition = position;
		}

		public final String toString() {
			String s;
			s = "mPosition=" + mPosition + "mListener=" + mListener;
			return s;
		}

		/**
		 * Setting `notified` after the call makes later selection callbacks return early until the
		 * next touch-down clears it.
		 */
		public final void run() {
			mListener.onItemSelected(this.mView, owner.selectedView, mPosition, owner.selectedId);
			owner.notified = true;
		}

		private int mPosition;
		private GraduatedView owner = GraduatedView.this;
		private OnGraduateItemSelectedListener mListener;
		private View mView;
	}

	public GraduatedView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public GraduatedView(Context context, int title, String[] items) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		initView();
		setTitle(title);
		setItems(items);
	}

	public GraduatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		this.context = context;
		initView();
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			int i = event.getAction();
			// Action 0 is ACTION_DOWN: while the finger is down, selections are only recorded, and
			// -1 marks that nothing has been recorded yet in this gesture.
			if (i == 0) {
				suppressNotify = true;
				selectedPosition = -1;
				notified = false;
			} else if (i == 1) {
				// Action 1 is ACTION_UP. A selection recorded during the gesture and not yet
				// reported is posted here, so the listener fires 100 ms after release; removing it
				// first keeps a single pending run.
				suppressNotify = false;
				if (selectedPosition != -1 && !notified) {
					if (selectionListener != null) {
						removeCallbacks(selectionNotifier);
						postDelayed(selectionNotifier, 100L);
					}
				}
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Indexes `items` by the gallery's selected position, so items must be set and a position
	 * selected.
	 */
	public String getItemSelected() {
		return items[gallery.getSelectedItemPosition()];
	}

	public int getPositionSelected() {
		return this.gallery.getSelectedItemPosition();
	}

	/**
	 * Reads `this.context`, which every constructor assigns before calling this.
	 */
	protected void initView() {
		// 加载布局文件
		inflate(this.context, R.layout.layout_graduated_panel, this);
		titleView = (TextView) findViewById(R.id.title);
		gallery = (MideaGallery) findViewById(R.id.graduated_view);
	}

	/**
	 * Records the selection the same way as `onItemSelected`; returning false leaves the long
	 * click unconsumed.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		this.selectedView = view;
		this.selectedPosition = position;
		this.selectedId = id;
		if (selectionNotifier != null) {
			selectionNotifier.setPosition(selectedPosition);
		}
		if ((notified) || (selectionListener == null)) {
			return false;
		}
		if (!suppressNotify) {
			removeCallbacks(selectionNotifier);
			postDelayed(selectionNotifier, 100L);
		}
		return false;
	}

	/**
	 * When not suppressed, each call restarts the 100 ms delay, so selections at 3, 4 and 5 in
	 * quick succession produce one report, at position 5.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.selectedView = view;
		this.selectedPosition = position;
		this.selectedId = id;
		if (selectionNotifier != null) {
			selectionNotifier.setPosition(this.selectedPosition);
		}
		// Returns after recording when this gesture was already reported or no listener is set.
		if ((this.notified) || (this.selectionListener == null)) {
			return;
		}
		if (!this.suppressNotify) {
			removeCallbacks(this.selectionNotifier);
			postDelayed(this.selectionNotifier, 100L);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Selects the first item equal to s; when nothing matches, the selection is left as it was.
	 */
	public void setItemSelected(String s) {
		int index = 0;
		do {
			if (index >= itemCount)
				break;
			if (items[index].equals(s)) {
				setPositionSelected(index);
				break;
			}
			index++;
		} while (true);
	}

	public void setItems(String[] stringArray) {
		items = stringArray;
		// A null array sets the count to 0 and returns without touching the gallery.
		itemCount = items == null ? 0 : items.length;
		if (items == null)
			return;
		adapter = new GraduateAdapter();
		gallery.setAdapter(adapter);
		// Asks the gallery not to report selections during a fling, so a fling ends in one
		// selection callback.
		gallery.setCallbackDuringFling(false);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemLongClickListener(this);
	}

	public void setOnGraduateItemSelectedListener(OnGraduateItemSelectedListener onGraduateItemSelectedListener) {
		selectionListener = onGraduateItemSelectedListener;
		// Builds a new notifier bound to this listener, so a report that is already pending keeps
		// calling the old one.
		selectionNotifier = new SelectionNotifier(selectionListener, this);
	}

	public void setPositionSelected(int index) {
		// Out-of-range indexes are ignored; for example, with 5 items, index 5 does nothing.
		if (gallery == null || index < 0 || index >= itemCount)
			return;
		gallery.setSelection(index);
		// Leaves notifications suppressed, so the selection callback this triggers only records
		// the position until the next touch-up.
		suppressNotify = true;
	}

	public void setTitle(int index) {
		titleView.setText(index);
	}

	public void setTitle(String s) {
		titleView.setText(s);
	}

	/**
	 * Reads the item count and strings from the view on every call, and uses the position as the
	 * item id.
	 */
	protected class GraduateAdapter extends BaseAdapter {
		private GraduatedView owner;

		protected GraduateAdapter() {
			super();
			owner = GraduatedView.this;
		}

		public int getCount() {
			return owner.itemCount;
		}

		public Object getItem(int position) {
			return owner.items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			GraduatedView.ViewHolder holder;
			if (convertView == null) {
				holder = owner.new ViewHolder();
				convertView = owner.inflater.inflate(R.layout.item_graduate, null);
				holder.label = (TextView) convertView.findViewById(R.id.gaduate_text);
				convertView.setTag(holder);
			} else {
				holder = (GraduatedView.ViewHolder) convertView.getTag();
			}
			
			// Loads the typeface from assets on every call, including for recycled views.
			Typeface tf = Typeface.createFromAsset(owner.context.getAssets(),"fonts/HelveticaNeueLTPro_Lt.ttf");						// 设置字体
			holder.label.setTypeface(tf);

			
			holder.label.setText(owner.items[position]);
			return convertView;
		}
	}

	public class ViewHolder {
		TextView label;
		boolean selected = false;

		public ViewHolder() {
		}
	}

	private GraduateAdapter adapter;
	private Context context;
	private int itemCount;

	private String[] items;
	private MideaGallery gallery;
	private LayoutInflater inflater;
	/**
	 * True once the listener has been called for the current gesture.
	 */
	private boolean notified = false;
	private OnGraduateItemSelectedListener selectionListener;
	private SelectionNotifier selectionNotifier;
	private View selectedView;
	private int selectedPosition = -1;
	private long selectedId;
	private boolean touchEnabled = true;
	/**
	 * Starts true, so selections before the first touch-up are only recorded.
	 */
	private boolean suppressNotify = true;
	private TextView titleView;
}
