/*
 * Shows one category's recipe list in a pull-to-refresh list and pages its entries from the server
 * by category id and page number. onCreate takes the category id, and sometimes a preloaded first
 * page, from the arguments. onActivityCreated either shows that page or fetches page 0, and the
 * refresh listener then replaces the list on pull-down or appends the next page on pull-up. The
 * callbacks share three fields: obj backs the adapter, page is the last page requested, and flag
 * stops further paging once a page comes back empty. Collect events from the EventBus raise the
 * matching item's count, and taps open the recipe detail or the author's profile.
 */
package com.briletix.fridge.ty.cookbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.adapter.TaneCookAdapter;
import com.briletix.fridge.ty.eventbus.obj.CookCollectObj;
import com.briletix.fridge.ty.http.HttpUtil;
import com.briletix.fridge.ty.info.PersonInfoActivity;
import com.briletix.fridge.ty.obj.TaneCookBookObj;
import com.briletix.fridge.ty.obj.TaneCookBookObj.CookBookListObj;
import com.briletix.fridge.ty.util.LogUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TaneCookFragment extends Fragment implements OnItemClickListener {

    private PullToRefreshListView list;
    private TaneCookAdapter adapter;
    /**
     * Items the adapter shows; item clicks, avatar taps and collect events all index into this
     * list, so it has to stay the list the adapter was last given.
     */
    private List<CookBookListObj> obj;
    /**
     * Set once a load-more page returns no items; while it is true, pull-up does nothing and the
     * list allows only pull-down. Pull-down clears it.
     */
    private boolean flag = false;
    private ProgressDialog loadDialog;
    /**
     * Zero-based index of the last page requested. Pull-up raises it before the request and lowers
     * it again if the request fails, so a retry asks for the same page.
     */
    private int page = 0;
    private String clsId;
    /**
     * Sent as the type extra to the detail screen.
     */
    public static final String TYPE = "3";

    public TaneCookFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives collect events for
        // the whole life of the fragment.
        EventBus.getDefault().register(this);
        loadDialog = new ProgressDialog(getActivity());
        loadDialog.setIndeterminate(false);
        loadDialog.setMessage("请稍后，正在请求....");
        loadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadDialog.setCancelable(true);
        LogUtils.Logd("cookbook", "fragment oncreat>>>>");
        // The arguments are expected to carry clsId. They carry data only when the hosting
        // activity preloaded this category's first page; otherwise obj stays null and
        // onActivityCreated fetches the page.
        Bundle bundle = getArguments();
        obj = bundle.getParcelableArrayList("data");
        clsId = bundle.getString("clsId");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.Logd("cookbook", "fragment onCreateView>>>>");
        View view = inflater.inflate(R.layout.tane_cookbook_fragment_adapter, container, false);
        list = (PullToRefreshListView) view.findViewById(R.id.list);
        list.setOnItemClickListener(this);
        // The start-side proxy labels pull-down and the end-side proxy labels pull-up.
        list.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
        list.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
        list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载10项...");
        list.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Toast.makeText(getActivity(), "下拉刷新....", Toast.LENGTH_SHORT).show();
                RequestParams params = new RequestParams();
                // Kept so the previous page number can be restored if this refresh fails or the
                // server returns an error code.
                final int prevPage = page;
                page = 0;
                // Re-enables pull-up in case an earlier empty page limited the list to pull-down,
                // and clears flag so paging can resume from page 0.
                list.setMode(Mode.BOTH);
                flag = false;
                params.put("clsId", clsId);
                params.put("page", 0);
                HttpUtil.post("http://test.recipes.example:8080/apps/guc/clsListTwo", params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.Logd("cookbook", "the content is " + responseString);
                        flag = false;
                        try {
                            Gson gson = new Gson();
                            TaneCookBookObj result = gson.fromJson(responseString, TaneCookBookObj.class);
                            if (result.getReturncode() != 0) {
                                page = prevPage;
                                Toast.makeText(getActivity(), result.getReturnmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                // The refreshed page replaces obj entirely; a null list becomes an
                                // empty one so later clicks and appends have a list to work on.
                                obj = result.getCookbooklist();
                                if (obj == null) {
                                    obj = new ArrayList<CookBookListObj>();
                                }
                                adapter.refreshList(obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on success, on an error code and on a parse failure, so the
                            // refresh spinner stops in each case.
                            list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        page = prevPage;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "加载失败...", Toast.LENGTH_SHORT).show();
                        }
                        list.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignored once the end of the list has been reached, until a pull-down clears
                // flag.
                if (!flag) {
                    Toast.makeText(getActivity(), "加载更多....", Toast.LENGTH_SHORT).show();
                    // Page numbering: after page 0, the first pull-up asks for page 1, the next
                    // for page 2, and so on.
                    page++;
                    final RequestParams params = new RequestParams();
                    params.put("clsId", clsId);
                    params.put("page", page);
                    HttpUtil.post("http://test.recipes.example:8080/apps/guc/clsListTwo", params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Drops the response if an empty page has already marked the end of
                            // the list while this request was in flight.
                            if (!flag) {
                                LogUtils.Logd("cookbook", "the content is " + responseString);
                                try {
                                    Gson gson = new Gson();
                                    TaneCookBookObj result = gson.fromJson(responseString, TaneCookBookObj.class);
                                    if (result.getReturncode() != 0) {
                                        Toast.makeText(getActivity(), result.getReturnmsg(), Toast.LENGTH_SHORT).show();
                                        page--;
                                    } else {
                                        // An empty or missing list means there are no more pages,
                                        // so the list switches to pull-down only and flag blocks
                                        // further paging. page keeps the empty page's number until
                                        // the next pull-down resets it to 0.
                                        if (result.getCookbooklist() == null || result.getCookbooklist().size() == 0) {
                                            list.onRefreshComplete();
                                            list.setMode(Mode.PULL_FROM_START);
                                            flag = true;
                                        } else {
                                            // New items are appended to obj, the same list the
                                            // adapter holds, and the adapter is then told to
                                            // redraw.
                                            obj.addAll(result.getCookbooklist());
                                            adapter.refreshList(obj);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A parse failure undoes the increment, so the same page is
                                    // requested again next time.
                                    page--;
                                } finally {
                                    list.onRefreshComplete();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "加载失败...", Toast.LENGTH_SHORT).show();
                            }
                            page--;
                            list.onRefreshComplete();
                        }
                    });
                }
            }
        });
        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only for a fragment that is attached and not hidden.
        if (isAdded() && !isHidden()) {
            LogUtils.Logd("cookbook", "fragment onActivityCreated>>>>");
            // A preloaded first page is shown without any request.
            if (obj != null) {
                adapter = new TaneCookAdapter(this, obj);
                list.setAdapter(adapter);
            } else {
                RequestParams params = new RequestParams();
                params.put("clsId", clsId);
                params.put("page", 0);
                HttpUtil.post("http://test.recipes.example:8080/apps/guc/clsListTwo", params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        LogUtils.Logd("cookbook", "the content is " + responseString);
                        try {
                            Gson gson = new Gson();
                            TaneCookBookObj result = gson.fromJson(responseString, TaneCookBookObj.class);
                            // Each outcome installs an adapter, an empty one if need be: an error
                            // code, a parse failure or a network failure. This leaves list and obj
                            // ready for later refreshes.
                            if (result.getReturncode() != 0) {
                                obj = new ArrayList<CookBookListObj>();
                                adapter = new TaneCookAdapter(TaneCookFragment.this, obj);
                                list.setAdapter(adapter);
                                Toast.makeText(getActivity(), result.getReturnmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                obj = result.getCookbooklist();
                                if (obj == null) {
                                    obj = new ArrayList<CookBookListObj>();
                                }
                                adapter = new TaneCookAdapter(TaneCookFragment.this, obj);
                                list.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            obj = new ArrayList<CookBookListObj>();
                            adapter = new TaneCookAdapter(TaneCookFragment.this, obj);
                            list.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "请检查网络连接...", Toast.LENGTH_LONG).show();
                        }
                        obj = new ArrayList<CookBookListObj>();
                        adapter = new TaneCookAdapter(TaneCookFragment.this, obj);
                        list.setAdapter(adapter);
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one higher than the indices into obj, so position 1 opens obj[0].
        CookBookListObj item = obj.get(position - 1);
        Intent intent = new Intent(getActivity(), ShowCookActivity.class);
        intent.putExtra("cook_id", item.getId());
        intent.putExtra("cook_title", item.getCookName());
        intent.putExtra("type", TYPE);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds the collected recipe by id with a linear search. If it is found, adds one to its
     * collect count, which is stored as a decimal string ("12" becomes "13"), and redraws. An id
     * that is not in obj changes nothing. The parameter shadows the field, so the list is reached
     * through this.obj.
     */
    public void onEvent(CookCollectObj obj) {
        int i = 0;
        String id = obj.id;
        while (i < this.obj.size()) {
            String mid = this.obj.get(i).getId();
            if (id.equals(mid)) {
                break;
            }
            i++;
        }
        // After the loop, i equals the size only when no item matched.
        if (i < this.obj.size()) {
            int collectNum = Integer.parseInt(this.obj.get(i).getCollectNum());
            collectNum++;
            this.obj.get(i).setCollectNum(collectNum + "");
            adapter.refreshList(this.obj);
        }
    }

    /**
     * temPos is used directly as an index into obj, with no offset, unlike the position in
     * onItemClick.
     */
    public void doActionImgIcon(int temPos) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonInfoActivity.class);
        intent.putExtra("user_id", obj.get(temPos).getUserId());
        intent.putExtra("user_name", obj.get(temPos).getUserName());
        startActivity(intent);
    }
}
