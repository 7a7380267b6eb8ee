/*
 * Builds a support email as an ACTION_SEND intent. compose is the single path that assembles it:
 * recipients from resources, a subject from a template prefixed by problem codes and a build tag,
 * a body of user, device, app, OS and language details, and optionally the user log saved to a
 * file as an attachment. showContactDialog collects the codes and the attach choice from a
 * ContactUsView and then calls compose. The format strings are read from resources in static
 * initializers, so they are resolved once, when the class is first loaded.
 */
package com.miladex.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;

import com.miladex.R;
import com.miladex.login.Nickname;
import com.miladex.main.view.ContactUsView;
import com.miladex.recording.RecordingManager;
import com.miladex.ui.notify.VDialog;
import com.miladex.util.FileHelper;
import com.miladex.util.NotifyHelper;
import com.miladex.util.TimeHelper;
import com.miladex.util.VLog;

import java.util.Locale;

public class EmailHelper {

    /**
     * Resolved once at class initialization, so they keep the language active at that moment even
     * if it changes later.
     */
    private static final String TITLE_FORMAT = VApplication.string(R.string.support_title);
    private static final String USER_FORMAT = VApplication.string(R.string.support_user);
    private static final String DEVICE_FORMAT = VApplication.string(R.string.support_device);
    private static final String MODEL_FORMAT = VApplication.string(R.string.support_model);
    private static final String APP_FORMAT = VApplication.string(R.string.support_app);
    private static final String OS_FORMAT = VApplication.string(R.string.support_os);
    private static final String LANGUAGE_FORMAT = VApplication.string(R.string.support_language);

    /**
     * EXTRA_EMAIL expects a String array, hence the one-element array.
     */
    private static final String[] recipients = new String[]{VApplication.string(R.string.support_email)};

    public static void contactUs(Context context) {
        // No problem codes and no log attachment.
        compose(context, "", false);
    }

    public static void showContactDialog(final Context context) {
        final VDialog dialog = NotifyHelper.getVDialogCancelable(context);
        final ContactUsView v = new ContactUsView(context);

        dialog.setContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setTitle(R.string.contact_us);

        dialog.getHeaderVw().setBackgroundResource(R.drawable.title_bg);
        dialog.getTitleTextView().setTextColor(VieApplication.res().getColor(R.color.text_white));

        dialog.setNegativeButton(R.string.cancel, null);
        // The selection and attach flag are read from the view when the button is clicked, so
        // choices made while the dialog is open are included.
        dialog.setPositiveButton(R.string.continue_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String codes = v.gatherSelection();

                compose(context, codes, v.shouldAttachLog());

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public static void compose(Context context, String codes, boolean attachLog) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the intent to apps that handle that MIME type.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        String title = String.format(TITLE_FORMAT, Locale.getDefault(), Preference.getLastUsername());
        // Codes go before the title, and the build tag goes before both, e.g. "[Pro] " + codes +
        // title. Pro is checked first, so a pro build never gets the "[Setting] " tag.
        title = codes + title;
        if (VDevice.isProBuild()) {
            title = "[Pro] " + title;
        }
        else if (VDevice.isSenderOnlyPaid()) {
            title = "[Setting] " + title;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, getEmailContent());

        if (attachLog) {
            String log = saveLogToFile(context);
            if (log != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + log));
            }
        }

        // If no app can handle the intent, the exception is caught and a toast is shown instead.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            VApplication.showToastMust(R.string.email_us);
        }
    }

    private static String getEmailContent() {
        StringBuilder sb = new StringBuilder(200);
        sb.append(VApplication.string(R.string.support_body));
        sb.append("============================\n");
        sb.append(VApplication.string(R.string.gather_info));
        sb.append(String.format(USER_FORMAT, Preference.getLastUsername()));
        sb.append(String.format(DEVICE_FORMAT, Nickname.display(Preference.getLastNickname())));
        sb.append(String.format(MODEL_FORMAT, Build.MANUFACTURER, Build.MODEL));
        // Newlines in the app name become ':' so the name fits on one line of the body.
        String appname = VApplication.APP_NAME.replace("\n", ":");
        sb.append(String.format(APP_FORMAT, appname, VApplication.appVersion()));
        sb.append(String.format(OS_FORMAT, Build.VERSION.SDK_INT));
        sb.append(String.format(LANGUAGE_FORMAT, Locale.getDefault().getDisplayName()));
        sb.append("\n\n\n");
        sb.append("============================\n");
        sb.append(VApplication.string(R.string.bug_log_title));
        return sb.toString();
    }

    public static String getUserLog() {
        String log = VLog.getUserLog().toString();
        VLog.d("user log:\n" + log);
        return log;
    }

    private static final String LOG_FILE_TEMPLATE = "%s/%s.txt";
    public static String saveLogToFile(Context context) {
        // The filename is the log directory plus "/" plus the current time plus ".txt", giving one
        // file per timestamp.
        final String filename = String.format(LOG_FILE_TEMPLATE, RecordingManager.sLogDir.getAbsolutePath(), TimeHelper.getFullTimeEn());
        boolean result = FileHelper.writeToFile(context, filename, VLog.getUserLog().toString());
        VLog.d("saveLogToFile: %s, %b", filename, result);
        // Returns null on failure so compose skips the attachment.
        return result ? filename : null;
    }
}
