/*
 * Edits a recipe's ingredient list. The "data" argument holds a JSON array of MaterialInfo, which
 * is parsed into list and shown through UgcMaterialEditAdapter in a MyListView. Rows are updated
 * by position through setMaterialName and setMaterialCount, and the add button appends a blank
 * row. save drops rows without a food name, serialises the rest back to JSON as the "data" result
 * extra and finishes. exit always asks through a dialog whether to save.
 */
package com.briletix.fridge.ty.ugc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.UgcMaterialEditAdapter;
import com.briletix.fridge.ty.common.MyListView;
import com.briletix.fridge.ty.obj.UgcShowObj.MaterialInfo;
import com.briletix.fridge.ty.util.Constant;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.view.CustomDialog;
import com.branoro.msmartsdk.common.externalLibs.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UgcMaterialEditBaseFragment extends UgcEditBaseFragment implements View.OnClickListener{
    private MyListView material;
    private TextView btn;
    private String data;
    private UgcMaterialEditAdapter adapter;
    /**
     * Both the adapter and the add button work on this one list instance, and it is null until
     * onActivityCreated runs.
     */
    private List<MaterialInfo> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = bundle.getString("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ugc_material_edit_fragment, container, false);
        material = (MyListView)view.findViewById(R.id.material);
        btn = (TextView)view.findViewById(R.id.material_add);
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (data != null) {
            // If parsing fails, the trace is printed and list stays null; the next check then
            // replaces it with an empty list.
            try {
                list = new Gson().fromJson(data,
                        new TypeToken<List<MaterialInfo>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (list == null) {
            list = new ArrayList<MaterialInfo>();
        }
        // keep a blank row for new input unless the list is already just one blank row
        if (list.size() != 1 || !TextUtils.isEmpty(list.get(0).getFoodname())) {
            MaterialInfo info = new MaterialInfo();
            list.add(info);
        }
        // The adapter gets this fragment and the same list object that save later filters.
        adapter = new UgcMaterialEditAdapter(this, list);
        material.setAdapter(adapter);
    }

    @Override
    public void save() {
        Constant.collapseSoftInputMethod(getActivity());
        // The index advances only when a row is kept, because remove shifts later rows down. For
        // example, [A, blank, blank] gives i=0 keep, i=1 remove, i=1 remove, leaving [A].
        int i = 0;
        while (i < list.size()) {
            MaterialInfo info = list.get(i);
            if (TextUtils.isEmpty(info.getFoodname())) {
                list.remove(i);
            } else {
                i++;
            }
        }
        Intent intent = new Intent();
        // If every row was blank, the extra is the JSON text "[]".
        intent.putExtra("data", new Gson().toJson(list));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    @Override
    public void exit() {
        Constant.collapseSoftInputMethod(getActivity());
        // No change check is made here, so the save-or-discard dialog appears even when nothing
        // was edited.
        CustomDialog dialog = new CustomDialog(getActivity());
        dialog.buildDeleteCookBookDialog(new CustomDialog.onClickListener() {
            @Override
            public void save() {
                UgcMaterialEditBaseFragment.this.save();
            }

            @Override
            public void cancel() {
                getActivity().finish();
            }
        }, "您是否保存修改内容");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.material_add:
                MaterialInfo info = new MaterialInfo();
                // The new blank row goes into the shared list, and refreshList redraws the list
                // view with it.
                list.add(info);
                adapter.refreshList(list);
                break;

            default:
                break;
        }

    }

    /**
     * temPos must be a valid index into list, and list must already exist, so this works only
     * after onActivityCreated.
     */
    public void setMaterialName(int temPos, String name) {
        LogUtils.Logd("dev_user", "the position is " + temPos + "and the name is " + name);
        String food_name = name;
        list.get(temPos).setFoodname(food_name);
    }

    public void setMaterialCount(int temPos, String dosage) {
        // Same index rule as setMaterialName; the dosage text is stored as given.
        list.get(temPos).setDosage(dosage);
    }
}
