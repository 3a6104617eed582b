package com.privetia.listenhigh;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's MediaPlayer stand-in, given the playback speed every play sets (it has none) and a loop that
 * completes each pass (its own spins forever at the end), so the app's completion handler restarts it.
 */
@Implements(MediaPlayer.class)
public class HostPlayer extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected void setLooping(boolean loop) {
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
