package com.miladex.util;

import android.content.Context;

import com.miladex.ui.notify.VDialog;

/**
 * Builds the app's dialogs.
 */
public class NotifyHelper {
    /** A dialog that the back key and outside taps close. */
    public static VDialog getVDialogCancelable(Context context) {
        VDialog dialog = new VDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /** A dialog that only its buttons close. */
    public static VDialog getVDialog(Context context) {
        VDialog dialog = new VDialog(context);
        // With cancelable false, neither back nor an outside tap closes it, so the outside flag
        // needs no setting.
        dialog.setCancelable(false);
        return dialog;
    }
}
