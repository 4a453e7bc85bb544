/*
 * Lists five common questions. Tapping any of them opens AnswerActivity with an intent action that
 * names the question, so one answer screen serves all five. setAction maps button ids to actions,
 * and onClick must list the same ids for a tap to reach it.
 */
package com.briletix.fridge.ty.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briletix.fridge.ty.R;
import com.briletix.fridge.ty.main.MainBaseActivity;
import com.briletix.fridge.ty.util.LogUtils;

/**
 * 问题列表
 *
 */
public class QuestionListActivity extends MainBaseActivity implements
        View.OnClickListener {
    private final static String TAG = "QuestionListActivity";

    private ImageView mBackBtn;
    // 列表的5个问题按钮
    private RelativeLayout mQuestionResetBtn;
    private RelativeLayout mQuestionAddFailBtn;
    private RelativeLayout mQuestionConnectWifiFailBtn;
    private RelativeLayout mQuestionWhereIsCodeBtn;
    private RelativeLayout mQuestionNotFoundBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.service_question_list);
        initView();
    }

    /**
     * initView 初始化视图
     */
    private void initView() {
        LogUtils.Logi(TAG, "initView");

        // 返回按钮
        mBackBtn = (ImageView) findViewById(R.id.backBtn);
        mBackBtn.setOnClickListener(this);

        // 重置按钮
        mQuestionResetBtn = (RelativeLayout) findViewById(R.id.questionResetBtn);
        mQuestionResetBtn.setOnClickListener(this);
        // 添加按钮
        mQuestionAddFailBtn = (RelativeLayout) findViewById(R.id.questionAddFailBtn);
        mQuestionAddFailBtn.setOnClickListener(this);
        // 连接WIFI
        mQuestionConnectWifiFailBtn = (RelativeLayout) findViewById(R.id.questionConnectWifiFailBtn);
        mQuestionConnectWifiFailBtn.setOnClickListener(this);
        // 在哪里
        mQuestionWhereIsCodeBtn = (RelativeLayout) findViewById(R.id.questionWhereIsCodeBtn);
        mQuestionWhereIsCodeBtn.setOnClickListener(this);
        // 没有扫描到
        mQuestionNotFoundBtn = (RelativeLayout) findViewById(R.id.questionNotFoundBtn);
        mQuestionNotFoundBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LogUtils.Logi(TAG, "onClick");
        switch (v.getId()) {
        // 返回按钮
        case R.id.backBtn:
            QuestionListActivity.this.finish();
            break;

        // The five cases share one branch; the action set by setAction is what tells them apart.
        case R.id.questionResetBtn:
        case R.id.questionAddFailBtn:
        case R.id.questionConnectWifiFailBtn:
        case R.id.questionWhereIsCodeBtn:
        case R.id.questionNotFoundBtn:
            Intent intent = new Intent(QuestionListActivity.this,
                    AnswerActivity.class);
            setAction(intent, v.getId());
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Sets the action for the given button id. An id that is not listed leaves the intent without
     * an action. A new question needs a case both here and in onClick.
     */
    private void setAction(Intent intent, int viewId) {
        switch (viewId) {
        case R.id.questionResetBtn:
            intent.setAction("ACTION_QUESTION_RESET");
            break;
        case R.id.questionAddFailBtn:
            intent.setAction("ACTION_QUESTION_ADD_FAIL");
            break;
        case R.id.questionConnectWifiFailBtn:
            intent.setAction("ACTION_QUESTION_CONNECT_WIFI_FAIL");
            break;
        case R.id.questionWhereIsCodeBtn:
            intent.setAction("ACTION_QUESTION_WHERE_IS_CODE");
            break;
        case R.id.questionNotFoundBtn:
            intent.setAction("ACTION_QUESTION_NOT_FOUND");
            break;
        default:
            break;
        }
    }
}
