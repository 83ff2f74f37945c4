/*
 * Passes the launching intent's data URI to SchemeRouter and finishes in onCreate, so this
 * activity never shows a layout.
 */
package cn.velvolor.fld.ui.common.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.velvolor.fld.app.manager.SchemeRouter;

public class SchemaFilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SchemeRouter.routeFromUri(this, getIntent().getData());
        finish();
    }

}
