/*
 * Immutable description of one share target: a display name, a drawable icon id and the Platform
 * constant that CommonShareActivity branches on. The constructor sets all three fields, and each
 * is exposed through a getter.
 */
package cn.velvolor.sharebase;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

/**
 * 分享平台
 */
public class SharePlatform implements Serializable {

    private static final long serialVersionUID = -3016765369052662178L;

    @DrawableRes
    private int iconRes;
    private String name;
    private Platform platform;

    public SharePlatform(String name, int iconRes, Platform platform){
        this.name = name;
        this.iconRes = iconRes;
        this.platform = platform;
    }

    /**
     * CommonShareActivity compares against these constants with ==, one branch per value.
     */
    public enum Platform{
        WECHAT,//微信
        WECHAT_FRIEND,//微信朋友圈
        QQ,//qq好友
        QZONE,//qq空间
        COPY_LINK//复制链接

    }

    public Platform getPlatform() {
        return platform;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
