/*
 * Takes title, summary, URL and image from intent extras and turns a tap on a grid cell into a
 * share through ShareHelper. jumpFrom writes the extras under the same keys that loadExtras reads.
 * onCreate creates the Tencent instance, fills the platform list, binds it to the grid, and then
 * loads the extras. The WeChat and copy-link taps finish at once without posting an event. QQ and
 * QZone keep the activity open until onActivityResult passes the outcome to this activity's
 * IUiListener methods.
 */
package cn.velvolor.sharebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.velvolor.util2.ClipboardUtil;
import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.StatusBarUtils;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.ToastUtils;
import cn.velvolor.sharebase.listener.ShareItemClickListener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Share panel with five targets in a three-column grid. Every outcome from the IUiListener callbacks is
 * posted on RxBus as a ShareEvent, and then the activity finishes.
 */
public class CommonShareActivity extends Activity implements ShareItemClickListener, IUiListener {

    /**
     * The order of additions fixes the grid positions, and onItemClick maps a position back
     * through this list; for example, position 2 is QQ and position 4 is copy-link.
     */
    private List<SharePlatform> platforms = new ArrayList<>();

    // 分享标题
    private String shareTitle;

    // 分享摘要
    private String shareSummary;

    // 分享图片
    private String shareImage;

    /**
     * The copy-link target; that branch copies it only when it is non-empty.
     */
    private String shareUrl;

    private PlatformAdapter adapter;

    private RecyclerView recyclerView;

    private TextView cancelView;
    private View dismissView;

    /**
     * Created once in onCreate and passed to ShareHelper for both the QQ and QZone shares.
     */
    private Tencent tencent;

    /**
     * 分享到其他平台
     * @param activity Activity
     * @param title 标题
     * @param summary 摘要
     * @param url 链接
     * @param image 图片
     */
    public static void jumpFrom(Activity activity, String title, String summary, String url, String image){
        Intent intent = new Intent(activity, CommonShareActivity.class);
        Bundle bundle = new Bundle();
        // These keys must match the ones loadExtras reads back.
        bundle.putString("share_title", title);
        bundle.putString("share_summary", summary);
        bundle.putString("share_url", url);
        bundle.putString("share_image", image);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBarColor(this,
                ContextCompat.getColor(this, R.color.share_status_bar));
        setContentView(R.layout.activity_common_share);

        // Built with the application context, which is not tied to this activity's lifecycle.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        this.initPlatforms();
        this.initViews();
        // Runs after the views are built; with no extras bundle it shows a toast and finishes.
        this.loadExtras();

    }

    private void loadExtras(){
        Bundle shareBundle = getIntent().getExtras();

        if(shareBundle  == null){
            ToastUtils.showToast("分享失败");
            finish();
            return;
        }

        // Bundle.getString with a default also covers keys mapped to null. For example, jumpFrom
        // called with a null url stores a null mapping, which reads back here as "".
        this.shareTitle = shareBundle.getString("share_title","");
        this.shareSummary = shareBundle.getString("share_summary","");
        this.shareImage = shareBundle.getString("share_image","");
        this.shareUrl = shareBundle.getString("share_url","");
    }

    private void initPlatforms() {
        platforms.add(new SharePlatform("微信",R.mipmap.share_wechat, SharePlatform.Platform.WECHAT));
        platforms.add(new SharePlatform("微信朋友圈",R.mipmap.share_circle, SharePlatform.Platform.WECHAT_FRIEND));
        platforms.add(new SharePlatform("QQ",R.mipmap.share_qq, SharePlatform.Platform.QQ));
        platforms.add(new SharePlatform("QQ空间",R.mipmap.share_qqzone, SharePlatform.Platform.QZONE));
        platforms.add(new SharePlatform("复制链接",R.mipmap.share_copylink, SharePlatform.Platform.COPY_LINK));
    }

    private void initViews() {
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知关闭外层dialog
                ShareEvent shareEvent = new ShareEvent();
                shareEvent.setType(ShareEvent.EventType.CLOSE_DIALOG);
                RxBus.getInstance().post(shareEvent);
                CommonShareActivity.this.finish();
            }
        });
        dismissView = findViewById(R.id.dismiss);
        // The dismiss view posts the same CLOSE_DIALOG event as the cancel text and then finishes.
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEvent shareEvent = new ShareEvent();
                shareEvent.setType(ShareEvent.EventType.CLOSE_DIALOG);
                RxBus.getInstance().post(shareEvent);
                CommonShareActivity.this.finish();
            }
        });
        recyclerView = findViewById(R.id.recycle_view);
        adapter = new PlatformAdapter(this,platforms,this);
        recyclerView.setHasFixedSize(true);
        // With three columns, the five platforms lay out as three cells on the first row and two
        // on the second.
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(int position) {
        // A new helper is built on each tap from the four fields that loadExtras filled in.
        ShareHelper shareHelper = new ShareHelper(shareTitle, shareSummary, shareImage, shareUrl);
        // The position comes from the adapter's getLayoutPosition and indexes the same list the
        // adapter shows.
        SharePlatform.Platform platform = platforms.get(position).getPlatform();

        if(platform == SharePlatform.Platform.WECHAT){
            //分享到微信
            shareHelper.shareToWeChat(this,0);
            finish();
        }else if(platform == SharePlatform.Platform.WECHAT_FRIEND){
            //分享到微信朋友圈
            shareHelper.shareToWeChat(this,1);
            finish();
        }else if(platform == SharePlatform.Platform.QQ){
            //分享到QQ
            shareHelper.shareToQQ(this,tencent,this);
        }else if (platform == SharePlatform.Platform.QZONE) {
            //分享到QQ空间
            shareHelper.shareToQZone(this,tencent,this);
        }else if(platform == SharePlatform.Platform.COPY_LINK){
            // A missing or empty URL gives a toast instead of a copy; either way the panel closes.
            if(!StringUtil.isEmpty(shareUrl))
                ClipboardUtil.copyToClipboard(shareUrl, "已复制链接");
            else
                ToastUtils.showToast("链接不存在");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the result is passed to Tencent along with this activity as the
        // listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object o) {
        //分享到QQ成功
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.setType(ShareEvent.EventType.COMPLETE);
        RxBus.getInstance().post(shareEvent);
        finish();
    }

    @Override
    public void onError(UiError e) {
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.setType(ShareEvent.EventType.ERROR);
        RxBus.getInstance().post(shareEvent);
        finish();
    }

    @Override
    public void onCancel() {
        ShareEvent shareEvent = new ShareEvent();
        shareEvent.setType(ShareEvent.EventType.CANCEL);
        RxBus.getInstance().post(shareEvent);
        finish();
    }
}
