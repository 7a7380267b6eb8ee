/*
 * A sliding action strip for one contact: a video button, map and buzz buttons shown when
 * expanded, and an arrow shown when shrunk. expand and shrink move the container along
 * translationX between OFFSET_PX and 0 with spring animators built once in initAnimation. The
 * expanded flag keeps repeated calls from restarting them. Taps route through one listener to
 * ActivityHelper with the contact set by setContact.
 */
package com.miladex.main.contacts;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miladex.R;
import com.miladex.base.VApplication;
import com.miladex.util.ActivityHelper;
import com.miladex.util.AnimationUtil;

public class ContactSlider extends FrameLayout {
    private int _layoutId = R.layout.view_contact_slider;
    private static final int ANIM_DURATION = 250;
    /**
     * Static, so it is computed once when the class loads, from the slider_offset dimension.
     */
    private static int OFFSET_PX = VApplication.getPixel(R.dimen.slider_offset);
    private View _container;
    private Contact _contact;
    ImageView videoIv;
    ImageView mapIv;
    ImageView buzzIv;
    ImageView arrowIv;
    /**
     * Starts true so that the shrink call in the constructor actually runs and the slider begins
     * collapsed.
     */
    private boolean expanded = true;
    private ObjectAnimator _animExpand;
    private ObjectAnimator _animShrink;


    public ContactSlider(Context context) {
        this(context, null);

    }

    public ContactSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(_layoutId, this, true);
        findAllViews();
        shrink();
    }

    public void setLMSlider() {
        videoIv.setImageResource(R.drawable.ic_lm_btn);
    }

    public void setVideoSlider() {
        videoIv.setImageResource(R.drawable.ic_video_btn);
    }

    protected void findAllViews() {
        _container = findViewById(R.id.container);
        videoIv = (ImageView) findViewById(R.id.video_iv);
        videoIv.setOnClickListener(onClick);
        mapIv = (ImageView) findViewById(R.id.map_iv);
        mapIv.setOnClickListener(onClick);
        buzzIv = (ImageView) findViewById(R.id.buzz_iv);
        buzzIv.setOnClickListener(onClick);
        arrowIv = (ImageView) findViewById(R.id.arrow_iv);
        arrowIv.setOnClickListener(onClick);

        // Called from the constructor; _animListener and onClick are field initializers and are
        // already set by then.
        initAnimation();
    }

    private void initAnimation() {
        // Expand slides from OFFSET_PX back to 0, and shrink below goes the other way.
        _animExpand = AnimationUtil.springAnimate(_container, "translationX", OFFSET_PX, 0, 0.5f, 0.25f);
        _animExpand.setDuration(ANIM_DURATION);
        _animShrink = AnimationUtil.springAnimate(_container, "translationX", 0, OFFSET_PX, 0.5f, 0.25f);
        _animShrink.setDuration(ANIM_DURATION);
        _animShrink.addListener(_animListener);
    }

    public void setContact(Contact contact) {
        _contact = contact;
    }

    private AnimationUtil.AnimationListener _animListener = new AnimationUtil.AnimationListener() {
        @Override
        public void onAnimationEnd(Animator animation) {
        }
    };

    public void expand() {
        expand(false);
    }

    public void expand(boolean force) {
        // force restarts the animation even when already expanded, while expand() without
        // arguments skips it in that case.
        if (force || !expanded) {
            _animExpand.start();
            expanded = true;
            mapIv.setVisibility(View.VISIBLE);
            buzzIv.setVisibility(View.VISIBLE);
            arrowIv.setVisibility(View.INVISIBLE);
        }
    }

    public void shrink() {
        if (expanded) {
            _animShrink.start();
            expanded = false;
            // The map is hidden with INVISIBLE, so it keeps its space in the layout.
            mapIv.setVisibility(View.INVISIBLE);
            arrowIv.setVisibility(View.VISIBLE);
        }
    }


    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Casts this context to Activity for calls and maps, so the slider must be inflated
            // with an Activity context; _contact is passed as last set, and is null if setContact
            // was never called.
            Context context = getContext();

            if (v == videoIv) {
                ActivityHelper.goContactCall((Activity)context, _contact);
            } else if (v == mapIv) {
                ActivityHelper.goContactMap((Activity)context, _contact);
            } else if (v == buzzIv) {
                ActivityHelper.sendContactAlarm(_contact);
            } else if (v == arrowIv) {
                // nothing happens
                return;
            }
        }
    };
}
