/*
 * Shows a grid of selectable modes, each cell an image with an optional label, and marks at most
 * one position as checked. setItemResources stores the arrays and attaches a new ModeItemAdapter
 * to the grid inflated from layout_grid. The adapter rebuilds every cell from those arrays and
 * from checkedPosition. Tapping an image reads the position kept in its tag, makes it the checked
 * position, redraws the grid and then notifies the OnModeSelectedListener.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class RunningModeView extends MideaFrameLayout {

	/**
	 * Receives the tapped image view and its grid position, after the grid has already been
	 * redrawn with that position checked.
	 */
	public interface OnModeSelectedListener {
		void onSelected(View v, int position);
	}

	public class ViewHolder {
		View circleEdge;
		ImageView modeImage;
		TextView modeText;
	}

	protected class ModeItemAdapter extends BaseAdapter {

		protected ModeItemAdapter() {
		}

		@Override
		public int getCount() {
			return itemCount;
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
			ViewHolder viewHolder;
			// Cells are recycled, so the holder is built once on first inflation, stored as the
			// view's tag, and fetched back on later binds.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.item_mode, null);
				viewHolder.modeImage = (ImageView) convertView.findViewById(R.id.mode_img);
				viewHolder.modeText = (TextView) convertView.findViewById(R.id.mode_txt);
				viewHolder.circleEdge = convertView.findViewById(R.id.circle_edge);
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			// set data
			viewHolder.modeImage.setImageResource(itemImages[position]);

			// Enabled state and ring are reset on every bind, because a recycled cell may have
			// been the checked one; the branch below overrides them only for checkedPosition.
			viewHolder.modeImage.setEnabled(true);
			viewHolder.modeText.setEnabled(true);
			viewHolder.circleEdge.clearAnimation();
			viewHolder.circleEdge.setVisibility(View.INVISIBLE);

			// The position goes in the image's tag so the single shared itemClickListener can tell
			// which cell was tapped.
			viewHolder.modeImage.setTag(new Integer(position));
			viewHolder.modeImage.setOnClickListener(itemClickListener);

			// With itemTexts null the labels stay as inflated; when given, the array needs at
			// least itemCount entries.
			if (itemTexts != null) {
				viewHolder.modeText.setText(itemTexts[position]);
			}

			// A checkedPosition of -1, or anything outside 0 to itemCount-1, matches no cell, so
			// nothing shows as checked.
			if (position == checkedPosition) {
				viewHolder.modeImage.setEnabled(false);
				viewHolder.modeText.setEnabled(false);
				if (edgeRingVisible) {
					viewHolder.circleEdge.setVisibility(View.VISIBLE);
					if (edgeRotation) {
						// A fresh animation is started on each bind, since clearAnimation above
						// removed any earlier one.
						Animation circleAnimation = AnimationUtils.loadAnimation(context,
								R.anim.rotate_mode_circle);
						viewHolder.circleEdge.startAnimation(circleAnimation);
					}
				}
			}

			return convertView;
		}
	}

	private Context context;

	ModeItemAdapter adapter;

	private int itemCount;

	private int[] itemImages;

	private String[] itemTexts;

	private MideaGridView gridView;

	/**
	 * Starts at 0, so the first item shows as checked until a setter changes it.
	 */
	int checkedPosition = 0;

	private boolean edgeRotation = false;

	private boolean edgeRingVisible = true;

	OnModeSelectedListener listener;

	public RunningModeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public RunningModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public RunningModeView(Context context, int[] itemImages, String[] itemTexts) {
		super(context);
		this.context = context;
		initView();
		// initView must run first because setItemResources hands the new adapter to gridView.
		setItemResources(itemImages, itemTexts);
	}

    public int getCheckedItemPosition() {
        return checkedPosition;
    }

	protected void initList() {
		adapter = new ModeItemAdapter();
		gridView.setAdapter(adapter);
	}

	protected void initView() {
		inflate(context, R.layout.layout_grid, this);
		gridView = (MideaGridView) findViewById(R.id.gridview);
	}

	/**
	 * Uses adapter without a null check, so this and setEdgeRotation need setItemResources to have
	 * run first.
	 */
	public void setEdgeRingVisible(boolean edgeRingVisible) {
		if (this.edgeRingVisible != edgeRingVisible) {
			this.edgeRingVisible = edgeRingVisible;
			adapter.notifyDataSetChanged();
		}
	}

	public void setEdgeRotation(boolean rotation) {
		this.edgeRotation = rotation;
		adapter.notifyDataSetChanged();
	}

	public void setGridColumnsNumber(int number) {
		if (gridView != null) {
			gridView.setNumColumns(number);
		}
	}

	/**
	 * itemCount comes from the image array alone, and each call replaces the adapter, which
	 * redraws every cell.
	 */
	public void setItemResources(int[] images, String[] texts) {
		itemImages = images;
		itemTexts = texts;
		itemCount = itemImages.length;

		initList();
	}

	/**
	 * Out-of-range positions are ignored and the current check stays; with 4 items, both 4 and -1
	 * change nothing.
	 */
	public void setItemStateChecked(int position) {
		if (position >= 0 && position < itemCount) {
			checkedPosition = position;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * -1 matches no cell, so true shows nothing checked, while false restores the first item.
	 */
	public void setNoItemSelectedInitally(boolean noitem) {
		if (noitem) {
			checkedPosition = -1;
		} else {
			checkedPosition = 0;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void setOnModeSelectedListener(OnModeSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike setItemStateChecked, any value is stored, so -1 or a position past the end removes
	 * the visible check.
	 */
	public void setPositionCheckedState(int position) {
		checkedPosition = position;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the position getView stored; the check is applied and the grid redrawn
			// before the listener runs.
			int position = (Integer) v.getTag();

			setItemStateChecked(position);

			if (listener != null) {
				listener.onSelected(v, position);
			}

		}
	};
}
