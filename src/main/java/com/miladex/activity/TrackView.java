/*
 * Serves as a launch gate: on every onStart it asks DateManager.checkValid for a code, and on 0 it
 * sends the user to the main screen when an access token is stored, or to login otherwise, then
 * finishes itself. Any nonzero code instead inflates an outdated-app layout whose two buttons lead
 * to a learn-more page or to an update source.
 */
package com.miladex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.base.DateManager;
import com.miladex.base.Preference;
import com.miladex.base.VApplication;
import com.miladex.base.VDevice;
import com.miladex.base.VFragmentActivity;
import com.miladex.util.ActivityHelper;
import com.miladex.util.ViewHelper;

public class TrackView extends VFragmentActivity {

    private TextView outdateTv;
    private View learnMoreBt;
    private View updateBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.showActionbar(this, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Run in onStart rather than onCreate, so the check repeats each time the activity becomes
        // visible again, such as after coming back from the update page.
        int ret = DateManager.checkValid(this);
        if (ret == 0)
            init();
        else
            initOutdateView(ret);
    }

    @Override
    protected void init() {
        if (Preference.hasAccessToken()) {
            ActivityHelper.goMain(this);
        } else {
            ActivityHelper.goLogin(this);
        }

        // Finishing drops this gate from the back stack, so pressing back from main or login does
        // not return here.
        finish();
    }

    private void initOutdateView(int errcode) {
        setContentView(R.layout.activity_trackview);
        outdateTv = (TextView) findViewById(R.id.outdate_tv);
        // A code of 1 selects the incorrect-date message; any other nonzero code, for example 2,
        // shows the outdated message.
        int resid = (errcode == 1) ? R.string.date_incorrect : R.string.app_outdated;
        outdateTv.setText(Html.fromHtml(VApplication.string(resid)));

        learnMoreBt = findViewById(R.id.learnmore_bt);
        learnMoreBt.setOnClickListener(onClick);
        updateBt = findViewById(R.id.update_bt);
        updateBt.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The buttons are told apart by reference against the fields set in initOutdateView,
            // so this listener only matches after that layout has been inflated.
            if (v == learnMoreBt)
                ActivityHelper.goLearnMore(TrackView.this);
            else if (v == updateBt) {
                if (VDevice.isChinaBuild()) {
                    ActivityHelper.goDownload(TrackView.this);
                } else {
                    // Fall back to the full web address when no store app can handle the short URI
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(VApplication.GOOGLE_PLAY_URI)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(VApplication.GOOGLE_PLAY_URI_FULL)));
                    }
                }
            }
        }
    };
}
