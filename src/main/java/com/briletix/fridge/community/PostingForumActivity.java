/*
 * Lets the user compose a forum post with a title, content with inline emoji images, and up to ten
 * photos from the camera or gallery. The emoji picker is a ViewPager of 7-column grids holding 21
 * emoji each; tapping one inserts a tag text carrying an image span. Posting checks the title,
 * then uploads on a background thread. The thread reports SC_OK or SC_ERROR through handler, and
 * parserResult turns that into a toast and, on success, RESULT_OK and finish. The camera target
 * uri survives recreation through the saved-state bundle.
 */
package com.briletix.fridge.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.briletix.fridge.common.CustomProgressDialog;
import com.briletix.fridge.home.TopicPagerAdapter;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.CommonUtil;
import com.briletix.fridge.util.Constant;
import com.briletix.fridge.util.Emoji;
import com.briletix.fridge.util.HttpConnect;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName:PostingForumActivity
 * @description:发帖页面
 */
public class PostingForumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnTouchListener {
	 /**
	  * Message codes sent from the upload thread to handler; parserResult compares against SC_OK
	  * only.
	  */
	 private final int SC_OK=1;
	 private final int SC_ERROR=2;
	 /**
	  * Set in onDestroy so that an upload reply arriving later does not touch the dialog or finish
	  * a destroyed screen.
	  */
	 private boolean onDestory;
	 /**
	  * Created as a field while the activity is built on the main thread, so handleMessage runs
	  * there; only msg.what is read, the message text is ignored.
	  */
	 private Handler handler=new Handler(){
			/* (non-Javadoc)
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				parserResult(msg.what);
			}
	  }; 
	  
    /**	 $forumTitle 标题
	 * @Field:forumTitle
	 */
	private EditText forumTitle;
	/**
	 * @Field:forumContent 内容
	 */
	private EditText forumContent;
	
    /**
     * Post category from the "type" extra, default 1; sent as typeid.
     */
    private int forumType;
    
    private View emojiLayout;
    /**
     * @Field:emojiViewPager
     */
    private ViewPager emojiViewPager;
    /**
     * @Field:imageGridView
     */
    private GridView imageGridView;
    private Dialog loadDialog;
	/**
	 * @Field:choseImageList 选中的图片
	 */
	private List<String> choseImageList;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target so a request-10 result can still read the photo path if the
		// activity was recreated while the camera was in front.
		if(savedInstanceState!=null){
			imagePathUri=savedInstanceState.getParcelable("imagePathUri");
		}
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.community_posting);
		setupView();
	}
	
	@SuppressWarnings("deprecation")
	private void setupView(){
		forumType=getIntent().getIntExtra("type", 1);
		emojiLayout=findViewById(R.id.emojiLayout);
		forumTitle=(EditText)findViewById(R.id.forumTitle);
		forumContent=(EditText)findViewById(R.id.forumContent);
		forumTitle.setOnTouchListener(this);
		forumContent.setOnTouchListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.posting).setOnClickListener(this);
		findViewById(R.id.choseImage).setOnClickListener(this);
		findViewById(R.id.choseEmoji).setOnClickListener(this);
		emojiViewPager=(ViewPager)findViewById(R.id.emojiViewPager);
		List<View> views=new ArrayList<View>();
		List<Integer> baseList=Emoji.getEmoji();
		// Page count is size/21 rounded up; for example, 50 emoji give 2 full pages plus 1 page of
		// 8.
		int maxPage=baseList.size()/21;
		if(baseList.size()%21!=0){
			maxPage++;
		}
		for (int i = 0; i < maxPage; i++) {
			views.add(getGridView(baseList,i));
		}
		emojiViewPager.setAdapter(new TopicPagerAdapter(views));
		CirclePageIndicator mIndicator=(CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator  .setViewPager(emojiViewPager);
        mIndicator.setSnap(true);
        mIndicator.setBackgroundColor(0xcccccc);
        mIndicator.setRadius(6f);
        mIndicator.setPageColor(0xFF5E5B5D);
        mIndicator.setFillColor(0xFFCDCDCD);
        mIndicator.setStrokeColor(0xFF5E5B5D);
        mIndicator.setStrokeWidth(0.0f);
        imageGridView=(GridView)findViewById(R.id.imageGridView);
	}
	
	private GridView getGridView(List<Integer> baseList,int page){
		List<Integer> list=new ArrayList<Integer>();
		// Copies up to 21 entries starting at page*21; the last page may be shorter.
		for(int i=page*21;i<baseList.size();i++){
			list.add(baseList.get(i));
			if(list.size()==21){
				break;
			}
		}
		GridView gridView=new GridView(this);
		gridView.setAdapter(new EmojiAdapter(this, list));
		gridView.setColumnWidth(CommonUtil.dp2px(this, 36));
		// Seven columns times three rows hold the 21 emoji of one page.
		gridView.setNumColumns(7);
		gridView.setHorizontalSpacing(6);
		gridView.setVerticalSpacing(CommonUtil.dp2px(this, 8));
		gridView.setStretchMode(GridView.STRETCH_SPACING);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(R.color.tran);
		return gridView;
	}

	/* (non-Javadoc)触摸输入框时隐藏emoji图片
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(emojiLayout.getVisibility()==View.VISIBLE){
				emojiLayout.setVisibility(View.GONE);
			}
		}
		// Returning false lets the EditText still handle the touch for focus and cursor placement.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.posting:
			posting();
			break;
		case R.id.choseEmoji:
			  // The keyboard is hidden before the emoji panel toggles; peekDecorView returns null
			  // if the window's view is not created yet.
			  View view = getWindow().peekDecorView();
		    if (view != null) {
		         InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		         inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		     }
			emojiLayout.setVisibility(emojiLayout.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			break;
		case R.id.choseImage:
			// A null list means nothing is chosen yet; at ten photos the picker is not opened.
			if(choseImageList!=null&&choseImageList.size()>=10){
				Toast.makeText(this, "一次最多发10张照片", 0).show();
				return;
			}
			choseImage();
			break;

		default:
			break;
		}
		
	}

	
	/**
	 * Runs on the main thread through handler; the progress dialog is dismissed before the result
	 * is shown.
	 */
	private void parserResult(int state){
		if(onDestory){
			return;
		}
		if(loadDialog!=null&&loadDialog.isShowing()){
			loadDialog.dismiss();
		}
		if(state==SC_OK){
			Toast.makeText(PostingForumActivity.this, "发帖成功", Toast.LENGTH_LONG).show();
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}else{
			Toast.makeText(PostingForumActivity.this, "发帖失败,请检查您的网络", Toast.LENGTH_LONG).show();
		}
	}
	
	private void posting(){
		// Only the title is required; trimmed content may be empty.
		final String title=forumTitle.getText().toString().trim();
		if(title.length()==0){
			Toast.makeText(PostingForumActivity.this, "标题不能为空!", Toast.LENGTH_LONG).show();
			return;
		}
		final String content=forumContent.getText().toString().trim();
		Log.e("info", "FoodCommunityFragment-->content="+content);
		new Thread(){
			public void run() {
				// cid and username are read from Constant when the thread runs; only the author
				// value is URI-encoded.
				String url= "http://203.0.113.8:8080/fridge/forumAction!addForumInfo.action?typeid="+forumType+"&cid="+Constant.cid+"&author="+Uri.encode(Constant.username);
				// Success requires a non-null reply that parses as JSON with code 0; a null reply,
				// another code, or any exception while parsing sends SC_ERROR.
				String result=HttpConnect.doUpload(url, title, content, choseImageList);
				try {
					if(result!=null){
						JSONObject obj=new JSONObject(result);
						if(obj.has("code")&&obj.getInt("code")==0){
							Message.obtain(handler, SC_OK,"").sendToTarget();
						}else{
							Message.obtain(handler,SC_ERROR,"发帖失败").sendToTarget();
						}
					}else{
						Message.obtain(handler,SC_ERROR,"发帖失败").sendToTarget();
					}
				} catch (Exception e) {
					Message.obtain(handler,SC_ERROR,"发帖失败").sendToTarget();
					e.printStackTrace();
				}
			};
		}.start();
		// The thread's reply is queued to the main thread, which is busy here, so this dialog is
		// always shown before parserResult can dismiss it. It cannot be cancelled.
		showProgressDialog("正在发送...", false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		// The emoji index is page*21 + position, which works because every page holds 21. The tag
		// number is index + 10; for example, page 1 position 3 gives index 24 and the text "
		// [em_34]". The span range 1 to 8 covers "[em_", two digits and "]", leaving the leading
		// space plain.
		int resId=Emoji.getEmoji().get(emojiViewPager.getCurrentItem()*21+position);
		String s=""+(emojiViewPager.getCurrentItem()*21+position+10);
		SpannableString ss = new SpannableString(" [em_"+s+"]"); 
		// The inserted emoji is drawn 18sp square.
		int width=CommonUtil.sp2px(this, 18);
		Drawable drawable =getResources().getDrawable(resId) ;
        drawable.setBounds(0, 0, width, width);             
        ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);          
        ss.setSpan(span,1,8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserted at the cursor, or at its start if text is selected.
        forumContent.getText().insert(forumContent.getSelectionStart(), ss);
	}
	/**
	 * Set when the camera option is picked, then read back when the request-10 result arrives.
	 */
	private Uri imagePathUri;
	private void choseImage(){
		  // Makes sure the "escort" folder on external storage exists so the camera can write the
		  // photo there.
		  File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/escort");
		    if(!f.exists()){
		    	f.mkdir();
		    }
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The positive button only dismisses; the negative button starts the camera and the
			// neutral button opens the gallery.
			builder.setPositiveButton("取消", null);
			 builder.setNegativeButton("相机",
	                    new DialogInterface.OnClickListener(){
	                        public void onClick(DialogInterface dialog, int which) {
	                            // The current time in milliseconds makes each photo file name
	                            // distinct; the result comes back as request 10.
	                            String path="/"+Environment.getExternalStorageDirectory().getAbsolutePath()+"/escort/IMG_"+System.currentTimeMillis()+".jpg";
	                            imagePathUri=Uri.parse("file://"+path);
	                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
	                                    imagePathUri);
	                            startActivityForResult(intent, 10);
	                        }
	                    });
			builder.setNeutralButton("图库", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				      // Gallery picks come back as request 11, with a uri in the returned intent.
				      Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		                intent.setType("image/*");
		                intent.putExtra("scaleUpIfNeeded", true);
		                intent.putExtra("return-data", false);
		                
		                	intent.putExtra("outputFormat",  
			                        Bitmap.CompressFormat.JPEG.toString());  
			                intent.putExtra("noFaceDetection", false);
		                startActivityForResult(intent, 11);
				}
			});
			builder.show();
	       
	}
	   @Override
	    protected void onActivityResult(int requestCode, int resultCode,
	            Intent data) {
	        // For the camera, any result except cancel adds the remembered path, since the photo
	        // itself is not returned in data.
	        if (requestCode == 10 && resultCode != RESULT_CANCELED) {
	        	if(choseImageList==null){
	        		choseImageList=new ArrayList<String>();
	        	}
	        	choseImageList.add(imagePathUri.getPath());
	        	setGridViewData();
	        } else if (requestCode == 11 && data != null) { 
	        // If the uri's path is not a real file, as with a content uri, the file path is read
	        // from the MediaStore DATA column.
	        String path = data.getData().getPath();
	        if (!new File(path).exists()) {
	        	Cursor cursor =getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
           }
	        if(choseImageList==null){
        		choseImageList=new ArrayList<String>();
        	}
        	choseImageList.add(path);
        	setGridViewData();
	       }
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	
	   private void setGridViewData(){
		   int count=choseImageList.size();
		   LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)imageGridView.getLayoutParams();
		   // The grid is 72dp per image plus 10dp wide, with one column per image, so all images
		   // sit in one row. For example, 3 images at density 2 give 144*3 + 20 = 452px.
		   layoutParams.width=CommonUtil.dp2px(PostingForumActivity.this, 72)*count+CommonUtil.dp2px(PostingForumActivity.this, 10);
		   imageGridView.setLayoutParams(layoutParams);
		   imageGridView.setNumColumns(count);
		   imageGridView.setAdapter(new PostingImageAdapter(this, choseImageList));
	   }
	   
	   /**
	    * 删除图片
	    * @Title:onChoseImageDelete
	    * @param position
	    * @Return:void
	    */
	   public void onChoseImageDelete(int position){
		   // Removes the image at that grid position, then rebuilds the grid width, columns and
		   // adapter.
		   choseImageList.remove(position);
		   setGridViewData();
	   }
	
	   private void showProgressDialog(String message,boolean cancel){
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			// Any dialog still showing is dismissed first so only one progress dialog is on
			// screen.
			loadDialog = new CustomProgressDialog(PostingForumActivity.this,message);
			loadDialog.setCancelable(cancel);
			loadDialog.show();
		}

	   @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imagePathUri", imagePathUri);
	}

	   @Override
	protected void onDestroy() {
		// The flag is set before teardown so a later handler message returns early in
		// parserResult.
		onDestory=true;
		super.onDestroy();
	}
}
