/*
 * Shows either an ad popup or an upgrade popup as a dialog fragment. The static show methods put a
 * DialogType and its payload into the arguments bundle, then show the fragment with a fade under
 * one shared tag. onCreateDialog reads the type back and builds the matching dialog, so rebuilding
 * the fragment from its arguments gives the same dialog. onAttach must run before onCreateDialog
 * because the context it stores is passed to both dialogs. Neither dialog closes on a touch
 * outside it.
 */
package cn.velvolor.fld.ui.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velvolor.fld.model.bean.common.UpgradeInfoBean;
import cn.velvolor.fld.widget.dialog.PopupAdDialog;
import cn.velvolor.fld.widget.dialog.PopupUpdateDialog;

public class PopupDialogFragment extends DialogFragment {

    /**
     * Stored serialized in the arguments; onCreateDialog switches on it to pick the dialog to
     * build.
     */
    private enum DialogType {
        AD_Dialog,
        UPDATE_DIALOG
    }

    /**
     * Argument keys shared by the show methods and onCreateDialog; both sides must use the same
     * constant.
     */
    private static String TYPE_KEY = "type_dialog";
    private static String IMAGE_KEY = "url_image";
    private static String WEBVIEW_KEY = "url_webview";
    private static String UPGRADE_KEY = "bean_upgrade";

    /**
     * Both are set in onAttach. The cast there requires the host context to be an Activity, or a
     * ClassCastException is thrown.
     */
    protected Context context;
    protected Activity activity;

    /**
     * Both URLs go to PopupAdDialog as given, with no check for null.
     */
    public static void showAdDialog(FragmentManager fm, String imageUrl, String webviewUrl) {
        PopupDialogFragment dialog = new PopupDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_KEY, DialogType.AD_Dialog);
        bundle.putString(IMAGE_KEY, imageUrl);
        bundle.putString(WEBVIEW_KEY, webviewUrl);
        dialog.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "PopupDialogFragment");
    }

    /**
     * The bean travels through putSerializable, so it must be Serializable to survive being saved
     * with the arguments.
     */
    public static void showUpdateDialog(FragmentManager fm, UpgradeInfoBean bean) {
        PopupDialogFragment dialog = new PopupDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_KEY, DialogType.UPDATE_DIALOG);
        bundle.putSerializable(UPGRADE_KEY, bean);
        dialog.setArguments(bundle);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(ft, "PopupDialogFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        // A fragment made without the static show methods has no arguments or type, and fails here
        // with a NullPointerException.
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new NullPointerException("you need to confirm the dialog type");
        }
        Object type = bundle.getSerializable(TYPE_KEY);
        if (type == null) {
            throw new NullPointerException("you need to confirm the dialog type");
        }
        DialogType dialogType = (DialogType) type;
        switch (dialogType) {
            case AD_Dialog:
                String imageUrl = bundle.getString(IMAGE_KEY);
                String webviewUrl = bundle.getString(WEBVIEW_KEY);
                // The ad dialog always shows its close control.
                Dialog adDialog = new PopupAdDialog(context, imageUrl, webviewUrl)
                        .setCloseVisible(true);
                adDialog.setCanceledOnTouchOutside(false);
                return adDialog;
            case UPDATE_DIALOG:
                Object upgrade = bundle.getSerializable(UPGRADE_KEY);
                PopupUpdateDialog upDialog = new PopupUpdateDialog(context, (UpgradeInfoBean) upgrade);
                upDialog.setCanceledOnTouchOutside(false);
                return upDialog;
        }
        // Each current enum value returns in its case, so this line is reached only by a type
        // value with no case.
        return null;
    }

}
