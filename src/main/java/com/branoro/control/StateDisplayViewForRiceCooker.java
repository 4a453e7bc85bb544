/*
 * Builds a status panel from an inflated layout with one main state text, two key state texts and
 * three rows of summary labels. The summary labels are kept as a list of strings. Each add, remove
 * or clear changes the list and then rebuilds all three rows from it. Callers fill in the texts
 * through the setters after construction.
 */
package com.branoro.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StateDisplayViewForRiceCooker extends FrameLayout {
	private Context context;
	private LinearLayout firstSummaryContainer;
	private TextView keyStateAboveText;
	private TextView keyStateUnderText;
	private TextView mainStateText;
	private LinearLayout secondSummaryContainer;
	
	/**
	 * Holds the summary strings in the order they were added. Only the first nine of them get a
	 * view.
	 */
	private List summaryStates;
	private LinearLayout thirdSummaryContainer;
	
	public StateDisplayViewForRiceCooker(Context context) {
		super(context);
		this.initView(context);
	}
	
	public StateDisplayViewForRiceCooker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}
	
	public StateDisplayViewForRiceCooker(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}
	
	// Spreads the summary states over the three rows, three per row
	private void refreshSummaryViews() {
		// The rows are emptied and rebuilt from the list each time, so they never hold stale
		// labels.
		firstSummaryContainer.removeAllViews();
		secondSummaryContainer.removeAllViews();
		thirdSummaryContainer.removeAllViews();
		
		for (int i = 0; i < summaryStates.size(); i++) {
			SummaryStateSectionView view = new SummaryStateSectionView(
					context, (String) summaryStates.get(i));
			// The index picks the row, so index 4 goes to the second row. Index 9 or above matches
			// no branch and is left out.
			if (i < 3)
				firstSummaryContainer.addView(view);
			else if (i < 6)
				secondSummaryContainer.addView(view);
			else if (i < 9)
				thirdSummaryContainer.addView(view);
		}
	}
	
	private void initView(Context context) {
		this.context = context;
		inflate(this.context,R.layout.layout_state_display_ricecooker_new, this);
		mainStateText = (TextView) findViewById(R.id.state_value);
		keyStateAboveText = (TextView) findViewById(R.id.key_state_above);
		keyStateUnderText = (TextView) findViewById(R.id.key_state_under);
		
		firstSummaryContainer = (LinearLayout) findViewById(R.id.summary_state_container1);
		secondSummaryContainer = (LinearLayout) findViewById(R.id.summary_state_container2);
		thirdSummaryContainer = (LinearLayout) findViewById(R.id.summary_state_container3);

		// The font is loaded from the app's assets each time a view is built, and it is applied
		// only to the main state text.
		Typeface typeface = Typeface.createFromAsset(
				this.context.getAssets(), "fonts/helveticaneue_ultlt.ttf");
		this.mainStateText.setTypeface(typeface);
		summaryStates = new ArrayList();
	}
	
	/**
	 * Looks up the string for the resource id and then takes the same path as the String overload.
	 */
	public void addSummaryState(int resid) {
		addSummaryState(getContext().getResources().getString(resid));
	}
	
	public void addSummaryState(String summaryState) {
		summaryStates.add(summaryState);
		refreshSummaryViews();
	}
	
	public void clearSummaryState() {
		summaryStates.clear();
		refreshSummaryViews();
	}

	public void removeSummaryState(int resid) {
		removeSummaryState(this.context.getResources().getString(resid));
	}
	
	/**
	 * Removes only the first entry equal to the given text, so a label added twice needs two
	 * calls. The rows are rebuilt even when nothing matched.
	 */
	public void removeSummaryState(String summaryState) {
		for (int i = 0; i < summaryStates.size(); i++) {
			if (((String) summaryStates.get(i)).equals(summaryState)) {
				summaryStates.remove(i);
				break;
			}
		}
		this.refreshSummaryViews();
	}
	
	
	
	/**
	 * The background goes on the root of the inflated layout, not on this FrameLayout.
	 */
	public void setBackground(int resid) {
		getChildAt(0).setBackgroundResource(resid);
	}
	
	public void setKeyStateAbove(int resid) {
		this.keyStateAboveText.setText(resid);
	}
	
	public void setKeyStateAbove(String keyState) {
		this.keyStateAboveText.setText(keyState);
	}
	
	public void setKeyStateUnder(int resid) {
		this.keyStateUnderText.setText(resid);
	}
	
	public void setKeyStateUnder(String keyState) {
		this.keyStateUnderText.setText(keyState);
	}
	
	public void setMainState(int mainState) {
		this.mainStateText.setText(mainState);
	}
	
	public void setMainState(String mainStateStr) {
		this.mainStateText.setText(mainStateStr);
	}
}
