/*
 * An inline banner, not a window, that offers rate, share, go-pro, later and no buttons, all
 * routed through one click listener. Most buttons log an analytics event and hand off to Social.
 * Rate instead opens a separate cancelable VDialog from showRateDialog, whose yes and no answers
 * send the user to Google Play or to the contact email. Later and no only hide this view; nothing
 * in this class records the choice.
 */
package com.miladex.main.config;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miladex.R;
import com.miladex.analytics.Analytics;
import com.miladex.base.EmailHelper;
import com.miladex.base.Social;
import com.miladex.base.VDevice;
import com.miladex.ui.notify.VDialog;
import com.miladex.util.NotifyHelper;
import com.miladex.util.ViewHelper;

public class RateShareDialog extends FrameLayout {

    protected int _layoutId = R.layout.view_rate_share;
    private TextView _laterBt;
    private TextView _noBt;
    private TextView _rateBt;
    private TextView _shareBt;
    private TextView _nvBt;

    public RateShareDialog(Context context){
        this(context, null);
    }

    public RateShareDialog(Context context, AttributeSet attrs){
        super(context, attrs);

        // Runs after field initializers, so _clickListener is already set when the buttons receive
        // it.
        init();
    }

    protected void init() {
        inflate(getContext(),_layoutId,this);

        _nvBt=(TextView) findViewById(R.id.download_pro_bt);
        _nvBt.setOnClickListener(_clickListener);
        // The go-pro button is hidden when VDevice.isNightVision returns true.
        ViewHelper.setVisibility(_nvBt, !VDevice.isNightVision());

        _rateBt = (TextView) findViewById(R.id.rate_us_bt);
        _rateBt.setOnClickListener(_clickListener);

        _shareBt=(TextView) findViewById(R.id.recommend_us_bt);
        if (!Social.isFacebookInstalled(getContext())) {
            // Without Facebook installed, the share button's left drawable is set to resource 0.
            ViewHelper.setLeftDrawable(_shareBt, 0);
        }
        _shareBt.setOnClickListener(_clickListener);

        _laterBt=(TextView) findViewById(R.id.later_bt);
        _laterBt.setOnClickListener(_clickListener);

        _noBt=(TextView) findViewById(R.id.no_bt);
        _noBt.setOnClickListener(_clickListener);

    }

    /**
     * Static so it can be opened from any Context; both buttons log BT_LIKE with the answer, run
     * their action, then dismiss.
     */
    public static void showRateDialog(final Context context) {
        VDialog dialog = NotifyHelper.getVDialogCancelable(context);
        dialog.setTitle(R.string.like_this_app);
        dialog.setMessage(R.string.hear_feedback);
        dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Analytics.logEventBoolean("BT_LIKE", true);
                Social.goGooglePlay(context);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Analytics.logEventBoolean("BT_LIKE", false);
                EmailHelper.contactUs(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    View.OnClickListener _clickListener =new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Each branch except later and no logs its BT_ event as true before acting.
            if(v==_rateBt){
                Analytics.logEventBoolean("BT_RATE", true);
                showRateDialog(getContext());
            }else if(v==_nvBt){
                Analytics.logEventBoolean("BT_GO_PRO", true);
                Social.goPro(getContext());
            }else if(v==_shareBt){
                Analytics.logEventBoolean("BT_SHARE", true);
                Social.shareApp(getContext(), true);
            }else if(v==_laterBt){
                // Hides only this banner; the later and no buttons behave the same here.
                setVisibility(View.GONE);
            }else if(v==_noBt){
                setVisibility(View.GONE);
            }

        }
    };
}
