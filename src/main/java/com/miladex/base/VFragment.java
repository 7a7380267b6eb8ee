package com.miladex.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: builds its view from _layoutId (set by the subclass in onCreate)
 * and calls init() once the view exists.
 */
public class VFragment extends Fragment {
    /**
     * Must be set before onCreateView, normally in onCreate; an unset 0 makes inflate throw
     * Resources.NotFoundException.
     */
    public int _layoutId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(_layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs again each time the view is recreated, for example when the fragment returns from
        // the back stack.
        init();
    }

    /** Called when the view has been created; subclasses override it. */
    protected void init() {
    }
}
