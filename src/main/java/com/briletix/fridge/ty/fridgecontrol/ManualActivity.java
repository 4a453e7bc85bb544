/*
 * Shows a grid of fridge manual images and opens a pager on the tapped one. initView creates an
 * empty adapter and a ConnectThread for a URL built from Constant.fridgeType. The reply comes back
 * to the handler, which parses it into baseList and refreshes the grid. A grid tap collects every
 * image url into a list and passes it, with the tapped position, to ManualDetailActivity, and
 * onDestroy stops the thread.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.entity.ImageBean;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ManualActivity extends MainBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView mGridView;
    private ManualGridAdapter mAdapter;// 列表适配器对象
    private List<ImageBean> baseList;// 图片绑定用
    private ConnectThread connectThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fridgecontrol_manual);
        initView();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.mGridView);
        // The adapter starts with no data; the handler supplies the list once the reply arrives.
        mAdapter = new ManualGridAdapter(this, null);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        connectThread = new ConnectThread(
                handler,
                0,
                "http://fridge.example:8080/fridge/fileAction!getFridgeInstructions.action?"
                        + "fridgetype=" + Constant.fridgeType);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj is expected to be a JSON string whose obj1 field holds an array of
                // ImageBean. Any parse or cast failure is only printed, and the grid keeps its
                // previous data.
                JSONObject obj = new JSONObject((String) msg.obj);
                Gson gson = new Gson();
                baseList = gson.fromJson(obj.getString("obj1"),
                        new TypeToken<List<ImageBean>>() {
                        }.getType());
                mAdapter.updateData(baseList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    };

    @Override
    public void onClick(View v) {
        // Only the back view is registered for clicks, so any click finishes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ArrayList<String> deList = new ArrayList<String>();
        // The urls keep baseList order, so the grid position indexes the same image in
        // ManualDetailActivity.
        for (ImageBean manual : baseList) {
            deList.add(manual.url);
        }
        Intent intent = new Intent(this, ManualDetailActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("list", deList);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (connectThread != null)
            connectThread.stopSendMess();
        super.onDestroy();
    }

}
