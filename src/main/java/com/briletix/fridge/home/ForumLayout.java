/*
 * Shows a list of hot forum titles and hands a tapped title to the owning HomeFragment. The
 * MyHandler built here receives messages whose obj is a JSON string; it parses the obj1 field with
 * Gson into forumList and pushes that list to ForumAdapter. onFragmentDestroy stops the
 * ConnectThread and drops pending handler messages.
 */
package com.briletix.fridge.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briletix.fridge.entity.ForumTitle;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ForumLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private Handler handler;
    private ForumAdapter mAdapter;
    private HomeFragment fragment;
    private ConnectThread connectThread;
    /**
     * Set only by MyHandler; onItemClick indexes into it, so it has to match the list the adapter
     * was given.
     */
    private List<ForumTitle> forumList;

    public ForumLayout(Context context, HomeFragment fragment) {
        super(context);
        this.fragment = fragment;
        LayoutInflater.from(context).inflate(R.layout.home_topic, this, true);
        setupView();
    }

    private void setupView() {
        handler = new MyHandler(this);
        mListView = (ListView) findViewById(R.id.mListView);
        // The adapter starts with no data until the handler delivers the forum list.
        mAdapter = new ForumAdapter(getContext(), null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Only the handler and the request are supplied here; stopSendMess in onFragmentDestroy is
        // the matching teardown.
        connectThread = new ConnectThread(handler, 0, "http://203.0.113.8:8080/fridge/forumAction!getHotForumList" +
                ".action?pageSize=20&currentPage=1");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onForumSelect(forumList.get(position));
    }


    public void onFragmentDestroy() {
        if (connectThread != null)
            connectThread.stopSendMess();
        // Messages with what 0 are removed so that no queued reply updates the list after the
        // fragment is gone.
        handler.removeMessages(0);
        handler = null;
    }

    /**
     * Static and holding a WeakReference, so queued messages do not keep the layout and its
     * context reachable.
     */
    static class MyHandler extends Handler {

        WeakReference<ForumLayout> wrf;

        public MyHandler(ForumLayout forumLayout) {
            wrf = new WeakReference<ForumLayout>(forumLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                ForumLayout layout = wrf.get();
                // msg.obj must be a JSON string whose obj1 field holds a JSON array of ForumTitle;
                // any failure is caught and only printed, leaving forumList and the adapter
                // unchanged.
                JSONObject obj = new JSONObject((String) msg.obj);
                layout.forumList = new Gson().fromJson(obj.getString("obj1"),
                        new TypeToken<List<ForumTitle>>() {}.getType());
                layout.mAdapter.updateForum(layout.forumList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
