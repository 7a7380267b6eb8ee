package com.miladex.login;

import android.app.Activity;

import com.miladex.R;
import com.miladex.base.VApplication;
import com.miladex.event.Events;

/**
 * Token task started by the user: a failure hides the progress and tells the user.
 */
public class GetNameInForeground extends AbstractGetNameTask {

    public GetNameInForeground(Activity activity, String email, String scope) {
        super(activity, email, scope);
    }

    @Override
    protected void onTokenFailed() {
        // The login progress is hidden first so the screen does not stay in its loading state
        // after the error.
        Events.post(new LoginActivity.LoadingEvent(false));
        VApplication.showToast(R.string.unknown_error);
    }
}
