/*
 * Boots the Sophix hot-patch runtime before the real application runs. attachBaseContext installs
 * MultiDex, then configures the SophixManager singleton with the app's version name, secrets and a
 * load-status listener that only logs, and initializes it. The annotation on the nested stub names
 * MFLDApplication as the application class given to Sophix.
 */
package cn.velvolor.fld.app;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

public class HotFixApplication  extends SophixApplication {

    private final String tag="HotFixApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before Sophix is set up, so classes in secondary dex files can be
        // loaded during that setup.
        MultiDex.install(base);
        initSophix();
    }

    private void initSophix(){
        // "1.3.1" is kept only when the package lookup throws, because the exception is swallowed.
        String appVersion = "1.3.1";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        final SophixManager instance = SophixManager.getInstance();
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_SOPHIX_APP_ID", "YOUR_SOPHIX_APP_SECRET", "YOUR_SOPHIX_RSA_SECRET")
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                            // Only codes 1 and 12 are logged; every other load result is silently
                            // ignored.
                            @Override
                            public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                                // 补丁加载回调通知
                                if (code == 1) {
                                    // 表明补丁加载成功
                                    Log.i(tag,"sophix load patch success!");
                                } else if (code == 12) {
                                    // 表明新补丁生效需要重启
                                    Log.i(tag,"sophix preload patch success. restart app to make effect.");
                                }
                            }
                        }).initialize();
    }

    @SophixEntry(MFLDApplication.class)
    @Keep
    static class RealApplicationStub {

    }
}
