/*
 * Shows one URL in a bridge-enabled web view. jumpFrom packs the URL and a showClose flag into the
 * intent extras, and initParams reads them back. initParams must run before initActionBar and
 * initView because both read showClose, and initView must run before initData, which uses the web
 * view. With showClose set, back steps through page history, a close button is wired and shown
 * once history exists, and caching is off. Pages on the API host are loaded with an x-ctx header,
 * and long-pressing an image offers to save it to the gallery.
 */
package cn.velvolor.fld.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.velvolor.base.utils.NetUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.download.CommonDownloadUtils;
import cn.velvolor.download.callback.DownloadCallback;
import cn.velvolor.fld.R;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.widget.dialog.BottomDialog;
import cn.velvolor.fld.widget.webview.jsbridge.DefaultHandler;
import cn.velvolor.fld.widget.webview.jsbridge.MWebView;
import cn.velvolor.fld.widget.webview.jsbridge.RegisterFunction;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class MWebViewActivity extends BaseActivity<CacheManager> implements
        ResultObserver {

    private CommonTitle titleBar;
    private MWebView webView;
    private LinearLayout webViewLayout;
    private LinearLayout errorLayout;
    private LinearLayout loadLayout;
    private Map<String, String> headers;
    private String url;
    /**
     * Stays false unless the caller asks for it, so by default back closes the screen and pages
     * may come from cache.
     */
    private boolean showClose = false;

    /**
     * Extras use AppConfig keys, so initParams must read the same keys; showClose travels under
     * KEY_CAN_GO_BACK.
     */
    public static void jumpFrom(Context context, String url, boolean showClose) {
        Intent intent = new Intent(context, MWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.KEY_URL, url);
        bundle.putBoolean(AppConfig.KEY_CAN_GO_BACK, showClose);
        intent.putExtras(bundle);
        Log.d("MWebViewActivity", "jumpBefore");
        Log.d("MWebViewActivity", "time " + System.currentTimeMillis());
        context.startActivity(intent);
    }

    /**
     * Defaults showClose to false, giving a cached page whose back button always closes the
     * activity.
     */
    public static void jumpFrom(Context context, String url) {
        jumpFrom(context, url, false);
    }

    @Override
    public void initParams(Bundle parms) {
        this.url = parms.getString(AppConfig.KEY_URL);
        // A missing flag reads as false, the same as the two-argument jumpFrom.
        this.showClose = parms.getBoolean(AppConfig.KEY_CAN_GO_BACK, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Goes back in page history only when showClose is set and history exists; otherwise
            // the screen closes.
            case R.id.common_bar_lay_left:
                if (showClose
                        && webView != null
                        && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.lay_bar_close:
                finish();
                break;
            case R.id.lay_error:
                // The error layout is itself the tap target, so tapping the failure view retries
                // the current page.
                webView.reload();
                break;
        }
    }

    @Override
    public void initActionBar() {
        titleBar = (CommonTitle) findViewById(R.id.common_title);
        titleBar.setBackButtonClickListener(this);
        // Without showClose the close button gets no listener, so taps on it do nothing.
        if (showClose) {
            titleBar.setCloseButtonClickListener(this);
        }
    }

    @Override
    public void initView() {
        dialog = new BottomDialog(mContext);
        webViewLayout = (LinearLayout) findViewById(R.id.lay_webview);
        errorLayout = (LinearLayout) findViewById(R.id.lay_error);
        loadLayout = (LinearLayout) findViewById(R.id.lay_load);
        errorLayout.setOnClickListener(this);
        webView = (MWebView) findViewById(R.id.webview);
        webView.setDefaultHandler(new DefaultHandler());
        RegisterFunction.init(webView);
        // Fixing the zoom at 100 keeps page text from scaling with the system font size.
        webView.getSettings().setTextZoom(100);
        // showClose pages always hit the network. Other pages cache without a size cap: normally
        // by standard HTTP rules, but offline they prefer cached copies before trying the network.
        if (showClose) {
            webView.getSettings().setAppCacheEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else if (NetUtil.isNetworkAvailable()) {
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setWebChromeClient(new ChromeClient());
    }

    @Override
    public void initData() {
        // Returning true consumes the long press so the web view's default menu does not appear;
        // only UNKNOWN_TYPE or a null hit result let default handling run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result=webView.getHitTestResult();
                if(null == result)
                    return false;
                int type=result.getType();
                if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                    return false;
                if (type == WebView.HitTestResult.EDIT_TEXT_TYPE){
                    return true;
                }
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    // Stored in a field because the item listener below reads it later; each long
                    // press resets the shared dialog's items and listener.
                    imageUrl = result.getExtra();
                    dialog.setItems("保存图片到相册");
                    dialog.setItemCenter(true);
                    dialog.setItemColor(R.color.common_color_gray);
                    dialog.setOnItemClickListener(new BottomDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Synchronous exceptions and async download errors both end in the
                            // same failure message, and the dialog is dismissed either way.
                            try {
                                CommonDownloadUtils.downloadImage(webView.getContext(), imageUrl, new DownloadCallback() {
                                    @Override
                                    public void downloading(String downloadId) {

                                    }

                                    @Override
                                    public void downloadSuccess(String downloadId) {
                                        showMessage("图片已保存到相册");
                                    }

                                    @Override
                                    public void downloadError(String downloadId) {
                                        showMessage("图片保存失败");
                                    }
                                });
                            } catch (Exception e) {
                                showMessage("图片保存失败");
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });

        // The header is attached only for API host URLs; if building the context value throws, the
        // page still loads without it.
        headers = new HashMap<>();
        if (isApiHostUrl(url)) {
            try {
                headers.put("x-ctx", CommonRequestHolder.getInstance().getRequest().getXCtx());
            } catch (Exception e) {

            }
        }

        webView.loadUrl(url, headers);
    }

    /**
     * Compares only host and scheme, both case-insensitively, so path, query and port are ignored.
     * A host differing only in letter case matches, but the same host over a different scheme does
     * not. Empty or null input gives false.
     */
    public static boolean isApiHostUrl(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        Uri targetUri = Uri.parse(target);
        Uri baseUri = Uri.parse(ApiHost.baseUrl);
        return baseUri.getHost() != null
                && baseUri.getScheme() != null
                && baseUri.getHost().equalsIgnoreCase(targetUri.getHost())
                && baseUri.getScheme().equalsIgnoreCase(targetUri.getScheme());
    }

    /**
     * Returns a new CacheManager on every call; nothing is cached in this activity.
     */
    @Override
    public CacheManager getPresenter() {
        return new CacheManager();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled, so holding back does not pop several pages.
        // Returning true stops the default back action from also finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (showClose
                    && webView != null
                    && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before the base teardown so it releases its resources while
        // the activity still exists.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Written by the image long-press handler and read when the save item is tapped.
     */
    private String imageUrl = "";
    private BottomDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }

    /**
     * Swaps the loading view for the page once loading completes, and sets the title bar from the
     * page title.
     */
    protected class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                loadLayout.setVisibility(View.GONE);
                webViewLayout.setVisibility(View.VISIBLE);
                // Rechecked on every finished load, so the close button appears after the first
                // navigation inside a showClose page and hides again once back at the first page.
                if (showClose && view.canGoBack()) {
                    titleBar.setCloseButtonVisible(true);
                } else {
                    titleBar.setCloseButtonVisible(false);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The error check comes first, so any title containing "error" or "无法", in any case,
            // shows the failure text and the tappable error layout, even if it also looks like a
            // URL. Titles containing "http", ".cn" or ".com" are treated as raw addresses and
            // blank the title. All others are shown as given.
            if (!TextUtils.isEmpty(title)
                    && (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法"))) {
                titleBar.setTitle(getString(R.string.common_loading_failed));
                errorLayout.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(title)
                    && (title.toLowerCase().contains("http")
                    || title.toLowerCase().contains("http://")
                    || title.toLowerCase().contains(".cn")
                    || title.toLowerCase().contains(".com"))) {
                titleBar.setTitle("");
                errorLayout.setVisibility(View.GONE);
            } else {
                titleBar.setTitle(title);
                errorLayout.setVisibility(View.GONE);
            }
        }

    }

}
