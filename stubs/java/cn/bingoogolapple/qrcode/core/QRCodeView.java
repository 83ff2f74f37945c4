package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the QR-code library's camera scanning view (shrunk names, library not served).
 * The camera is a device, so this is a plain, empty view: c() start camera, a() show the scan
 * frame, e() start spotting, d() stop camera, k() release do nothing, and with no camera frames
 * nothing is ever spotted, so the delegate (a(String) result, a() camera error) is never called.
 */
public abstract class QRCodeView extends RelativeLayout {
    private a delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface a {
        void a(String result);

        void a();
    }

    public void setDelegate(a delegate) {
        this.delegate = delegate;
    }

    public void c() {
    }

    public void a() {
    }

    public void e() {
    }

    public void d() {
    }

    public void k() {
        delegate = null;
    }
}
