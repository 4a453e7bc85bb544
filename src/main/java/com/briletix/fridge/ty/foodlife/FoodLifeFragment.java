/*
 * Hosts a two-tab pager, a recommendation page and a fridge-dish page, with a sliding underline
 * under the tab labels. Taps on dishes are routed to the detail, list and search screens. Search
 * text arrives from the editor action or from EventBus events. Voice input opens a TalkingLayout
 * overlay over the activity and starts the activity's shared recognizer; the talk callbacks then
 * drive that overlay, so startTalk must have run before them. Without a valid stored session,
 * setupView creates a ConnectThread whose replies reach MyHandler, which closes the loading dialog
 * and stores the returned session id.
 */
package com.briletix.fridge.ty.foodlife;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.common.CustomProgressDialog;
import com.briletix.fridge.ty.common.MyFragment;
import com.briletix.fridge.ty.common.MyOnPageChangeListener;
import com.briletix.fridge.ty.cookbook.ShowCookActivity;
import com.briletix.fridge.ty.cookbook.TaneCookListActivity;
import com.briletix.fridge.ty.devicebind.deviceInstance;
import com.briletix.fridge.ty.entity.Dish;
import com.briletix.fridge.ty.eventbus.obj.SpeechObj;
import com.briletix.fridge.ty.eventbus.obj.SpeechWithEditObj;
import com.briletix.fridge.ty.eventbus.obj.SpeechWithEditText;
import com.briletix.fridge.ty.foodlife.talk.TalkingLayout;
import com.briletix.fridge.ty.home.TopicPagerAdapter;
import com.briletix.fridge.ty.http.UrlManager;
import com.briletix.fridge.ty.main.MainActivity;
import com.briletix.fridge.ty.main.MyApplication;
import com.briletix.fridge.ty.util.CommonUtil;
import com.briletix.fridge.ty.util.ConnectThread;
import com.briletix.fridge.ty.util.LogUtils;
import com.briletix.fridge.ty.util.NetUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 食生活模块  -- 猜你喜欢 && 冰箱菜
 */
