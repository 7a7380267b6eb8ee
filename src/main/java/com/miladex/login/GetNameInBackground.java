package com.miladex.login;

import android.app.Activity;

/**
 * Token task run without the user (token refresh): a failure stays silent.
 */
public class GetNameInBackground extends AbstractGetNameTask {

    public GetNameInBackground(Activity activity, String email, String scope) {
        super(activity, email, scope);
    }

    /**
     * Nothing is shown, so a failed refresh leaves the screen as it was.
     */
    @Override
    protected void onTokenFailed() {
    }
}
