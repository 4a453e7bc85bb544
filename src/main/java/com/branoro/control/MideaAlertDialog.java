/*
 * Builds a dialog whose content holds a title, a message and a toggle row, inflated once in the
 * constructor and passed to the base class through `setView`. Because a content view is set, the
 * base dialog shows it in place of its own message, and the setters here write straight to the
 * inflated views. They therefore take effect before or after the dialog is shown.
 */
package com.branoro.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class MideaAlertDialog extends MideaDialog {

    public MideaAlertDialog(Context context) {
        super(context);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a parent given, inflate attaches the layout to frame and returns frame, so the
        // lookups below search inside it.
        View view = inflater.inflate(R.layout.layout_dialog_alert, frame);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        toggle = (ToggleButton) view.findViewById(R.id.switch_toggle);
        toggleLayout = view.findViewById(R.id.toggle_layout);
        this.setView(view);
    }

    /**
     * Replaces any listener set before.
     */
    public void addToggleCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        toggle.setOnCheckedChangeListener(listener);
    }

    public boolean getToggleCheckedState() {
        return toggle.isChecked();
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setToggleChecked(boolean isChecked) {
        toggle.setChecked(isChecked);
    }

    public void setToggleVisible(boolean isVisible) {
        // GONE hides the whole toggle row, including its space.
        if (isVisible) {
            toggleLayout.setVisibility(View.VISIBLE);
        } else {
            toggleLayout.setVisibility(View.GONE);
        }
    }

    private TextView titleView;
    private TextView messageView;
    private ToggleButton toggle;
    private View toggleLayout;
}