public class FoodLifeFragment extends MyFragment implements OnClickListener,
		OnEditorActionListener {
	
	/**
	 * Message code given to the ConnectThread request; onDestroy removes pending messages with
	 * this code.
	 */
	private final int SC_SESSION_BASE = 1;
	/**从服务器获取 session**/
	private ConnectThread connectThread;
	
	/**
	 * Created in setupView and set to null in onDestroy; it receives session replies and runs the
	 * delayed speech initialisation.
	 */
	private MyHandler handler;
	
	private View rootView;
	private MainActivity activity;
	
	/** 对话view  **/
	private TalkingLayout talkView;
	/**
	 * Set only by a SpeechWithEditText event; when flag is true, onTalkResult writes the
	 * recognised keyword into it.
	 */
	private EditText edit;
	
	/**对话 是否携带数据点击回来的**/
	private boolean flag;
	
	/**下划线**/
	private TextView cursor;
	/**下划线宽度**/
	private int cWidth;
	/**2个tab上的文本**/
	private TextView recommend,fridgeDish;
	/**2个子view**/
	private RecommendLayout recommendLayout;   //猜你喜欢view
	public FridgeDishLayout dishLayout;    //冰箱菜view
	/**上一个位置标记**/
	private int lastPosition;
	private ViewPager mViewPager;
	private TopicPagerAdapter mPagerAdapter;
	private Dialog loadDialog;
	public int mNum = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.Logv("sstang", "onCreateView");
		// The cast requires the host to be MainActivity, whose TTS player and init methods the
		// speech code uses.
		activity = (MainActivity) getActivity();
		rootView = inflater.inflate(R.layout.foodlife_main,container, false);
		setupView();
		addListener();
		return rootView;
	}
	
	/**
	 * EventBus 回调。 action 为 speech 的小蝌蚪语音
	 * @param event
	 */
	public void onEvent(SpeechObj event) {
		// Ignore the event unless this fragment is attached and showing, so a hidden tab neither
		// opens the overlay nor starts a search.
		if(!isAdded() || !isVisible() || isHidden()) return;
		this.flag = event.flag;
		startTalk();
	}
	
	/**
	 * EventBus 回调。 POP输入框搜索
	 * @param event
	 */
	public void onEvent(SpeechWithEditObj event) {
		if(!isAdded() || !isVisible() || isHidden()) return;
		// The event carries the EditText itself, so its text is read at the moment the event is
		// handled.
		String content = event.edit.getText().toString();
		this.flag = event.flag;
		startSearch(content);
	}
	
	/**
	 * EventBus 回调。 带输入框的语音
	 * @param event
	 */
	public void onEvent(SpeechWithEditText event) {
		if(!isAdded() || !isVisible() || isHidden()) return;
		this.flag = event.flag;
		// Keep the field so the recognised keyword can be written back into the popup's search
		// box.
		this.edit = event.content;
		startTalk();
	}
	
	private void setupView() {
		// The handler must exist before the delayed posts below. runnable1 and runnable2 are field
		// initialisers, so they are already set here. A missing recognizer or TTS player is
		// initialised after 3000 ms, and onDestroy cancels that if the fragment goes first.
		handler = new MyHandler(this);
		/**识别**/
		if (MainActivity.mRecognizer == null) {
			/**延时初始化**/
			handler.postDelayed(runnable1, 3000);
		} 
		if (activity.mTTSPlayer == null) {
			/**延时初始化**/
			handler.postDelayed(runnable2, 3000);
		} 
		
		cursor = (TextView) rootView.findViewById(R.id.cursor);
		// Each tab takes half the screen, so the underline is half as wide. On a 1080 px screen
		// cWidth is 540, and startAnimation slides the underline between x 0 and x 540.
		cWidth = MyApplication.screenWidth / 2;
		LayoutParams params = new LayoutParams(cWidth, CommonUtil.dp2px(activity, 2));
		// A negative top margin equal to its own height pulls the underline up over the bottom
		// edge of the view above it.
		params.topMargin = -CommonUtil.dp2px(activity, 2);
		cursor.setLayoutParams(params);
		
		recommend = (TextView) rootView.findViewById(R.id.recommend);
		fridgeDish = (TextView) rootView.findViewById(R.id.fridgeDish);
		recommend.setOnClickListener(this);
		fridgeDish.setOnClickListener(this);

		mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
		LogUtils.Logv("sstang", "mViewPager");

		// The order of the views fixes the positions used everywhere else: 0 is the recommendation
		// layout, 1 the fridge-dish layout.
		List<View> views = new ArrayList<View>();
		recommendLayout = new RecommendLayout(activity, this);
		dishLayout = new FridgeDishLayout(activity, this);
		views.add(recommendLayout);
		views.add(dishLayout);

		mPagerAdapter = new TopicPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
		
		// This runs only without a valid stored session. The thread gets the handler and
		// SC_SESSION_BASE, and the loading dialog stays up until MyHandler handles a message or
		// the user cancels it.
		if (!CommonUtil.checkSession()) {
			connectThread = new ConnectThread(handler, SC_SESSION_BASE,
					UrlManager.getZhangChuSessionUrl());
			showProgressDialog();
		}
	}
	
	/**
	 * Does nothing if called before setupView has created the pager.
	 */
	public void setCurrentPosition(int position) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(position);
		}
	}
	
	/**
	 * 更新session 和 请求时间
	 * @param result
	 * @param state
	 */
	private void parserResult(String result, int state) {
		// Only returncode and sessionid are read. A reply with no returncode, or a non-zero one,
		// leaves the stored session as it was. Malformed JSON is printed and swallowed.
		try {
			JSONObject obj = new JSONObject(result);
			if (!obj.has("returncode")) {
				return;
			}
			if (obj.getInt("returncode") == 0) {// success
				CommonUtil.setSessionIdAndTime(obj.getString("sessionid"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addListener() {
		/**ViewPager滑动监听**/
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener(){

			@Override
			public void onPageSelected(int position) {
				// Tab colours and the underline follow every page change, whether it comes from a
				// swipe or a label tap.
				startAnimation(position);
				// Recommendation data loads lazily in two steps: the hot list on the first visit,
				// then the UGC list on a later visit once the hot list is marked loaded. Once both
				// are loaded nothing is fetched. The fridge page refreshes on each selection.
				if (position == 0) { // 猜你喜欢
					if (!recommendLayout.mHasGetHot) {
						recommendLayout.getHotRecommend();
					}else if (!recommendLayout.mHasGetUgc){
						recommendLayout.getUgcList();
					}
				} else if (position == 1) { // 冰箱菜
					dishLayout.reFresh();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Label taps only move the pager; when the page actually changes, the page listener runs
		// the animation and loading.
		switch (v.getId()) {
		/**猜你喜欢**/
		case R.id.recommend:
			mViewPager.setCurrentItem(0);
			break;
		/**冰箱菜**/
		case R.id.fridgeDish:
			mViewPager.setCurrentItem(1);
			break;
		}
	}
	
	private void startAnimation(int position){
		recommend.setTextColor((position==0) ? 0xFF2A7C5E : 0xFF757575);
		fridgeDish.setTextColor((position==1) ? 0xFF2A7C5E : 0xFF757575);
		// Animates from the previous page's offset to the new one. Fill-after keeps the underline
		// drawn at the end position, because the animation does not move the view itself.
		TranslateAnimation animation = new TranslateAnimation(lastPosition * cWidth, position * cWidth, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        cursor.startAnimation(animation);
        // Recorded so that the next animation starts where this one ended.
        lastPosition = position;
	}
	
	/**完成事件**/
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search key triggers a search; returning false leaves the editor's default
		// handling in place.
		if(EditorInfo.IME_ACTION_SEARCH == actionId){
			startSearch(v.getText().toString());
		}
		return false;
	}
	
	/**开始搜索**/
	private void startSearch(String title){
		// Null or empty text shows a prompt instead of opening the results screen.
		if(TextUtils.isEmpty(title)){
			Toast.makeText(activity, "请输入食材或菜名", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(activity, SearchResultActivity.class);
			intent.putExtra("name", title);
			startActivity(intent);
		}
	}
	
	/**
	 * 冰箱菜点击
	 * @param dish
	 */
	public void onDishSelect(Dish dish){
		// The Dish travels as a Serializable inside a nested Bundle stored under the extra
		// "bundle".
		Intent intent = new Intent(activity, DishDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("dish", dish);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	/**
	 * 本周热推荐菜
	 * 
	 * 视频或图文
	 * 
	 * @param dish
	 */
	public void onRecommendDishSelect(Dish dish) {
		// Type 0 opens the recipe screen with the id as a string and type "3". Any other type
		// opens the video detail screen with the whole Dish.
		if(dish.type == 0){ //0图文  1视频
			Intent intent = new Intent(activity, ShowCookActivity.class);
	        intent.putExtra("cook_id", dish.dishid + "");
	        intent.putExtra("cook_title", dish.dishname);
	        intent.putExtra("type", "3");
	        startActivity(intent);
		}else{
			Intent intent = new Intent(activity, DishDetailVideoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dish", dish);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * 查看更多
	 * @param position  0  热门食谱   1  当季食谱   2  特色推荐
	 */
	public void onMoreClick(int position, List<Dish> list){
		Intent intent = new Intent(activity, DishListActivity.class);
		// A position outside 0 to 2 leaves the title empty.
		String title = "";
		switch (position) {
		case 0:
			title = "热门食谱";
			break;
		case 1:
			title = "当季食谱";
			break;
		case 2:
			title = "特色推荐";
			break;
		}
		intent.putExtra("intent_title", title);
		// The cast needs a list implementation that is Serializable at runtime; otherwise it
		// throws ClassCastException.
		intent.putExtra("intent_dish", (Serializable)list);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	/**
	 * UGC点击
	 */
	public void onUgcClick() {
		Intent intent = new Intent(activity, TaneCookListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * ------------------------------------语音|语音----------------------------------------------------------
	 */
	private void startTalk() {
		// Requires network and an initialised recognizer. Each successful call adds a new
		// full-screen TalkingLayout over the activity content and stores it in talkView, which
		// every callback below uses.
		if(NetUtils.isNetworkAvailable(activity)){
			if(MainActivity.mRecognizer == null){
	        	Toast.makeText(activity, "语音模块正在初始化，请稍后...", Toast.LENGTH_SHORT).show();	         
			}else{
				LayoutParams rl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				talkView = new TalkingLayout(activity,this);
				activity.addContentView(talkView, rl);
				MainActivity.mRecognizer.start("TYPE_COMMAND");
			}
		}else{
			Toast.makeText(activity, "请检查您的网络!", Toast.LENGTH_SHORT).show();
		}
	}
    // 语音句子监听
    public void onTalkStop() {
    	// Uses the overlay created by the last startTalk.
    	talkView.onTalkStop();
    }
	/** 说话否 **/
	public void onDontTalk(){
		// Also depends on talkView from the last startTalk.
		talkView.onTalkNoVolumn();
	}
	
	public void onTalkResult(String result) {
        // Strips every character that is not a CJK ideograph from 4E00 to 9FA5, a Latin letter or
        // a digit; "fish soup!" becomes "fishsoup". A result left empty counts as a failed
        // recognition and keeps the overlay open.
        String key = result.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9])","").trim();
		if(TextUtils.isEmpty(key)){
			talkView.onTalkFail();				
		}else{
			// Speaks the keyword, copies it into the popup field only for flagged events that
			// supplied a field, removes the overlay, then searches.
			activity.mTTSPlayer.play("正在搜索" + key);
			if(flag){
				if(edit != null){
					edit.setText(key);
				}
			}
			((ViewGroup)talkView.getParent()).removeView(talkView);
			startSearch(key);
		}
	}
     

    public void onTalkVolume(int volume) {
    	talkView.setTalkVolumn(volume);
    }

    /**
     * Shows a toast and leaves the overlay open in its error state.
     */
    public void onTalkError(String error) {
    	Toast.makeText(activity, "识别出错了!", Toast.LENGTH_SHORT).show();
    	talkView.onTalkError();
    }
    /** 
     * 再说一遍
     */
    public void setTalkAgain(){
    	// Restarts recognition in the same command mode as startTalk, reusing the open overlay.
    	MainActivity.mRecognizer.start("TYPE_COMMAND");
    }
    /**
     * 完成
     */
    public void setTalkStop(){
    	// Only stops the recognizer; the overlay is not removed here.
    	MainActivity.mRecognizer.stop();
    }
    /**
     * 取消
     */
    public void setTalkCancle(){
		// Cancels recognition and removes the overlay, which must still be attached.
		MainActivity.mRecognizer.cancel();
		((ViewGroup)talkView.getParent()).removeView(talkView);
    }
	/**
	 * ---------------------------------------语音End--------------------------------------------------------
	 */
    
	/**
	 * ---------------------------------------HandlerStart--------------------------------------------------
	 */
	private static class MyHandler extends Handler {
		/**
		 * A weak reference, so the handler itself does not keep the fragment reachable.
		 */
		WeakReference<FoodLifeFragment> fragmentRef;
		
		public MyHandler(FoodLifeFragment fragment) {
			this.fragmentRef = new WeakReference<FoodLifeFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Every message is treated as a session reply: the dialog closes first, then obj is
			// parsed as the response text.
			fragmentRef.get().closeProgressDialog();
			fragmentRef.get().parserResult((String) msg.obj,msg.what);
		}
	}
	
	/**
	 * Both runnables are created as field initialisers, so they exist before setupView posts them,
	 * and onDestroy removes them by identity.
	 */
	Runnable runnable1 = new Runnable(){
		public void run() {
			activity.initRecognizerTalk();
		}
	};
	
	Runnable runnable2 = new Runnable(){
		public void run() {
			activity.initTTSPlayer();
		}
	};
	/**
	 * ---------------------------------------HandlerEnd----------------------------------------------------
	 */
	
	/**
	 * 加载
	 */
	public void showProgressDialog() {
		// Dismisses any dialog still showing before creating a new cancelable one, so repeated
		// calls do not stack dialogs.
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
		loadDialog = new CustomProgressDialog(activity, "正在加载...");
		loadDialog.setCancelable(true);
		loadDialog.show();
	}

	/**
	 * 结束加载
	 */
	public void closeProgressDialog() {
		if (loadDialog != null && loadDialog.isShowing())
			loadDialog.dismiss();
	}

	
	@Override
	public void onDestroy() {
		// Teardown order: stop the session thread, then drop pending runnables and session
		// messages while the handler is still referenced, then close the dialog and remove any
		// overlay still attached.
		if (connectThread != null) {
			connectThread.stopSendMess();
			connectThread = null;
		}

		handler.removeCallbacks(runnable1);
		handler.removeCallbacks(runnable2);
		handler.removeMessages(SC_SESSION_BASE);
		
		handler = null;
		
		closeProgressDialog();
		
		if(talkView != null && talkView.getParent()!= null){
			((ViewGroup)talkView.getParent()).removeView(talkView);
		}
		super.onDestroy();
	}

	@Override
	protected void processData(deviceInstance data) {
		
	}

}
