/*
 * Acts as a pass-through screen: it logs NOTIF_CLICKED with the EXTRA_NOTIF id, opens the intent's
 * data URI with ACTION_VIEW if there is one or the main screen otherwise, then finishes.
 */
package com.miladex.activity;

import android.content.Intent;
import android.os.Bundle;

import com.miladex.analytics.Analytics;
import com.miladex.base.VFragmentActivity;
import com.miladex.util.ActivityHelper;

public class SwitcherActivity extends VFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The id logged is -1 when the extra is absent.
        int notifId = intent.getIntExtra(ActivityHelper.EXTRA_NOTIF, -1);
        Analytics.logEvent(Analytics.NOTIF_CLICKED, notifId);

        if (intent.getData() != null) {
            Intent externalIntent = new Intent(Intent.ACTION_VIEW, intent.getData());
            startActivity(externalIntent);
        } else {
            ActivityHelper.goMain(this);
        }
        finish();
    }
}
