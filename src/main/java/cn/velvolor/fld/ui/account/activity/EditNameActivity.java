/*
 * Lets the user change their nickname. The launcher passes the current nickname in the extras, the
 * screen prefills the field, and the save control is clickable only while the field has text.
 * Saving sends the trimmed nickname through ModelManager's updateUserInfo. On success the returned
 * user info goes into AppStore, the result is set to RESULT_OK and the screen closes. On failure
 * the progress indicator is hidden, the response goes to ResponseHandler and the screen stays
 * open.
 */
package cn.velvolor.fld.ui.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.app.manager.ClickThrottle;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.bean.UpdateUserInfoRequest;
import cn.velvolor.fld.model.bean.UpdateUserInfoResponse;
import cn.velvolor.fld.cache.CacheManager;

import com.alibaba.fastjson.JSONObject;

public class EditNameActivity extends BaseActivity<CacheManager> implements ResultObserver {
    private EditText nicknameEdit;
    private TextView saveButton;
    /**
     * Nickname handed in by jumpFrom under AppConfig.KEY_NICK_NAME; it is an empty string when the
     * extra is absent.
     */
    private String initialName;

    /**
     * Puts the nickname under the same key that initParams reads. A caller that passes a real
     * request code gets RESULT_OK back after a successful save.
     */
    public static void jumpFrom(Activity activity, int requestCode, String nickName) {
        Intent intent = new Intent(activity, EditNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.KEY_NICK_NAME, nickName);
        intent.putExtras(bundle);

        // -1 means no result is expected
        if (requestCode == -1)
            activity.startActivity(intent);
        else
            activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParams(Bundle parms) {
        // The "" default turns a missing extra into an empty name rather than null, so the check
        // in initView leaves save unclickable.
        initialName = parms.getString(AppConfig.KEY_NICK_NAME, "");
    }

    @Override
    public void initActionBar() {
        CommonTitle mCommonTitle = findViewById(R.id.common_title);
        mCommonTitle.setBackButtonClickListener(this);
    }

    @Override
    public void initView() {
        nicknameEdit = findViewById(R.id.et_nickname);
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);

        // With no starting name, save begins unclickable; the text watcher below takes over once
        // the user types.
        if (StringUtil.isEmpty(initialName)) saveButton.setClickable(false);

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This tests raw length, so text made only of spaces still enables save; onClick
                // re-checks the trimmed text and shows the hint instead of sending.
                if (charSequence.length() > 0) {
                    saveButton.setSelected(true);
                    saveButton.setClickable(true);
                } else {
                    saveButton.setSelected(false);
                    saveButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void initData() {
        // setText fires any TextWatcher already attached, which is what turns save on for a
        // non-empty starting name.
        if (!StringUtil.isEmpty(initialName)) nicknameEdit.setText(initialName);
    }

    @Override
    public CacheManager getPresenter() {
        return new CacheManager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    public void onClick(View v) {
        // Returns at once when ClickThrottle reports a rapid click, so a double tap cannot send
        // two updates.
        if (ClickThrottle.isRapidClick()) return;

        int i = v.getId();
        // This id belongs to the CommonTitle back control that initActionBar registers.
        if (i == R.id.common_bar_lay_left) {
            finish();
        } else if (i == R.id.tv_save) {
            if (StringUtil.isEmpty(nicknameEdit.getText().toString().trim())) {
                showMessage(getString(R.string.hint_input_nickname));
                return;
            }

            updateName();
        }
    }

    private void updateName() {
        showProgress();
        UpdateUserInfoRequest request = new UpdateUserInfoRequest();
        // The trimmed value is what gets sent, e.g. "  abc " is sent as "abc".
        request.setNikeName(nicknameEdit.getText().toString().trim());

        ModelManager.getModel().updateUserInfo(request, EditNameActivity.this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                hideProgress();

                // If the response or its user info is missing, AppStore is left as it was, but the
                // screen still reports RESULT_OK and closes.
                UpdateUserInfoResponse response = JSONObject.toJavaObject(result, UpdateUserInfoResponse.class);
                if (response != null && response.getUserInfo() != null) {
                    AppStore.getInstance().setUserInfo(response.getUserInfo());
                }

                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(JSONObject result) {
                // Progress is hidden before ResponseHandler runs, and the activity stays open so
                // the user can retry.
                hideProgress();
                ResponseHandler.handleResponse(mContext, result);
            }
        });
    }

}
