/*
 * Shows the stored user's profile and lets the user edit the head image, nickname, sex and birth
 * date. Every display reads the user info held in AppStore through refreshUserInfo, which initData
 * calls after preparing the date picker. Sex and birth-date edits build an UpdateUserInfoRequest
 * and go through updateUserInfo, and head images go through uploadHeadIcon; both store the
 * returned user info in AppStore and then refresh. Nickname edits open EditNameActivity and
 * refresh when it returns OK on request code 2001.
 */
package cn.velvolor.fld.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.util2.ImageManager;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.app.manager.ClickThrottle;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.bean.MultimediaBean;
import cn.velvolor.fld.model.bean.UpdateUserInfoRequest;
import cn.velvolor.fld.model.bean.UpdateUserInfoResponse;
import cn.velvolor.fld.model.bean.UserInfoBean;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.util.ImagePickerHelper;
import cn.velvolor.fld.widget.dialog.BottomDialog;
import cn.velvolor.fld.widget.dialog.CustomDatePicker;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersonInfoActivity extends BaseActivity<CacheManager> implements ResultObserver {

    private ImageView headImage;   //头像
    private TextView nicknameText;  //昵称
    private TextView sexText; // 性别
    private TextView mobileText; //手机号
    private TextView ageText;    //年龄

    private TextView updateProfileText;   //修改资料
    /**
     * A snapshot re-read from AppStore on each refresh; when it is null, refreshUserInfo leaves
     * every view unchanged.
     */
    private UserInfoBean userInfo;  //用户信息
    /**
     * Replaced with a fresh request for each edit, so one update carries only the single field
     * just chosen.
     */
    private UpdateUserInfoRequest updateRequest; //更新用户信息请求
    /**
     * The starting value handed to the date picker; it is defaulted in initData and replaced by
     * the stored birth date when one exists.
     */
    private String birthDate;
    private CustomDatePicker datePicker;
    /**
     * Kept from the last refresh and passed to EditNameActivity as the current value.
     */
    private String nickname;  //昵称
    /**
     * Built lazily on the first sex tap and reused afterwards.
     */
    private BottomDialog sexDialog;

    /**
     * 跳转到{@link PersonInfoActivity}
     * @param context
     */
    public static void jumpFrom(Context context) {
        context.startActivity(new Intent(context, PersonInfoActivity.class));
    }


    @Override
    public void initParams(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info;
    }

    /**
     * 初始化 导航栏
     */
    @Override
    public void initActionBar() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setBackButtonClickListener(this);
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        LinearLayout headIconLayout = (LinearLayout) findViewById(R.id.lay_head_icon);
        headIconLayout.setOnClickListener(this);
        LinearLayout nicknameLayout = (LinearLayout) findViewById(R.id.lay_nickname);
        nicknameLayout.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        LinearLayout sexLayout = (LinearLayout) findViewById(R.id.lay_sex);
        sexLayout.setOnClickListener(this);
        LinearLayout ageLayout = (LinearLayout) findViewById(R.id.lay_age);
        ageLayout.setOnClickListener(this);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        sexText = (TextView) findViewById(R.id.tv_sex);
        ageText = (TextView) findViewById(R.id.tv_age);
        updateProfileText = (TextView) findViewById(R.id.tv_update_profile);
        headImage = (ImageView) findViewById(R.id.img_profile);
    }

    /**
     * 初始化日期选择器，并刷新用户信息
     */
    @Override
    public void initData() {
        // Set before refreshUserInfo runs so that a stored birth date overrides this default, not
        // the reverse.
        birthDate = "1990-01-01 00:00";
        initDatePicker();
        //刷新用户信息
        refreshUserInfo();
    }

    @Override
    public CacheManager getPresenter() {
        return new CacheManager();
    }

    //刷新用户信息，有效的数据设置为选中状态
    private void refreshUserInfo() {
        userInfo = AppStore.getInstance().getUserInfo();
        if (userInfo != null) {
            ImageManager.displayWithPlaceholder(userInfo.getHeadimgUrl(), headImage, R.mipmap.default_head_portrait, R.mipmap.default_head_portrait);
            // The selected state marks a field as filled in; the fields below follow the same
            // rule.
            if (!StringUtil.isEmpty(userInfo.getHeadimgUrl())) {
                updateProfileText.setSelected(true);
            } else {
                updateProfileText.setSelected(false);
            }

            if (!StringUtil.isEmpty(userInfo.getNickName())) {
                nickname = userInfo.getNickName();
                nicknameText.setText(nickname);
                nicknameText.setSelected(true);
            } else {
                nicknameText.setSelected(false);
            }

            if (!StringUtil.isEmpty(userInfo.getSex())) {
                // "1" shows the male label; any other non-empty code shows the female label.
                sexText.setText("1".equals(userInfo.getSex()) ? R.string.common_man : R.string.common_women);
                sexText.setSelected(true);
            } else {
                sexText.setSelected(false);
            }
            //显示手机号
            if (!StringUtil.isEmpty(userInfo.getMobile())) {
                // An empty mobile leaves whatever text the view already shows.
                mobileText.setText(userInfo.getMobile());
            }
            //显示年龄 星座
            String constellation = StringUtil.isEmpty(userInfo.getConstellation()) ? "" : userInfo.getConstellation();
            // Age and constellation are joined with a space. For example, age 25 with an empty
            // constellation gives "25 ".
            String age = String.valueOf(userInfo.getAge());
            String ageInfo = age.concat(" " + constellation);
            if (!StringUtil.isEmpty(ageInfo)) {
                ageText.setText(ageInfo);
                ageText.setSelected(true);
            } else {
                ageText.setSelected(false);
            }

            // Replaces birthDate only when a birth date is stored; otherwise the earlier value or
            // the initData default stays.
            if (!StringUtil.isEmpty(userInfo.getBirthdate())) {
                birthDate = userInfo.getBirthdate();
            }

        }
    }

    private void initDatePicker() {
        // The maximum is the current time in the same "yyyy-MM-dd HH:mm" pattern as the minimum
        // and the default, so the picker range runs from 1900 to the present minute.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String maxDate = sf.format(new Date());
        String minDate = "1900-01-01 00:00";
        datePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                updateRequest = new UpdateUserInfoRequest();
                // Keeps only the text before the first space, so "2000-05-03 00:00" is sent as
                // "2000-05-03".
                updateRequest.setBirthDate(time.split(" ")[0]);
                updateUserInfo(updateRequest);
            }
        }, minDate, maxDate);
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);
    }

    /**
     * 点击了 相关的控件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Applies to every control, back included, so a rapid second tap is dropped.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_bar_lay_left:
                finish(); // 后退
                break;
            case R.id.lay_head_icon:  //选择头像
                ImagePickerHelper.getInstance().pickImages(
                        this, true, true, true, new ImagePickerHelper.MediaCallback() {

                            @Override
                            public void onMediaSelected(MultimediaBean multimediaBean) {
                                // Uploads only when a result with a non-empty URL comes back;
                                // otherwise nothing happens.
                                if (multimediaBean != null && !StringUtil.isEmpty(multimediaBean.getMultiMediaUrl())) {
                                    uploadHeadIcon(multimediaBean.getMultiMediaUrl());
                                }
                            }
                        });

                break;

            // Request code 2001 must match the case in onActivityResult for the nickname to
            // refresh on return.
            case R.id.lay_nickname:   //设置当前昵称

                //设置昵称，返回结果请求码为 2001
                EditNameActivity.jumpFrom(this, 2001, nickname);
                break;

            case R.id.lay_sex:  //选择性别
                if (sexDialog == null) {
                    sexDialog = new BottomDialog(mContext)
                            .setItems(getString(R.string.common_man), getString(R.string.common_women))
                            .setItemCenter(true)
                            .setItemColor(R.color.common_color_gray)
                            .setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    //获取当前性别--更新用户信息
                                    String sex = AppConfig.GENDER_CODES[i];
                                    // Index i selects from GENDER_CODES in the order the items
                                    // were added: man first, women second.
                                    updateRequest = new UpdateUserInfoRequest();
                                    updateRequest.setSex(sex);
                                    updateUserInfo(updateRequest);
                                    sexDialog.dismiss();
                                }
                            });
                }
                sexDialog.show();
                break;
            case R.id.lay_age:
                // The age text here adds the "岁" unit, unlike the header line built in
                // refreshUserInfo. Without a stored user it is empty.
                String constellation = userInfo == null || StringUtil.isEmpty(userInfo.getConstellation())? "" : userInfo.getConstellation();
                String age = userInfo == null ? "" : String.valueOf(userInfo.getAge()) + "岁";
                String ageInfo =  age.concat(" " + constellation);
                // The picker gets only the date part of birthDate, for example "1990-01-01" from
                // the default.
                datePicker.show(birthDate.split(" ")[0], ageInfo);
                break;
        }
    }

    //更新头像
    private void uploadHeadIcon(String path) {
        showProgress();
        CommonRequest commonRequest = new CommonRequest();
        // The file is sent with the "image/jpeg" type whatever the picker returned.
        ModelManager.getModel().uploadHeadPortrait(commonRequest, "image/jpeg", path, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                hideProgress();
                //更新成功后需要确认用户信息的最新状态
                UpdateUserInfoResponse response = JSONObject.toJavaObject(responseObj, UpdateUserInfoResponse.class);
                // If the response has no user info, AppStore keeps its old entry and the refresh
                // below redraws from that.
                if (response != null && response.getUserInfo() != null) {
                    AppStore.getInstance().setUserInfo(response.getUserInfo());
                }
                refreshUserInfo();
            }

            @Override
            public void onFailure(JSONObject errResponseObj) {
                // Progress is hidden in both outcomes; failures are then passed to ResponseHandler
                // for display.
                hideProgress();
                ResponseHandler.handleResponse(mContext, errResponseObj);
            }
        });
    }

    /**
     * Shared by the sex and birth-date edits; each request carries only the field being changed.
     */
    private void updateUserInfo(UpdateUserInfoRequest request) {
        showProgress();
        ModelManager.getModel().updateUserInfo(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                hideProgress();
                //更新成功后需要确认用户信息的最新状态
                UpdateUserInfoResponse response = JSONObject.toJavaObject(responseObj, UpdateUserInfoResponse.class);
                if (response != null && response.getUserInfo() != null) {
                    AppStore.getInstance().setUserInfo(response.getUserInfo());
                }
                refreshUserInfo();
            }

            @Override
            public void onFailure(JSONObject errResponseObj) {
                hideProgress();
                ResponseHandler.handleResponse(mContext, errResponseObj);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2001:
                // Only a confirmed edit refreshes. The refresh re-reads AppStore, so the screen
                // shows whatever is stored there.
                if(resultCode == RESULT_OK) {
                    refreshUserInfo();
                }
            break;
        }
    }
}
