/*
 * Shorthand helpers for views, several of which tolerate null: showing or hiding the action bar,
 * setting visibility, setting a left drawable, inflating a layout without a parent, and turning a
 * string list into an array.
 */
package com.miladex.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Small view utilities.
 */
public class ViewHelper {
    public static void showActionbar(Activity activity, boolean show) {
        ActionBar bar = activity.getActionBar();
        if (bar != null) {
            if (show) {
                bar.show();
            } else {
                bar.hide();
            }
        }
    }

    /** Does nothing for a null view. */
    public static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /** VISIBLE or GONE. */
    public static void setVisibility(View v, boolean visible) {
        // false maps to GONE, not INVISIBLE, so the hidden view also gives up its layout space.
        setVisibility(v, visible ? View.VISIBLE : View.GONE);
    }

    /** Sets the left drawable (0 removes it); the other sides are cleared. */
    public static void setLeftDrawable(TextView tv, int drawableRes) {
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public static View inflateById(Context context, int layoutRes) {
        // With a null root, the layout_ attributes of the layout's top view are not applied. The
        // caller supplies LayoutParams when it adds the view.
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }
}
