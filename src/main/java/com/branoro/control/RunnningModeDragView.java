/*
 * Shows a drag-reorderable grid of mode toggles built from a list of HashMap items, each holding
 * an index, a background image, a center text, a text below and an optional new flag. Either
 * setItemResources overload fills dataList and attaches a new ModeItemAdapter, which implements
 * MideaDragGridBaseAdapter's reorderItems and setHideItem, to the MideaDragGridView. Checked state
 * lives apart from the list in checkedItems as item indexes rather than grid positions, so it does
 * not move when items are reordered; singleMode keeps it to one entry. The item-click handler does
 * not change checkedItems itself: when goListenerFlag is set it only reports the toggle's opposite
 * state to the OnItemCheckedListener, leaving the caller to call setItemCheckedIndex or
 * setItemUncheckedIndex.
 */
package com.branoro.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RunnningModeDragView extends MideaFrameLayout
{
    public interface OnItemCheckedListener
    {
        /**
         * index receives the grid position from the click handler, and isChecked the state the
         * toggle would move to, the inverse of its current one.
         */
        void onChecked(final View v, final ToggleButton button,
                       final int index, final boolean isChecked);
    }
    
    protected class ModeItemAdapter
                                           extends
                                               BaseAdapter
                                           implements
                                               MideaDragGridBaseAdapter
    {
        /**
         * Same list object the outer view passes in, so reorderItems changes the order that
         * getDataList returns.
         */
        private List       data;
        private int        margin;
        /**
         * Grid position drawn invisible; -1 hides no cell.
         */
        private int        hideIndex = -1;

        public ModeItemAdapter(List list)
        {
            super();
            data = list;
            // Pixel size used as the first row's top margin and the trailing partial row's bottom
            // margin.
            margin = getResources().getDimensionPixelOffset(
                    R.dimen.running_mode_drag_view_margin);
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        public List getDataList()
        {
            return data;
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                
                convertView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.item_mode_new,
                                 parent,
                                 false);
                viewHolder.toggleButton = (ToggleButton) convertView
                        .findViewById(R.id.mode_toggle);
                viewHolder.modeText = (TextView) convertView
                        .findViewById(R.id.mode_txt);
                viewHolder.circleEdge = convertView
                        .findViewById(R.id.circle_edge);
                viewHolder.newImage = convertView
                        .findViewById(R.id.is_new_image);
                viewHolder.disableLayer = (ImageView) convertView
                        .findViewById(R.id.disable_layer);
                viewHolder.frameLayout = (FrameLayout) convertView
                        .findViewById(R.id.frame_layout);
                // The holder goes under R.id.tag_view so the separate R.id.tag_button key can
                // carry the toggle for the click handler.
                convertView.setTag(R.id.tag_view, viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag(R.id.tag_view);
            }
            
            // Only the first row gets a top margin, and only a trailing partial row gets a bottom
            // margin. With 7 items and 3 columns, positions 0-2 get the top margin; 7 - 7 % 3 = 6,
            // so position 6 gets the bottom margin. With 6 items no cell gets a bottom margin. The
            // columns field follows the value passed to setGridColumnsNumber.
            if(position >= 0 && position < columns)
            {
                ((RelativeLayout.LayoutParams)viewHolder.frameLayout.getLayoutParams()).topMargin = margin;
                ((RelativeLayout.LayoutParams)viewHolder.frameLayout.getLayoutParams()).bottomMargin  = 0;
            }
            else if(position >= getCount() - getCount() % columns && position < getCount())
            {
                ((RelativeLayout.LayoutParams)viewHolder.frameLayout.getLayoutParams()).bottomMargin = margin;
                ((RelativeLayout.LayoutParams)viewHolder.frameLayout.getLayoutParams()).topMargin  = 0;
            }
            else 
            {
                ((RelativeLayout.LayoutParams)viewHolder.frameLayout.getLayoutParams()).topMargin = 0;
                ((RelativeLayout.LayoutParams)viewHolder.frameLayout.getLayoutParams()).bottomMargin = 0;
            }

            // set data
            HashMap item = (HashMap) data.get(position);

            // item_index is the caller's mode index, not the grid position; the checked test and
            // the toggle's tag use it, so both stay with the item after it is dragged elsewhere.
            int index = (Integer) item.get("item_index");

            viewHolder.circleEdge.clearAnimation();

            // item_image is a drawable resource id used as the toggle's background.
            viewHolder.toggleButton.setBackgroundResource((Integer) item
                    .get("item_image"));
            viewHolder.toggleButton.setTag(Integer.valueOf(index));

            CharSequence text = (CharSequence) item.get("item_text_center");
            // The same text is set for checked and unchecked states, so toggling does not swap the
            // label for ToggleButton's own on or off text.
            viewHolder.toggleButton.setText(text);
            viewHolder.toggleButton.setTextOn(text);
            viewHolder.toggleButton.setTextOff(text);
            // Read back by the item-click handler in initView to get this cell's toggle.
            convertView.setTag(R.id.tag_button, viewHolder.toggleButton);

            if (!data.isEmpty()) {
                viewHolder.modeText
                        .setText((CharSequence) item.get("item_text_down"));
            }

            // index is boxed for contains, and checkedItems holds Integer values, so the match is
            // by value.
            if (checkedItems.contains(index))
            {
                viewHolder.toggleButton.setChecked(true);
                viewHolder.modeText.setEnabled(false);
                if (edgeRingVisible)
                {
                    viewHolder.circleEdge.setVisibility(View.VISIBLE);
                    if (edgeRotation)
                    {
                        Animation circleAnimation = AnimationUtils
                                .loadAnimation(context,
                                               R.anim.rotate_mode_circle);
                        viewHolder.circleEdge.startAnimation(circleAnimation);
                    }
                } else {
                    viewHolder.circleEdge.setVisibility(View.INVISIBLE);
                }
                // Under CLICK_DISABLE_UNCHECKED a checked cell clears the disable layer it may
                // have carried while unchecked, so it can be pressed again.
                if (clickStatus == CLICK_DISABLE_UNCHECKED) {
                    viewHolder.disableLayer.setVisibility(View.GONE);
                    viewHolder.toggleButton.setEnabled(true);
                }
            } else {
                
                viewHolder.toggleButton.setChecked(false);
                viewHolder.modeText.setEnabled(true);
                viewHolder.circleEdge.setVisibility(View.INVISIBLE);
                // Any status other than CLICK_ENABLE_UNCHECKED covers and disables unchecked
                // cells, so under CLICK_DISABLE_UNCHECKED only checked cells respond.
                if (clickStatus != CLICK_ENABLE_UNCHECKED) {
                    viewHolder.disableLayer.setVisibility(View.VISIBLE);
                    viewHolder.toggleButton.setEnabled(false);
                } else {
                    viewHolder.disableLayer.setVisibility(View.GONE);
                    viewHolder.toggleButton.setEnabled(true);
                }
            }

            // items built from arrays carry no "item_is_new" entry
            if(Boolean.TRUE.equals(item.get("item_is_new"))) {
                viewHolder.newImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newImage.setVisibility(View.GONE);
            }

            // Set both ways on every bind, since a recycled view may be the one hidden earlier.
            if (position == hideIndex) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }


        @Override
        public void reorderItems(int originalPosition, int newPosition)
        {
            // The swaps bubble the item one step at a time. Moving position 1 to 3 in A,B,C,D:
            // swap 1,2 gives A,C,B,D, and swap 2,3 gives A,C,D,B.
            HashMap tempObject = (HashMap) data.get(originalPosition);
            if (originalPosition < newPosition)
            {
                for (int i = originalPosition; i < newPosition; i++) {
                    Collections.swap(data, i, i + 1);
                }

            } else if (originalPosition > newPosition)
            {
                for (int i = originalPosition; i > newPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            // The swaps have already put tempObject at newPosition; when both positions are equal
            // neither loop runs and this writes the item back in place.
            data.set(newPosition, tempObject);
        }
        
        @Override
        public void setHideItem(int hidePosition) {
            // Passing -1 shows every cell again.
            hideIndex = hidePosition;
            // refresh drag grid view
            notifyDataSetChanged();
        }
        
    }
    
    public class ViewHolder {
        FrameLayout  frameLayout;
        ImageView    disableLayer;
        TextView     modeText;
        ToggleButton toggleButton;
        View         circleEdge;
        View         newImage;
    }

    /**
     * Values for clickStatus, which decides whether unchecked cells are disabled.
     */
    public final static int CLICK_ENABLE_UNCHECKED = 0x00;
    public final static int CLICK_DISABLE_UNCHECKED = 0x01;
	private Context                  context;

    /**
     * setItemResources(List) replaces this list, while the array overload adds its items to the
     * current one.
     */
    private List                     dataList = new ArrayList();

    // point to the adapter of drag gridview
    ModeItemAdapter                  adapter;

    /**
     * Bounds the loop in setItemCenterTextResources and the length it requires.
     */
    private int                      itemCount;

    private int[]                    itemImages;

    private String[]                 itemTexts;

    private String[]                 centerTexts;

    private MideaDragGridView        dragGridView;

    // save all the checked items
    ArrayList                        checkedItems = new ArrayList();

    // index of the last checked item
    int                              checkedIndex = -1;

    // whether only one item can be checked at a time
    boolean                          singleMode   = true;

    private boolean                  edgeRotation = false;

    private boolean                  edgeRingVisible = true;

    OnItemCheckedListener            checkedListener;

    /**
     * Off by default, so item clicks notify nothing until setGoListenerFlag(true).
     */
    boolean                          goListenerFlag = false;

    private int                      clickStatus = CLICK_ENABLE_UNCHECKED;

    /**
     * The margin rules in getView divide by this, so it has to match the grid's column count;
     * setGridColumnsNumber keeps the two in step.
     */
    private int                      columns = 3;

	public RunnningModeDragView(Context context)
    {
		super(context);
        initView(context);
	}

    public RunnningModeDragView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public RunnningModeDragView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RunnningModeDragView(Context context, int[] itemImages, String[] itemTexts, int[] itemIndex)
    {
        super(context);
        initView(context);
        // initView has to come first because setItemResources hands the adapter to dragGridView.
        setItemResources(itemImages, itemTexts, itemIndex);
    }


    public List getDataList() {
        // adapter is created only by setItemResources, so this needs that call first.
        return adapter.getDataList();
    }

    public int getItemCheckedIndex() {
        return checkedIndex;
    }

    public ArrayList getItemCheckedList()
    {
        // Returns the live list, so changes by the caller alter which cells draw as checked at the
        // next redraw.
        return checkedItems;
    }
    
    protected void initView(Context context)
    {
        this.context = context;
        inflate(context, R.layout.layout_drag_grid, this);
        dragGridView = (MideaDragGridView)findViewById(R.id.gridview);  

        dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle was stored under R.id.tag_button by getView; position is sent, not
                // the item's index.
                ToggleButton button = (ToggleButton) view.getTag(R.id.tag_button);
                if (button != null && goListenerFlag && checkedListener != null)
                {
                    checkedListener.onChecked(view,
                            button,
                            position,
                            !button.isChecked());
                }
            }
        });
    }

    public boolean isItemCheckedIndex(int index)
    {
        return checkedItems.contains(index);
    }

    public void noItemSelectedInitally()
    {
        // Uses adapter without a null check, so it, setMultipleMode and setEdgeRingVisible need an
        // adapter to exist.
        checkedItems.clear();
        checkedIndex = -1;
        adapter.notifyDataSetChanged();
    }

    public void setClickStatus(int clickStatus) {
        // No redraw here; the new status shows at the next notifyDataSetChanged.
        this.clickStatus = clickStatus;
    }

    public void setEdgeRingVisible(boolean edgeRingVisible)
    {
        if (this.edgeRingVisible != edgeRingVisible)
        {
            this.edgeRingVisible = edgeRingVisible;
            adapter.notifyDataSetChanged();
        }
    }
    
    public void setEdgeRotation(boolean rotation)
    {
        edgeRotation = rotation;
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    public void setGoListenerFlag(boolean flag) {
        this.goListenerFlag = flag;
    }

    public void setGridColumnsNumber(int number)
    {
        if (dragGridView != null)
        {
            dragGridView.setNumColumns(number);
            // columns only changes together with the grid, so the margin rules keep the grid's
            // real column count.
            columns = number;
        }
    }

    public void setItemCenterText(int position, String text)
    {
        // centerTexts must already be set, by setItemCenterTextResources, and position must be
        // within both centerTexts and dataList.
        centerTexts[position] = text;
        ((HashMap) dataList.get(position)).put("item_text_center", text);
        adapter.notifyDataSetChanged();
    }

    public void setItemCenterTextResources(String[] itemTexts)
    {
        // Check whether the number of modes should be consistent
        if(itemTexts.length >= itemCount){
        // Only an array with at least itemCount entries is accepted. With 4 items, a 3-entry
        // array is ignored and a 4-entry array replaces the current one.
        this.centerTexts = itemTexts;
        // the adapter reads the center text from the data maps
        for (int i = 0; i < itemCount; i++) {
            ((HashMap) dataList.get(i)).put("item_text_center", itemTexts[i]);
        }
        adapter.notifyDataSetChanged();
        }
    }
    
    public void setItemCheckedIndex(int index)
    {
        // in single mode, clear up to 1 checked items
        if (singleMode)
        {
            // In multiple mode nothing is removed, so checking the same index twice stores it
            // twice.
            checkedItems.clear();
        }
        
        // checkedIndex always follows the last index checked, even in multiple mode.
        checkedIndex = index;
        checkedItems.add(Integer.valueOf(index));
        
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
    
    public void setItemResources(List dataList) {

        // 传入image list方式的重新刷新子页面界面
        this.dataList = dataList;
        // itemCount follows the new list size; earlier checks are dropped, while checkedIndex
        // keeps its value.
        itemCount = this.dataList.size();
        checkedItems.clear();
        adapter = new ModeItemAdapter(dataList);
        dragGridView.setAdapter(adapter);

    }

    public void setItemResources(int[] itemImages, String[] itemTexts, int[] itemIndex)
    {

        // use the shorter of the image and text arrays
        this.itemImages = itemImages;
        this.itemTexts = itemTexts;
        // 5 images and 4 texts give 4 items. itemIndex, and centerTexts once set, must have at
        // least that many entries; without centerTexts the center text is empty.
        itemCount = itemImages.length < itemTexts.length ? itemImages.length : itemTexts.length;

        for (int i = 0; i < itemCount; i++) {
            // prepare each data item
            HashMap item = new HashMap();
            // itemIndex needs at least itemCount entries.
            item.put("item_index", itemIndex[i]);
            item.put("item_image", this.itemImages[i]);
            item.put("item_text_center", centerTexts == null ? "" : centerTexts[i]);
            item.put("item_text_down", this.itemTexts[i]);
            dataList.add(item);
        }

        // Each call builds a new adapter over dataList and attaches it, redrawing every cell.
        adapter = new ModeItemAdapter(dataList);
        dragGridView.setAdapter(adapter);
    }

    public void setItemUncheckedIndex(int index) {
        // in single mode, clear up to 1 checked items
        if (singleMode) {
            checkedItems.clear();
            // In single mode the index argument is not compared; any call clears the one check.
            checkedIndex = -1;
        } else {
            // Boxing selects remove(Object), removing the first matching entry rather than the
            // entry at that position; a duplicate stored earlier still counts as checked.
            checkedItems.remove(Integer.valueOf(index));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public void setMultipleMode(boolean multiple)
    {
        singleMode = !multiple;
        // Switching either way clears every check.
        noItemSelectedInitally();
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener)
    {
        checkedListener = listener;
    }


    @Override
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // Starts the slide-in or slide-out animation and sets visibility on each call, even
            // when the visibility already matches.
            this.startAnimation(AnimationUtils.loadAnimation(context,
                                         R.anim.translate_in));
            this.setVisibility(View.VISIBLE);
        } else
        {
            this.startAnimation(AnimationUtils.loadAnimation(context,
                                         R.anim.translate_out));
            this.setVisibility(View.GONE);
        }
    }
}
