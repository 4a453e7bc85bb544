/*
 * Shows a list of shared-device entries and lets the user start a new family share. onCreate
 * creates the data list, builds the views and an adapter over that list, then fills it with seven
 * entries and pushes them to the adapter. Tapping the top layout opens the QR scan screen, and
 * deleteDatePostion removes one entry and refreshes the list.
 */
package com.briletix.fridge.ty.fridgecontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.CloudShareAdapter;
import com.briletix.fridge.ty.common.BaseActivity;
import com.briletix.fridge.ty.obj.CloudShareObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：共享设备界面
 */
public class CloudShareActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_share_layout);
        // Must run before initView, which hands this list to the adapter's constructor.
        data=new ArrayList<CloudShareObj>();
        initView();
        // Runs after initView because it calls refreshList on the adapter created there.
        addTestData();

    }

    private void addTestData() {
        data.clear();
        // All seven entries get the same image URL and a username from testuser0 to testuser6.
        for (int i=0;i<7;i++)
        {
            CloudShareObj obj=new CloudShareObj();
            obj.setImageUrl("http://t10.baidu.com/it/u=3183736932,4052779429&fm=32&s=EB134F884A715680074334470300C0B1&w=800&h=533&img.JPEG");
            obj.setUsername("testuser"+i);
            data.add(obj);
        }
        adapter.refreshList(data);
    }

    private TextView mCloudShareTxt;
    private RelativeLayout mCloudShareLayout;
    private ListView mCloudList;
    private CloudShareAdapter adapter;
    private List<CloudShareObj> data;
    private void initView() {
        initHead();
        setTitleText("共享设备");
        mCloudShareLayout= (RelativeLayout) findViewById(R.id.cloud_share_layout);
        mCloudShareTxt= (TextView) findViewById(R.id.cloud_share_txt);
        mCloudList= (ListView) findViewById(R.id.cloud_share_list);

        mCloudShareLayout.setOnClickListener(this);
        adapter = new CloudShareAdapter(this, data);
        mCloudList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cloud_share_layout:
                Toast.makeText(this, "新建家人共享", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, CloudScanQRActivity.class));
                break;
            default:
                break;
        }
    }

    public void deleteDatePostion(int temPos) {
        Toast.makeText(this, "开始删除数据", Toast.LENGTH_SHORT).show();
        // List.remove throws IndexOutOfBoundsException when temPos is negative or not below the
        // list size, and later entries shift down by one.
        data.remove(temPos);
        adapter.refreshList(data);
    }
}
