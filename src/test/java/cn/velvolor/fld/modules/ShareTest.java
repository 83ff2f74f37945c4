/*
 * Opens the share panel through ShareManager and taps its targets by label: copy link, a chat
 * target that is not installed, and two targets whose failure is reported back. Each tap settles,
 * then the test checks the panel finished. answers records callback results in order, so the final
 * list shows how many errors reached the caller and that the uninstalled target reported none.
 */
package cn.velvolor.fld.modules;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.manager.ShareManager;
import cn.velvolor.sharebase.CommonShareActivity;
import cn.velvolor.sharebase.callback.ShareCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Sharing: the panel ShareManager opens, each target, and the "share" event back to the caller. */
public class ShareTest extends AppTestBase {

    private static final String PAGE = "http://127.0.0.1/page.html";
    private final List<String> answers = new ArrayList<>();

    private CommonShareActivity openPanel() {
        // Title, summary, an image served by the test server, and PAGE as the link to share.
        ShareManager.getInstance().share(host(), "标题", "摘要", server.baseUrl() + "img/share.png", PAGE,
                new ShareCallback() {
                    public void shareComplete() { answers.add("complete"); }
                    public void shareCancel() { answers.add("cancel"); }
                    public void shareError() { answers.add("error"); }
                });
        // ShareManager only starts the panel, so its intent is taken from nextStarted and launched
        // here.
        return launch(CommonShareActivity.class, nextStarted());
    }

    /**
     * Only the grid's current children are searched, so a target must already be laid out; a
     * missing label fails the test.
     */
    private static void tap(CommonShareActivity a, String label) throws Exception {
        RecyclerView grid = a.findViewById(R.id.recycle_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (label.equals(((TextView) tile.findViewById(R.id.tv_platform_name)).getText().toString())) {
                tile.findViewById(R.id.lay_item).performClick();
                // settle lets the panel act on the tap and finish before the caller's assertions.
                settle();
                return;
            }
        }
        fail("no tile " + label);
    }

    @Test
    public void eachTarget() throws Exception {
        CommonShareActivity a = openPanel();
        tap(a, "复制链接");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts PAGE on the clipboard as the first item.
        assertEquals(PAGE, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // No WeChat on the device: a toast, the panel closes, nothing is sent
        a = openPanel();
        tap(a, "微信");
        assertEquals("未安装微信或微信版本过低，无法分享", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The uninstalled target reaches no callback at all.
        assertTrue(answers.isEmpty());

        // The QQ stand-in answers an error, which reaches the caller through the "share" event
        for (String qq : new String[]{"QQ", "QQ空间"}) {
            a = openPanel();
            tap(a, qq);
            assertTrue(a.isFinishing());
        }
        // Each of the two taps adds exactly one error.
        assertEquals("[error, error]", answers.toString());
    }
}
