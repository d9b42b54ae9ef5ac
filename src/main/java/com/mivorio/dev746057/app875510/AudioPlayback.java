/*
 * Holds only the playback state enum; broadcasts carry its constant names.
 */
package com.mivorio.dev746057.app875510;

public final class AudioPlayback {

    private AudioPlayback() {
    }

    public enum PlaybackState {
        Playing,
        Paused
    }
}
