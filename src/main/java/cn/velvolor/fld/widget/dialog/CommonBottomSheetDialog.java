/*
 * Adds no behaviour of its own; content, showing and dismissing all come from the inherited dialog
 * methods.
 */
package cn.velvolor.fld.widget.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * A dialog that slides up from the bottom of the screen holding the caller's content view.
 */
public class CommonBottomSheetDialog extends BottomSheetDialog {

    public CommonBottomSheetDialog(Context context) {
        super(context);
    }
}
