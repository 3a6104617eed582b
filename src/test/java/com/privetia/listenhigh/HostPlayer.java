/*
 * Extends Robolectric's MediaPlayer shadow with a stored looping flag and stored PlaybackParams,
 * so code that sets a speed reads back what it set. When looping is on, a completion never reaches
 * the listener; a main-looper task rewinds to zero and starts again instead.
 */
package com.privetia.listenhigh;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's MediaPlayer stand-in, given the playback speed every play sets (it has none) and a loop as a
 * device plays it: back to the start, still playing, no completion call (the host's own loop schedules each
 * pass twice, so its passes double).
 */
@Implements(MediaPlayer.class)
public class HostPlayer extends ShadowMediaPlayer {
    /**
     * Starts as a default PlaybackParams, so getPlaybackParams returns an object even before the
     * first set.
     */
    private PlaybackParams params = new PlaybackParams();
    private boolean loop;

    @Implementation
    protected void setLooping(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void invokeCompletionListener() {
        // Without looping, completion goes to the base shadow unchanged.
        if (!loop) {
            super.invokeCompletionListener();
            return;
        }
        // Posted rather than run inline, so the restart happens on a later main-looper pass, after
        // the current completion handling has returned.
        new Handler(Looper.getMainLooper()).post(() -> {
            setCurrentPosition(0);
            doStart();
        });
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams p) {
        params = p;
    }
}
