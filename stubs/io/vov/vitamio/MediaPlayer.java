/*
 * Stand-in for Vitamio's MediaPlayer, a player that no registry serves and that is not rebuilt
 * here: it is Android's own android.media.MediaPlayer (MEDIA_INFO_BUFFERING_START and _END come
 * from there) with Vitamio's listener types, which VideoView calls.
 */
package io.vov.vitamio;

public class MediaPlayer extends android.media.MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }
}
