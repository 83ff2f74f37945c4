/*
 * Test screen for the stored request session. The clear button rebuilds the auth request from
 * AppStore, blanks its XCtx and XToken, and saves it back as the session. The query button calls
 * query().
 */
package cn.velvolor.fld.yestest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.bean.common.CommonRequest;

/**
 * des:测试context
 */
public class TestContextActivity extends AppCompatActivity {

    /**
     * Starts this screen from any context, with no extras.
     */
    public static void jumpFrom(Context context) {
        Intent intent = new Intent(context, TestContextActivity.class);
        context.startActivity(intent);
    }

    private Button clearButton;

    private Button queryButton;

    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_context);

        clearButton = (Button) findViewById(R.id.btn_clear_ctx);
        queryButton = (Button) findViewById(R.id.btn_query);

        contentView = (TextView) findViewById(R.id.txt_content);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of read, edit, then save matters: saveRequestSession replaces the
                // stored session with this copy, whose XCtx and XToken are empty strings.
                CommonRequest request = AppStore.getInstance().buildAuthRequest();
                request.setXCtx("");
                request.setXToken("");

                AppStore.getInstance().saveRequestSession(request);
            }
        });

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
    }

    private void query() {

    }
}
