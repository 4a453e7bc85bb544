/*
 * Grid of toggle buttons for choosing running modes, built from arrays of icons, label texts and
 * centre texts through an inner BaseAdapter. Per-item checked flags live in itemChecked. Most
 * state setters edit that array or a flag and then call notifyDataSetChanged, so getView redraws
 * each toggle, its label and an edge ring view that may rotate. In single-select mode
 * checkedPosition tracks the one selected item and an optional independent item is handled apart;
 * in multi-select each item toggles on its own. setItemResources creates the adapter, so setters
 * that call the adapter without a null check need it to have run first.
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
import android.widget.TextView;
import android.widget.ToggleButton;

public class NewRunningModeView extends MideaFrameLayout {
	
	/**
	 * Caches the child views of one grid cell so that a recycled convertView skips findViewById.
	 */
	public class ViewHolder {
		ToggleButton toggle;
		TextView text;
		View edgeView;
	}
	
	/**
	 * Reads all item data straight from the outer view's fields; getItem returns null and the item
	 * id is the position.
	 */
	protected class ModeItemAdapter extends BaseAdapter {

		private NewRunningModeView outerView;
		
		protected ModeItemAdapter() {
			outerView = NewRunningModeView.this;
		}
		
		@Override
		public int getCount() {
			// itemCount is the smaller of the icon and text array lengths, as set by
			// setItemResources.
			return outerView.itemCount;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if(convertView == null) {
				holder = outerView.new ViewHolder();
				convertView = LayoutInflater.from(outerView.context).inflate(R.layout.item_mode_new, null);
				holder.toggle = (ToggleButton) convertView.findViewById(R.id.mode_toggle);
				holder.text = (TextView) convertView.findViewById(R.id.mode_txt);
				holder.edgeView = convertView.findViewById(R.id.circle_edge);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A recycled cell may still carry the rotation started for an earlier checked item, so
			// it is cleared before this item's state is applied.
			holder.edgeView.clearAnimation();
			
			holder.toggle.setBackgroundResource(outerView.itemIcons[position]);
			// itemClickListener reads this tag back to learn which position was tapped.
			holder.toggle.setTag(position);
			holder.toggle.setText(outerView.itemCenterTexts[position]);
			// On and off texts are set to the same centre text, so the button does not swap its
			// label when its checked state changes.
			holder.toggle.setTextOn(outerView.itemCenterTexts[position]);
			holder.toggle.setTextOff(outerView.itemCenterTexts[position]);
			holder.toggle.setOnClickListener(outerView.itemClickListener);
			if(outerView.itemTexts != null) {
				holder.text.setText(outerView.itemTexts[position]);
			}
			holder.toggle.setChecked(outerView.itemChecked[position]);
			
			// A checked item gets a disabled label; its ring shows only when edgeRingVisible is
			// set, and it spins only when edgeRotation is also set.
			if(outerView.itemChecked[position]) {
				holder.text.setEnabled(false);
				if (outerView.edgeRingVisible){
					//启动一个动画，让环动起来
					holder.edgeView.setVisibility(View.VISIBLE);
					if(outerView.edgeRotation){
						Animation rAnimation = AnimationUtils.loadAnimation(outerView.context, R.anim.rotate_mode_circle);
						holder.edgeView.startAnimation(rAnimation);
					}
				} else {
					holder.edgeView.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.text.setEnabled(true);
				holder.edgeView.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	private Context context;
	private String[] itemTexts;
	private String[] itemCenterTexts;
	private int[] itemIcons;
	/**
	 * itemCount, checkedPosition, itemChecked and the other package-level fields are shared with
	 * the adapter and the click listener.
	 */
	int itemCount;
	private MideaGridView gridView;
	ModeItemAdapter adapter;
	/**
	 * Index of the selected item in single-select mode; it starts at 0, so the first item is
	 * checked by initStateArray, and noItemSelectedInitally sets it to -1.
	 */
	int checkedPosition = 0;
	/**
	 * -1 means no independent item.
	 */
	int independentPosition = -1;
	boolean[] itemChecked;
	AuxiliaryFunctionView.OnItemCheckedListener onItemCheckedListener;
	//单选
	boolean singleSelectMode = true;
	
	//外环是否旋转
	private boolean edgeRotation = false;
	
	private boolean edgeRingVisible = true; 
	
	/**
	 * Tap callbacks reach onItemCheckedListener only while this is true.
	 */
	boolean goListenerFlag = false;
	
	public NewRunningModeView(Context context) {
		super(context);
		initView(context);
	}

	public NewRunningModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NewRunningModeView(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);
		initView(context);
	}

	public NewRunningModeView(Context context, int[] icons, String[] texts) {
		super(context);
		initView(context);
		setItemResources(icons, texts);
	}

	/**
	 * 返回当前已选中的单选项的索引
	 * @return
	 */
	public int getItemCheckedPosition() {
		return checkedPosition;
	}
	
	/**
	 * Arrays that already exist are reused when long enough. Every center text is reset to "". In single-select
	 * mode only checkedPosition, which starts at 0, is checked.
	 */
	protected void initStateArray() {
		if (itemChecked == null || itemChecked.length < itemCount)
			itemChecked = new boolean[itemCount];
		//初始化中心文字
		if(itemCenterTexts == null || itemCenterTexts.length < itemCount){
			itemCenterTexts = new String[itemCount];
		}
		//初始化为空串
		for (int i = 0; i < itemCount; i++) {
			itemChecked[i] = false;
			itemCenterTexts[i] = "";
			// With checkedPosition at -1 after noItemSelectedInitally, no index matches, so every
			// item stays unchecked.
			if (singleSelectMode) {
				if (i == checkedPosition)
					itemChecked[i] = true;
			} 
		}
	}

	protected void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.layout_grid, this);

		gridView = (MideaGridView) findViewById(R.id.gridview);
	}

	/**
	 * itemChecked is null until setItemResources has run.
	 */
	public boolean isItemChecked(int position) {
		return itemChecked[position];
	}

	/**
	 * 运行模式选项都不选中
	 */
	public void noItemSelectedInitally() {
		// Safe to call before setItemResources and when no item is checked.
		if (itemChecked != null && checkedPosition >= 0 && checkedPosition < itemChecked.length)
			itemChecked[checkedPosition] = false;
		// With -1, no position matches checkedPosition, so in single-select mode the next tap on
		// any item other than the independent one becomes a new selection.
		checkedPosition = -1;
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
	/**
	 * 设置外环是否可见
	 */
	public void setEdgeRingVisible(boolean visible) {
		// Redraws only on a real change; adapter must already exist.
		if(edgeRingVisible != visible) {
			edgeRingVisible = visible;
			adapter.notifyDataSetChanged();
		}
	}
	public void setEdgeRotation(boolean isRotation) {
		// The adapter must already exist; the new value applies to checked items on the next
		// getView.
		this.edgeRotation = isRotation;
		adapter.notifyDataSetChanged();
	}

	public void setGoListenerFlag(boolean bGoListener) {
		this.goListenerFlag = bGoListener;
	}

	/**
	 * 设置网格的列数
	 * 
	 * @param number
	 */
	public void setGridColumnsNumber(int number) {
		if (gridView != null)
			gridView.setNumColumns(number);
	}

	/**
	 * 设置独有选项的索引号，只有单选时候才有效 在单选时，设置选中某item时通常要取消一些函数的选中，取消选中的那些就是独有性质的
	 * 
	 * @param position
	 */
	public void setIndependentItemPosition(int position) {
		// Accepted only in single-select mode and only for -1 to itemCount - 1; before
		// setItemResources itemCount is 0, so only -1 is accepted.
		if (singleSelectMode) {
			if (position >= -1 && position < itemCount)
				independentPosition = position;
		}
	}

	public void setItemCenterText(int position, String text) {
		itemCenterTexts[position] = text;
		adapter.notifyDataSetChanged();
	}
	
	public void setItemCenterTextResources(String[] text) {
		// The array is used only if it covers every item; a shorter one is ignored and nothing is
		// redrawn.
		if(text.length >= itemCount){
			itemCenterTexts = text;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置单选时某项被选中
	 * 
	 * @param position
	 */
	public void setItemCheckedPosition(int position) {
		// In single-select mode this also updates checkedPosition.
		if (position >= itemCount||position < 0)
			return;
		// In multi-select mode only this item is set, and all others keep their state.
		itemChecked[position] = true;
		if (singleSelectMode) {
			checkedPosition = position;
			for (int i = 0; i < itemCount; i++) {
				if (i != position) {
					itemChecked[i] = false;
				}
			}
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void setItemResources(int[] icons, String[] texts) {
		this.itemIcons = icons;
		this.itemTexts = texts;
		// For example, 5 icons and 4 texts give 4 items, and the fifth icon is never shown.
		itemCount = icons.length < texts.length ? icons.length : texts.length;
		// initStateArray resets every centre text to "", so setItemCenterText calls made before
		// this are lost.
		initStateArray();
		// Each call builds a fresh adapter and attaches it to the grid.
		adapter = new ModeItemAdapter();
		gridView.setAdapter(adapter);
	}

	/**
	 * 设置图标选中色状态
	 * 
	 * @param index
	 * @param isChecked
	 */
	public void setItemState(int index, boolean isChecked) {
		if (index >= itemCount||index < 0)
			return;
		// In single-select mode, a call for the currently selected item does nothing, and
		// isChecked false for any other ordinary item does nothing. For example, with
		// checkedPosition 2 and independentPosition 4, setItemState(4, true) checks item 4 while 2
		// stays checked, and setItemState(1, false) changes nothing.
		if (singleSelectMode) {
			if (index != checkedPosition) {
				if (index != independentPosition) {
					if (isChecked) {
						checkedPosition = index;
						itemChecked[index] = true;
						for (int i = 0; i < itemCount; i++) {
							if (i != index) {
								itemChecked[i] = false;
							}
						}
					}
				} else {
					itemChecked[index] = isChecked;
				}
			}
		} else {
			itemChecked[index] = isChecked;
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * 设置为多选模式
	 * 
	 * @param isMultiple
	 */
	public void setMultipleMode(boolean isMultiple) {
		// The flag changes before noItemSelectedInitally runs, and that call clears the selection
		// whichever mode is chosen.
		singleSelectMode = !isMultiple;
		noItemSelectedInitally();//多选时候也需让选中的项消失。因为多选第一项默认是选中状态！！！
	}
	
	public void setOnItemCheckedListener(AuxiliaryFunctionView.OnItemCheckedListener listener) {
		onItemCheckedListener = listener;
	}

	private OnClickListener itemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v instanceof ToggleButton){
				ToggleButton toggle = (ToggleButton)v;
				int position = (Integer) toggle.getTag();
				if (singleSelectMode) {
					// The ToggleButton has already flipped its own checked state before this
					// listener runs, so for the current selection or the independent item it is
					// set back from itemChecked and nothing else happens.
					if (position == checkedPosition
							|| position == independentPosition) {
						toggle.setChecked(itemChecked[position]);
						return;
					}
					checkedPosition = position;
					itemChecked[position] = true;
					for (int i = 0; i < itemCount; i++) {
						if (i != position) {
							itemChecked[i] = false;
						}
					}
				} else {
					// In multi-select mode a tap flips just this item.
					itemChecked[position] = !itemChecked[position];
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				//通知go跳转根据单选还是多选分别做相应的处理
				if (goListenerFlag) {
					if (onItemCheckedListener != null) {
						// Reports the tapped position and its new checked state.
						onItemCheckedListener.onChecked(NewRunningModeView.this, toggle,
								position, itemChecked[position]);
					}
				}
			}
		}
	};

	@Override
	public void setVisible(boolean visible) {
		// The slide animation starts before the visibility change, so when hiding, the view is
		// already GONE while translate_out plays.
		if (visible) {
			this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in));
			this.setVisibility(View.VISIBLE);
		} else {
			this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_out));
			this.setVisibility(View.GONE);
		}
	}
}
