/*
 * Starts a local API server and points the app at it. It then launches the app in Robolectric and
 * keeps opening each activity the app starts until four seconds pass with no new one. The visible
 * text of every opened screen is printed. The last screen is drawn into a bitmap and saved as a
 * PNG before the server stops.
 */
package cn.velvolor.fld;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import cn.velvolor.fld.app.config.ApiHost;
import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): runs the API server, launches the app from its manifest (Application and
 * launcher activity) in Robolectric, follows each screen it opens, prints the screen's visible text
 * and writes a PNG of the last screen to target/last-screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port; baseUrl is set before the launch, so the app's
        // first requests already go to it.
        ApiServer server = ApiServer.start(0);
        ApiHost.baseUrl = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        long quietSince = System.currentTimeMillis();
        // The window restarts whenever a new activity opens, so the loop ends only after four
        // seconds with no new screen.
        while (System.currentTimeMillis() - quietSince < 4000) {
            // Idling runs the main-thread work the app has posted, such as callbacks from finished
            // requests.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                quietSince = System.currentTimeMillis();
            }
            // The pause gives background threads time to progress before the next idle.
            Thread.sleep(50);
        }
        print(screen);
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/last-screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: target/last-screen.png");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views are laid out
        // before printing.
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(a);
        return a;
    }

    private void print(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        System.out.println("== screen " + a.getClass().getSimpleName() + ":" + sb);
    }

    private void collect(View v, StringBuilder sb) {
        // Skips hidden views and views with no part on screen, together with their whole subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" [").append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
