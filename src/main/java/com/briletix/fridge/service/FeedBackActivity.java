/*
 * Shows a chat-style feedback screen and posts each submitted text to a feedback server. The list
 * starts with a welcome entry followed by the history from app.operation.getMessage(), and
 * FeedBackAdapter renders that same list object. On submit, the text appears at once as a
 * right-side entry and is queued in mPendingContents, and a ConnectThread request is built with
 * mHandler. MyHandler hands each reply to parseResult. That method takes the oldest queued text
 * and, if errorCode is 0, stores it through app.operation.addMessage and appends an empty
 * left-side reply entry.
 */
package com.briletix.fridge.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.briletix.fridge.entity.FeedBackMessage;
import com.briletix.fridge.main.MyApplication;
import com.briletix.fridge.ty.R;
import com.briletix.fridge.util.ConnectThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {
    private View mBackView, mSubmitBtn;
    private ListView mListView;
    private EditText mInputEt;
    /**
     * Backing list shared by reference with mAdapter, so adding to it and then calling
     * notifyDataSetChanged is enough to update the screen; setData makes its first entry the
     * welcome text.
     */
    private List<FeedBackMessage> mMessages = new ArrayList<FeedBackMessage>();
    private FeedBackAdapter mAdapter;
    private ConnectThread mConnectThread;
    private String mContent;
    /**
     * Submitted texts waiting for a server reply, oldest first; parseResult removes the head entry
     * for each reply it handles.
     */
    private List<String> mPendingContents = new ArrayList<String>();
    private MyHandler mHandler;
    /**
     * Request code handed to ConnectThread along with mHandler.
     */
    private final int SC_POST_DATA = 1;
	 private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        app = MyApplication.getInstance();
        setContentView(R.layout.activity_feedback);
        // setData must run before initView, because initView gives mMessages to the adapter and
        // scrolls using its size.
        setData();
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.message_lv);
        mBackView = findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        mSubmitBtn = findViewById(R.id.submit);
        mSubmitBtn.setOnClickListener(this);
        mInputEt = (EditText) findViewById(R.id.input_et);
        mAdapter = new FeedBackAdapter(this);
        mAdapter.setData(mMessages);
        mListView.setAdapter(mAdapter);
        // The welcome entry guarantees at least one item, so size() - 1 is never negative and the
        // list opens on the newest message.
        mListView.setSelection(mMessages.size() - 1);
        mHandler = new MyHandler(this);
    }

    private void setData() {
        FeedBackMessage message = new FeedBackMessage();
        message.mContent = getResources().getString(R.string.feedback_welcom);
        message.mType = 0;
        mMessages.add(message);
        // Stored history follows the welcome entry, so with two stored messages the list holds
        // three items.
        mMessages.addAll(app.operation.getMessage());
    }
    
    /**
     * Static and holding only a weak reference, so a queued reply does not keep a finished
     * activity in memory; if the activity has been collected, the reply is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<FeedBackActivity> wrf;

        public MyHandler(FeedBackActivity rl) {
            this.wrf = new WeakReference<FeedBackActivity>(rl);
        }

        @Override
        public void handleMessage(final Message msg) {
            FeedBackActivity activity = wrf.get();
            if (activity != null) {
                // msg.obj is cast to String and parsed as JSON; msg.what is passed on as the
                // state.
                activity.parseResult((String) msg.obj, msg.what);
            }
        }
    }

    private void parseResult(final String json, final int state) {
        // Pairs this reply with the oldest unanswered submission; if nothing is queued, content is
        // null and a null message would be stored on success.
        String content = mPendingContents.isEmpty() ? null : mPendingContents.remove(0);
        try {
            JSONObject obj = new JSONObject(json);
            int returnCode = obj.getInt("errorCode");
            if (returnCode == 0) {// 投诉成功
                FeedBackMessage message = new FeedBackMessage();
                message.mContent = content;
                message.mType = 1;
                // The user's entry was already shown by saveMessage and is only persisted here, so
                // a failed post stays visible for this session but is not stored.
                app.operation.addMessage(message);
                FeedBackMessage message_reply = new FeedBackMessage();
                // Null content makes FeedBackAdapter show the feedback_reply string instead of
                // text.
                message_reply.mContent = null;
                message_reply.mType = 0;
                mMessages.add(message_reply);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mListView.getBottom());
                mInputEt.setText("");
            } else {
                // A non-zero errorCode shows a failure toast; the user's entry is neither removed
                // nor stored.
                Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Malformed JSON or a missing errorCode key ends up here and shows the same failure
            // toast.
            e.printStackTrace();
            Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                saveMessage();
                break;
           
        }
    }

    private void saveMessage() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        mContent = mInputEt.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            Toast.makeText(this, "输入内容不能为空哦", Toast.LENGTH_SHORT).show();
        } else {
            FeedBackMessage message = new FeedBackMessage();
            message.mContent = mContent;
            message.mType = 1;
            // The entry is shown and queued before any reply arrives; parseResult later decides
            // whether it is persisted.
            mMessages.add(message);
            mPendingContents.add(mContent);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mListView.getBottom());
            mInputEt.setText("");
            List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
            // Only the outgoing parameter is filtered; the displayed entry and the queued text
            // keep the original input.
            String filterontent = filterEmoji(mContent);
            if(TextUtils.isEmpty(filterontent)){
            	// If filtering removes every character, this placeholder is sent so the content
            	// parameter is never empty.
            	filterontent = "emoj表情";
            }
            param.add(new BasicNameValuePair("content",filterontent));
            // Every post sends the same fixed userId of 1.
            param.add(new BasicNameValuePair("userId", "1"));
            // mHandler and SC_POST_DATA go with the request, so the reply reaches MyHandler and
            // then parseResult.
            mConnectThread = new ConnectThread(mHandler, SC_POST_DATA, "http://203.0.113.8:8080/apps/feedback/add", param);
        }
    }

    /**
     * Keeps only chars for which isEmojiCharacter returns true and drops the rest. For example,
     * "hi" followed by a character above 0xFFFF is stored as two surrogate chars, both of which
     * are dropped, so the result is "hi".
     */
    private String filterEmoji(String source) {  
        if(!containsEmoji(source)) {  
            return source;  
        }  
        StringBuilder buf = null;  
        int len = source.length();  
        for (int i = 0; i < len; i++) {  
            char codePoint = source.charAt(i);  
            if (isEmojiCharacter(codePoint)) {  
                if (buf == null) {  
                    buf = new StringBuilder(source.length());  
                }  
                buf.append(codePoint);  
            }  
        }  
        // A null buf means no char passed the range check, so the result is empty and saveMessage
        // falls back to the placeholder.
        if (buf == null) { 
            return "";  
        } else {  
            if (buf.length() == len) {  
                return source;  
            } else {  
                return buf.toString();  
            }  
        }  
    }  
      
    private boolean containsEmoji(String source) {  
        // Empty or null input reports false, so filterEmoji returns it unchanged.
        if (TextUtils.isEmpty(source)) {  
            return false;  
        }  
        int len = source.length();  
        for (int i = 0; i < len; i++) {  
            char codePoint = source.charAt(i);  
            // Returns true as soon as one char falls outside the accepted ranges, which tells
            // filterEmoji that filtering is needed.
            if (!isEmojiCharacter(codePoint)) {  
                return true;  
            }  
        }  
        return false;  
    }  
      
    /**
     * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Because char is 16-bit, surrogate
     * halves (0xD800–0xDFFF), 0xFFFE, 0xFFFF and the other control chars are all rejected.
     */
    private boolean isEmojiCharacter(char codePoint) {  
        return (codePoint == 0x0) ||  
            (codePoint == 0x9) ||  
            (codePoint == 0xA) ||  
            (codePoint == 0xD) ||  
            ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||  
            ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||  
            ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }  
}
