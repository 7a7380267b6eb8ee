/*
 * Binds CallActivity's seven annotated view fields to views looked up by id in the given source,
 * and clears them again in reset.
 */
package com.miladex.call;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.miladex.R;
import com.miladex.call.view.CallBottomBar;
import com.miladex.call.view.CallRightBar;

public class CallActivity$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing and uses the quoted field name in its message.
   * Each view is cast to its field's type, so a layout holding a different view type fails here.
   */
  public static void inject(ButterKnife.Finder finder, final CallActivity target, Object source) {
    View view = finder.findRequiredView(source, R.id.bottom_bar, "field '_bottomBar'");
    target._bottomBar = (CallBottomBar) view;
    view = finder.findRequiredView(source, R.id.right_bar, "field '_rightBar'");
    target._rightBar = (CallRightBar) view;
    view = finder.findRequiredView(source, R.id.nick_tv, "field '_nickTv'");
    target._nickTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.rec_iv, "field '_recIv'");
    target._recIv = view;
    view = finder.findRequiredView(source, R.id.rec_tv, "field '_recTv'");
    target._recTv = view;
    view = finder.findRequiredView(source, R.id.tip_press_talk, "field '_micTip'");
    target._micTip = view;
    view = finder.findRequiredView(source, R.id.loading_pb, "field '_loadingPb'");
    target._loadingPb = view;
  }

  /**
   * Drops every view reference that inject set, in the same order, so none stays held after
   * unbinding.
   */
  public static void reset(CallActivity target) {
    target._bottomBar = null;
    target._rightBar = null;
    target._nickTv = null;
    target._recIv = null;
    target._recTv = null;
    target._micTip = null;
    target._loadingPb = null;
  }
}
