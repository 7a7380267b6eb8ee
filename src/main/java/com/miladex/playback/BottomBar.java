/*
 * Playback control strip that inflates its play, restart and progress views, forwards button
 * clicks to the hosting PlaybackActivity, and redraws the play/pause icon whenever a
 * PlaybackStateChangeEvent arrives. Its event handler is registered only while the view is
 * attached to a window. Progress is pushed in from outside through setProgress.
 */
package com.miladex.playback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.miladex.R;
import com.miladex.event.Events;
import com.miladex.event.PlaybackStateChangeEvent;

public class BottomBar extends FrameLayout implements View.OnClickListener {
    public ImageView _reStartBt, _playBt;
    public ProgressBar _progressBar;
    public PlaybackActivity _activity;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.playback_bottom_bar, this);
        _playBt = (ImageView) findViewById(R.id.play_bt);
        _playBt.setOnClickListener(this);
        _reStartBt = (ImageView) findViewById(R.id.restart_bt);
        _reStartBt.setOnClickListener(this);
        _progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The 0–100 range matches the percentage the activity computes from playback stats; the
        // bar shows 10 until the first setProgress call.
        _progressBar.setMax(100);
        _progressBar.setProgress(10);

        // Requires the bar to be inflated with a PlaybackActivity as its context; any other
        // context makes this cast throw ClassCastException.
        _activity = (PlaybackActivity) getContext();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Events.register(eventHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        Events.unregister(eventHandler);
        super.onDetachedFromWindow();
    }

    public void updateView() {
    }

    public void setProgress(int p) {
        _progressBar.setProgress(p);
    }

    /**
     * true shows the play icon, which is used while the feed is paused or stopped; false shows the
     * pause icon.
     */
    public void updatePlayButton(boolean showPlay) {
        _playBt.setImageResource(showPlay ? R.drawable.ic_play_selectable
                : R.drawable.ic_pause_selectable);
    }

    Events.EventHandler eventHandler = new Events.EventHandler() {
        public void onEventMainThread(PlaybackStateChangeEvent e) {
            // The state is read from the activity rather than from the event, so whenever the feed
            // is not rendering the button offers play.
            updatePlayButton(!_activity.isPlaying());
        }
    };

    @Override
    public void onClick(View v) {
        if (v == _playBt) {
            _activity.onPlayButtonClicked();
        } else if (v == _reStartBt) {
            _activity.onRestartButtonClicked();
        }
    }
}
