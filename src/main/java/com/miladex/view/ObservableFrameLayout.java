/*
 * A FrameLayout that calls one optional listener after every layout pass, once its children have
 * been placed, so a caller can read their final sizes and positions.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that tells a listener each time it has laid out its children.
 */
public class ObservableFrameLayout extends FrameLayout {
    private ObservableListener _listener;

    public ObservableFrameLayout(Context context) {
        super(context);
    }

    public ObservableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ObservableListener listener) {
        _listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The listener runs after super, so the children already have their new bounds. It fires
        // even when changed is false.
        super.onLayout(changed, left, top, right, bottom);
        if (_listener != null) {
            _listener.onLayout();
        }
    }

    public interface ObservableListener {
        void onLayout();
    }
}
