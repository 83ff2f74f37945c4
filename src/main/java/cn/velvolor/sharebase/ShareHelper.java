/*
 * Turns one set of share fields into a QQ, QZone or WeChat web-page share. The QQ and QZone
 * methods build a parameter Bundle and hand it, with the caller's listener, to the Tencent SDK.
 * The WeChat path first checks that the app is installed and recent enough. It then loads and
 * shrinks the image on an IO thread and sends the request from the main thread through the API
 * held by WxApiManager, which must already be registered. The fields are set once in the
 * constructor and only read after that.
 */
package cn.velvolor.sharebase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.velvolor.util2.ToastUtils;
import cn.velvolor.sharebase.utils.BitmapLoader;
import cn.velvolor.sharebase.utils.ThumbUtil;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareHelper {

    private String title;

    private String summary;

    private String imageUrl;

    private String targetUrl;

    ShareHelper(String title, String summary, String image, String targetUrl) {
        this.title = title;
        this.summary = summary;
        this.imageUrl = image;
        this.targetUrl = targetUrl;
    }

    public void shareToQQ(Activity activity, Tencent tencent, IUiListener shareListener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // QQ takes the image as a single URL string, while QZone below takes a list.
        params.putString("imageUrl", imageUrl);
        tencent.shareToQQ(activity, params, shareListener);
    }

    public void shareToQZone(Activity activity, Tencent tencent, IUiListener shareListener) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(imageUrl);
        // The list always holds exactly one entry, so an empty imageUrl still produces a one-item
        // list.
        params.putStringArrayList("imageUrl",imgs);
        tencent.shareToQzone(activity, params, shareListener);
    }

    public void shareToWeChat(final Context context, final int scene) {
        // Both checks fetch the API from WxApiManager, which throws if register has not run yet.
        if(!WxApiManager.getApi().isWXAppInstalled() || WxApiManager.getApi().getWXAppSupportAPI() < Build.MIN_SDK_INT){
            ToastUtils.showToast("未安装微信或微信版本过低，无法分享");
            return;
        }

        Observable
                .create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        //加载图片
                        Bitmap bitmap = BitmapLoader.load(imageUrl);
                        // When loading returns null or a recycled bitmap, the bundled default
                        // image is used, so a thumbnail is always produced.
                        if (bitmap == null || bitmap.isRecycled()) {//图片加载失败使用默认图标
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_share);
                        }
                        //压缩图片
                        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
                        // Only the scaled thumbnail is passed on; the source is recycled here,
                        // unless createScaledBitmap handed back the same (already 120x120) bitmap.
                        if (thumbBitmap != bitmap) bitmap.recycle();
                        subscriber.onNext(thumbBitmap);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        //构造分享消息
                        sendWeChatMessage(scene, bitmap);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from loading or scaling ends here with a toast, and no
                        // request is sent.
                        ToastUtils.showToast("分享失败");
                    }
                });
    }

    private void sendWeChatMessage(int scene, Bitmap thumbBitmap) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = targetUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = summary;
        byte[] thumbByte = ThumbUtil.compress(thumbBitmap, true);
        // The thumbnail goes into the message as the compressed bytes of the 120x120 bitmap.
        mediaMessage.thumbData = thumbByte;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request a distinct tag made of "webpage" followed by the current millisecond
        // count.
        req.transaction = buildTransaction("webpage");
        req.message = mediaMessage;
        req.scene = scene;
        WxApiManager.getApi().sendReq(req);
    }

    private String buildTransaction(String type) {
        // A null type yields the millisecond digits alone; otherwise the type is used as a prefix.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
