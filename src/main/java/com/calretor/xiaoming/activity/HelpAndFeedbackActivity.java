/*
 * Adds two feedback entry points on top of WebViewActivity: the right toolbar text opens
 * MyFeedBackActivity, and a feedback layout opens AdviceActivity. No layout is set here, so
 * findById relies on the views installed by super.onCreate.
 */
package com.calretor.xiaoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.calretor.xiaoming.R;

/**
 * 帮助与反馈界面
 */
public class HelpAndFeedbackActivity extends WebViewActivity {

    private LinearLayout feedbackLayout;

    private void findById() {
        toolbar_tv_right.setText(R.string.help_all_of_your_feedback);
        toolbar_tv_right.setVisibility(View.VISIBLE);

        feedbackLayout = findViewById(R.id.help_ll_feedback);
        // This layout is hidden unless this subclass makes it visible.
        feedbackLayout.setVisibility(View.VISIBLE);
    }

    private void onClickListener() {
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyFeedBackActivity.class);
                startActivity(intent);
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AdviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, and listeners are attached only after findById has assigned
        // the views.
        findById();
        onClickListener();
    }
}
