/*
 * Edits one block of cooking-step text in a single EditText, inflated from the same layout as the
 * intro editor. The "data" argument supplies the starting text. save returns the edited text as
 * the "data" extra with RESULT_OK and closes the activity. exit closes without asking only when
 * the text equals the original, and otherwise offers a save-or-discard dialog.
 */
package com.briletix.fridge.ty.ugc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.view.CustomDialog;

public class UgcCookStepEditBaseFragment extends UgcEditBaseFragment{
    private EditText content;
    private String data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // data is only read here and stays null when the fragment has no arguments.
            data = bundle.getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cook_intro_fragment, container, false);
        content = (EditText)view.findViewById(R.id.txt);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting text is skipped for null or empty input, so the EditText keeps its empty
        // default.
        if (!TextUtils.isEmpty(data)) {
            content.setText(data);
        }
    }

    @Override
    public void save() {
        Intent intent = new Intent();
        intent.putExtra("data", content.getText().toString());
        // setResult must come before finish, or the caller would not get the edited text.
        getActivity().setResult(Activity.RESULT_OK, intent);
        Constant.collapseSoftInputMethod(getActivity());
        getActivity().finish();
    }

    @Override
    public void exit() {
        Constant.collapseSoftInputMethod(getActivity());
        // The comparison is exact, so adding then deleting a character still counts as unchanged,
        // while a null original never counts as unchanged.
        if (content.getText().toString().equals(data)) {
            getActivity().finish();
        } else {
            CustomDialog dialog = new CustomDialog(getActivity());
            dialog.buildDeleteCookBookDialog(new CustomDialog.onClickListener() {
                @Override
                public void save() {
                    // Calls the fragment's save rather than the listener's own method, which would
                    // recurse forever.
                    UgcCookStepEditBaseFragment.this.save();
                }

                @Override
                public void cancel() {
                    getActivity().finish();
                }
            }, "您是否保存修改内容");
        }
    }
}
