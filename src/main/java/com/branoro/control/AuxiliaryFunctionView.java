/*
 * Shows a grid of toggle items, each with an icon, a label and optional text on the toggle, and
 * keeps each item's checked and enabled state in parallel arrays indexed by position.
 * setItemResources sizes those arrays and attaches the adapter. After that, the setters change the
 * arrays and call notifyDataSetChanged so that getView redraws every cell from them. In single
 * mode the setters keep at most one item checked. Toggle clicks go to one shared click listener,
 * which finds the item through a position Bundle tagged on each toggle.
 */
package com.branoro.control;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public class AuxiliaryFunctionView extends MideaFrameLayout {

	AuxFucItemAdapter adapter;

	private Context context;
	/**
	 * Set by setItemResources to the shorter of the icon and label arrays; the adapter's count and
	 * every range check use it.
	 */
	private int itemCount;  // actual number of items
	private int[] itemIconResources;   // item images
	/**
	 * One flag per item, created by initGrid, so it stays null until setItemResources has run;
	 * getView copies it onto each toggle.
	 */
	boolean[] checkedStates;
	private String[] itemLabels;
	private boolean[] enabledStates;
	private String[] toggleTexts;
	boolean singleMode = false;
	/**
	 * Only read in single mode, by setItemState, where it lets an item be unchecked so that no
	 * item is checked.
	 */
	boolean singleUncheckable = false;
	/**
	 * Set by setItemCenterTextResources and never cleared; while set, getView puts the text on the
	 * toggle and hides the label.
	 */
	private boolean hasCenterTexts = false;
	private MideaGridView gridView;

	/**
	 * One instance serves every toggle; getView tags each toggle with a Bundle holding its
	 * position so the clicks can be told apart.
	 */
	private View.OnClickListener clickListener = new AuxiliaryClickListener(this); 


	OnItemCheckedListener listener;
	public static final int VIEW_ID = 4352 + 1;
	

	/**
	 * Only inflates the grid. The state arrays and adapter stay null until setItemResources is
	 * called, and the state getters and setters below depend on them.
	 */
	public AuxiliaryFunctionView(Context context) {
		super(context);
		this.context = context;

		initView();
	}
	
	public AuxiliaryFunctionView(Context context, int[] itemResources, String[] itemLabels) {
		super(context);
		this.context = context;
		
		initView();
		setItemResources(itemResources, itemLabels);
	}
	
	public AuxiliaryFunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	
	
	public int getItemCheckedCount() {
		int count = 0;
		for(int i = 0; i < checkedStates.length; i ++) {
			if (checkedStates[i]) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns the lowest checked index, but only in single mode; outside single mode, or with
	 * nothing checked, it returns -1 even when items are checked.
	 */
	public int getItemCheckedPosition() {
		if (singleMode) {
			for(int i = 0; i < checkedStates.length; i++) {
				if (checkedStates[i]) {
					return i;
				}
			}
		} 
		
		return -1;
	}
	
	/**
	 * An out-of-range position gives false rather than an index error; getItemEnabledState and
	 * getToggleText (null) follow the same rule.
	 */
	public boolean getItemCheckedState(int position) {
		if (position < 0 || position >= itemCount) {
			return false;
		}
		
		return checkedStates[position];
	}
	
	
	public boolean getItemEnabledState(int position) {
		if (position < 0 || position >= itemCount) {
			return false;
		}
		
		return enabledStates[position];
	}
	
	
	public String getToggleText(int position) {		
		if(position < 0||position >= itemCount) {
			return null;
		}				
		return toggleTexts[position];
	}
	
	
	/**
	 * Resets every item to unchecked and enabled with empty toggle text, then attaches a fresh
	 * adapter, so calling setItemResources again discards earlier states and texts.
	 */
	protected void initGrid() {
		if (itemIconResources == null || itemLabels == null) {
			return;
		}
		
		checkedStates = new boolean[itemCount];
		enabledStates = new boolean[itemCount];
		toggleTexts = new String[itemCount];
		
		for(int i = 0; i < checkedStates.length; i ++) {
			checkedStates[i] = false;
			enabledStates[i] = true;
		}		
		for(int i = 0; i <toggleTexts.length;i++) {
			toggleTexts[i] = "";
		}
		
		adapter = new AuxFucItemAdapter();
		gridView.setAdapter(adapter);
	}
	
	protected void initView() {
		inflate(context, R.layout.layout_grid, this);
		gridView = (MideaGridView) findViewById(R.id.gridview);
	}

	
	/**
	 * Loops over itemCount.
	 */
	public void setAllitemUnchecked() {
		int n = itemCount;
		for(int i = 0; i < n; i ++) {
			checkedStates[i] = false;
			if(adapter != null) { 
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Applies the resource to the inflated layout root (child 0), not to this frame itself.
	 */
	@Override
	public void setBackground(int resid) {
		getChildAt(0).setBackgroundResource(resid);
	}

	
	public void setGridColumnsNumber(int numColumns) {
		if (gridView != null) {
			gridView.setNumColumns(numColumns);
		}
	}
	
	/**
	 * Ignored unless there is a text for every item. The given array is kept rather than copied,
	 * so setToggleTextOn later writes into it, and entries past itemCount are never shown.
	 */
	public void setItemCenterTextResources(String[] texts) {
		if(texts.length>=itemCount){
		hasCenterTexts = true;
		toggleTexts = texts;
		adapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * Can only check, never uncheck. A disabled or out-of-range position is ignored, and other
	 * items are cleared only in single mode.
	 */
	public void setItemCheckedPosition(int position) {
		if (position < 0 || position >= itemCount) {
			return;
		}
		
		if (!enabledStates[position]) {
			return;
		}
		
		checkedStates[position] = true;
		if (singleMode) {
			for(int i = 0; i < itemCount; i ++) {
				if (i != position) {
					checkedStates[i] = false;
				}
			}		
		} 
		
		adapter.notifyDataSetChanged();
	}
	
	
	public void setItemEnable(int position, boolean enabled) {
		if (position < 0 || position >= itemCount) {
			return;
		}
			
		if (enabledStates[position] == enabled) {
			return;
		} else {
			enabledStates[position] = enabled;
		}
		
		adapter.notifyDataSetChanged();
	}
	
	public void setItemResources(int[] itemResources, String[] labels) {		
		this.itemIconResources = itemResources;
		this.itemLabels = labels;
		
		// For example, 5 icons and 4 labels give 4 items; the fifth icon is never shown.
		itemCount = Math.min(itemIconResources.length, itemLabels.length);

		initGrid();
	}
	
	/**
	 * Unlike setItemCheckedPosition, this ignores the enabled state and can uncheck.
	 */
	public void setItemState(int position, boolean state) {
		if (position < 0 || position >= itemCount) {
			return;
		}

		checkedStates[position] = state;
		if (singleMode) {
			// Without singleUncheckable, a false request is turned into true. For example, with
			// item 2 checked, setItemState(1, false) leaves item 1 checked and clears item 2.
			if (!singleUncheckable) {
				checkedStates[position] = true;
			} 
			
			for(int i = 0; i < itemCount; i ++) {
				if (i != position) {
					checkedStates[i] = false;
				}
			}		
		} //end of if.
		
		adapter.notifyDataSetChanged();
		
	}

	
	public void setItemsAllEnable(boolean enabled) {
		for(int i = 0; i < itemCount; i ++) {
			enabledStates[i] = enabled;
		}
		
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Called when toggle button is checked.
	 * @param listener
	 */
	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Also checks item 0 without clearing other items, even when the flag is false, so
	 * getItemCheckedPosition then returns 0.
	 */
	public void setSingleMode(boolean flag) {
		singleMode = flag;
		checkedStates[0] = true;	
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Has effect only while single mode is on; it also unchecks the currently checked item,
	 * leaving nothing checked.
	 */
	public void setSingleUncheckable(boolean uncheckable) {
		if (singleMode) {
			singleUncheckable = uncheckable;		
			int checkedPosition = getItemCheckedPosition();
			// nothing may be checked at all
			if (checkedPosition >= 0) {
				checkedStates[checkedPosition] = false;
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	public void setToggleTextOn(int position, String text) {
		if(position < 0 || position >= itemCount) {
			return;
		}
		
		toggleTexts[position] = text;
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Caches a cell's child views in that cell's tag so that recycled cells skip the view lookups.
	 */
	public class ViewHolder {
		ToggleButton toggleButton;
		TextView textView;
		ImageView disableLayer;
	}

	public interface OnItemCheckedListener {
		public void onChecked(View v, ToggleButton toggleButton, int position, boolean isChecked);
	}	
	
	public class AuxFucItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return AuxiliaryFunctionView.this.itemCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the icon's resource id (boxed), not a view or label.
			return AuxiliaryFunctionView.this.itemIconResources[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AuxiliaryFunctionView.this.context).inflate(R.layout.item_axl_func, null);
				holder.disableLayer = (ImageView) convertView.findViewById(R.id.disable_layer);
				holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.image_toggle);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A new Bundle is set on every call because a recycled cell may now show a different
			// position.
			Bundle b = new Bundle();
			b.putInt("position", position);
			holder.toggleButton.setTag(b);
			holder.toggleButton.setBackgroundResource(itemIconResources[position]);
			holder.toggleButton.setOnClickListener(AuxiliaryFunctionView.this.clickListener);
			holder.toggleButton.setChecked(checkedStates[position]);
			// Without center texts, this text can be replaced by the toggle's on/off text when its
			// checked state changes later.
			holder.toggleButton.setText(toggleTexts[position]);
			if (hasCenterTexts) {
				holder.toggleButton.setText(toggleTexts[position]);
				// Setting the on and off texts to the same string keeps the text fixed whichever
				// way the toggle is checked.
				holder.toggleButton.setTextOff(toggleTexts[position]);
				holder.toggleButton.setTextOn(toggleTexts[position]);
				holder.textView.setVisibility(View.GONE);
			}
			
			// A disabled item shows its overlay, greys its label and refuses clicks.
			if (enabledStates[position]) {
				holder.disableLayer.setVisibility(View.GONE);
				holder.textView.setTextColor(getResources().getColor(R.color.grey_medium));
				holder.toggleButton.setEnabled(true);
			} else {
				holder.disableLayer.setVisibility(View.VISIBLE);
				holder.textView.setTextColor(getResources().getColor(android.R.color.darker_gray));
				holder.toggleButton.setEnabled(false);
			}

			holder.textView.setText(itemLabels[position]);
			return convertView;
		}

	}	

}
