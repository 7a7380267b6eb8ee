/*
 * Static helpers build and show VDialogs for the login flow: a failure notice with a contact
 * option, and a terms dialog that decides whether the activity stays open. Both dialogs can be
 * closed with back but not by touching outside them.
 */
package com.miladex.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.miladex.R;
import com.miladex.base.EmailHelper;
import com.miladex.base.Preference;
import com.miladex.ui.notify.VDialog;
import com.miladex.util.NotifyHelper;

public class LoginUtil {
    public static void showLoginFailureDialog(final Context context) {
        VDialog dialog = NotifyHelper.getVDialog(context);
        dialog.setTitle(R.string.error_login);
        dialog.setMessage(R.string.possible_errors);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setPositiveButton(R.string.ok, null);
        // Contact us dismisses the dialog first, then passes the original context to
        // EmailHelper.contactUs.
        dialog.setNegativeButton(R.string.contact_us,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EmailHelper.contactUs(context);
                    }
                });
        dialog.show();
    }

    /**
     * Agree calls Preference.setFirstInstall before dismissing. The dismiss listener runs however
     * the dialog closes and finishes the activity while Preference.getFirstInstall is still true.
     * The activity therefore survives only if the flag reads false by the time of dismissal, and
     * Disagree or back leave the flag as it was.
     */
    public static void showUserAgreementDialog(final Activity activity, String desc) {
        VDialog dialog = NotifyHelper.getVDialog(activity);
        dialog.setTitle(R.string.term_of_service);
        dialog.setMessage(desc);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setPositiveButton(R.string.agree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Preference.setFirstInstall();
                        dialog.dismiss();
                    }
                });

        dialog.setNegativeButton(R.string.disagree, null);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Preference.getFirstInstall()) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }
}
