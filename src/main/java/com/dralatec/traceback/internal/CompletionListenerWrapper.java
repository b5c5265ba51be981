/*
 * Chains two media completion listeners: the first runs if present, then the second runs inside a
 * try.
 */
package com.dralatec.traceback.internal;

import android.media.MediaPlayer;

final class CompletionListenerWrapper implements MediaPlayer.OnCompletionListener {
    private MediaPlayer.OnCompletionListener first;
    private MediaPlayer.OnCompletionListener second;

    CompletionListenerWrapper(MediaPlayer.OnCompletionListener first, MediaPlayer.OnCompletionListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // first may be null. An exception it throws is not caught here and stops second from
        // running.
        if (this.first != null) {
            this.first.onCompletion(mp);
        }
        // Exceptions from second are logged and swallowed; a null second also ends up here as a
        // NullPointerException.
        try {
            this.second.onCompletion(mp);
        } catch (Exception e) {
            String tag = CompletionListenerWrapper.class.getSimpleName();
            LogDispatcher.logThrowable(tag, tag, e, false);
        }
    }
}
