/*
 * Test screen for sharing. It loads activity_test_share and routes clicks on its three share
 * buttons to onClick, which dispatches on view id.
 */
package cn.velvolor.fld.yestest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.velvolor.fld.R;

/**
 * des:测试分享界面
 */
public class TestShareActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Starts this screen from any context, with no extras.
     */
    public static void jumpFrom(Context context) {
        Intent intent = new Intent(context, TestShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_share);

        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_share_all).setOnClickListener(this);
        findViewById(R.id.btn_share_old).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // No view id has its own case, so every click reaches the default branch and returns
        // without action.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
