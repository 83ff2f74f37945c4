/*
 * Manual test screen in which each button exercises one shared part of the app. The parts covered
 * are the login and password screens, a bottom sheet, the update dialog, RxUtil click counting,
 * throttling, delays and countdowns, RxBus registration and posting, and SchemeRouter. onCreate
 * wires the listeners, and onClick dispatches on view id. Subscriptions returned by RxUtil are
 * collected in one CompositeSubscription, which onDestroy clears so their callbacks stop with the
 * screen.
 */
package cn.velvolor.fld.yestest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.RxUtil;
import cn.velvolor.util2.ToastUtils;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.manager.SchemeRouter;
import cn.velvolor.fld.model.bean.common.UpgradeInfoBean;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.account.activity.LoginWithPasswordActivity;
import cn.velvolor.fld.ui.account.activity.PasswordActivity;
import cn.velvolor.fld.ui.common.fragment.PopupDialogFragment;
import cn.velvolor.fld.widget.dialog.CommonBottomSheetDialog;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * des:公用界面测试
 */
public class TestCommonActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Starts this screen from any context, with no extras.
     */
    public static void jumpFrom(Context context) {
        Intent intent = new Intent(context, TestCommonActivity.class);
        context.startActivity(intent);
    }

    private Button countDownButton;

    private Button shareButton;

    private Button delayButton;
    private EditText urlEditText;

    private EditText schemeEditText;

    /**
     * Collects the click and countdown subscriptions so onDestroy can unsubscribe them all in one
     * call.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * Incremented only when the throttled button fires, so the toast's number shows how many taps
     * got through the throttle.
     */
    int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_common);

        findViewById(R.id.btn_password_login).setOnClickListener(this);
        findViewById(R.id.btn_password_register).setOnClickListener(this);
        findViewById(R.id.btn_password_change).setOnClickListener(this);
        findViewById(R.id.btn_password_reset).setOnClickListener(this);

        findViewById(R.id.btn_bottom_dialog).setOnClickListener(this);
        findViewById(R.id.btn_update_dialog).setOnClickListener(this);

        // Sets up a multi-click trigger on btn_rx_count. Its Subscription is added to
        // subscriptions further down so that onDestroy ends it.
        Subscription subscription = RxUtil.countClicks(findViewById(R.id.btn_rx_count), 3, 1000
                ,new RxUtil.MultiClickCallback() {
                    @Override
                    public void onTriggered() {
                        ToastUtils.showToast("你点了3下了");
                    }
                });

        // Each throttled trigger raises clickCount before the toast, so consecutive toasts show
        // rising numbers.
        Subscription singleClickSubscription = RxUtil.throttleClicks(findViewById(R.id.btn_rx_single_click), new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                clickCount++;
                ToastUtils.showToast("1秒只能点一次 " + clickCount);
            }
        });

        countDownButton = (Button) findViewById(R.id.btn_rx_count_down);
        countDownButton.setOnClickListener(this);

        subscriptions.add(subscription);
        subscriptions.add(singleClickSubscription);

        shareButton = (Button) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        delayButton = (Button) findViewById(R.id.btn_rx_delay);
        delayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before starting the delay stops a second tap from starting
                // another timer; the delay callback enables it again.
                delayButton.setClickable(false);
                RxUtil.delay(3, TimeUnit.SECONDS, new RxUtil.MultiClickCallback() {
                    @Override
                    public void onTriggered() {
                        ToastUtils.showToast("3秒钟 到了");
                        delayButton.setClickable(true);
                    }
                });
            }
        });

        urlEditText = (EditText) findViewById(R.id.et_url);
        findViewById(R.id.btn_jump_to_webview).setOnClickListener(this);

        schemeEditText = (EditText) findViewById(R.id.et_scheme);
        findViewById(R.id.btn_test_scheme).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_password_login: {
                LoginWithPasswordActivity.jumpFrom(this);
                break;
            }
            case R.id.btn_password_register: {
                LoginActivity.jumpFrom(this);
                break;
            }
            case R.id.btn_password_change: {
                PasswordActivity.jumpForChange(this, "13800000000");
                break;
            }
            case R.id.btn_password_reset: {
                PasswordActivity.jumpForReset(this);
                break;
            }
            case R.id.btn_bottom_dialog: {
                // Inflates a layout with a null parent purely as sample content for the bottom
                // sheet, which can be dismissed with back or by touching outside it.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.fragment_tab_task, null);
                CommonBottomSheetDialog dialog = new CommonBottomSheetDialog(this);
                dialog.setContentView(dialogView);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
            case R.id.btn_update_dialog: {
                // A freshly built UpgradeInfoBean with no fields set is enough to open the update
                // dialog for viewing.
                UpgradeInfoBean updateInfo = new UpgradeInfoBean();
                PopupDialogFragment.showUpdateDialog(getSupportFragmentManager(), updateInfo);
                break;
            }
            case R.id.btn_rx_count_down: {
                // onStart locks the button, each onTick shows the current value, and onComplete
                // restores the text and clickability. The subscription is tracked so that leaving
                // the screen stops the ticks.
                Subscription subscription = RxUtil.countdown(0, 5, new RxUtil.CountdownCallback() {
                    @Override
                    public void onStart() {
                        countDownButton.setClickable(false);
                        countDownButton.setText("开始计时");
                    }

                    @Override
                    public void onTick(Long time) {
                        countDownButton.setText("倒计时 " + time);
                    }

                    @Override
                    public void onComplete() {
                        countDownButton.setText("倒计时");
                        countDownButton.setClickable(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                subscriptions.add(subscription);
                break;
            }
            case R.id.btn_share: {
                // Every tap registers both tags on RxBus again. The "unregister" subscriber logs
                // and then unregisters its own tag inside its callback, while "normal" stays
                // registered.
                RxBus.getInstance().register("normal", String.class, new Action1<String>() {
                    @Override
                    public void call(String message) {
                        Log.d("RxBus normal", message);
                    }
                });

                RxBus.getInstance().register("unregister", String.class, new Action1<String>() {
                    @Override
                    public void call(String message) {
                        Log.d("RxBus unregister", message);
                        RxBus.getInstance().unregister("unregister");
                    }
                });
                break;
            }
            case R.id.btn_jump_to_webview: {
                String url = urlEditText.getText().toString();
                // Empty input returns early. Otherwise the URL is posted on RxBus as a plain
                // String event rather than opening a page here.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                RxBus.getInstance().post(url);
                break;
            }
            case R.id.btn_test_scheme: {
                String scheme = schemeEditText.getText().toString();
                // Empty input returns early. Otherwise SchemeRouter.route handles the text, using
                // this activity as context.
                if (TextUtils.isEmpty(scheme)) {
                    return;
                }

                SchemeRouter.route(this, scheme);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing before super.onDestroy stops tracked countdown and click callbacks before the
        // activity is torn down.
        subscriptions.clear();
        super.onDestroy();
    }
}
