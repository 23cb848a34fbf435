/*
 * Stand-in for Vitamio's VideoView, a player view that no registry serves and that is not rebuilt
 * here: a SurfaceView that plays its path through Android's MediaPlayer, starts once prepared,
 * and passes the player's events on to the listeners set on it.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
        android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnBufferingUpdateListener,
        android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnSeekCompleteListener {
    public static final int VIDEO_LAYOUT_SCALE = 1;

    private MediaPlayer player;
    private boolean prepared;
    private SurfaceHolder surface;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnInfoListener(this);
        player.setOnSeekCompleteListener(this);
        player.setDisplay(surface);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void seekTo(long msec) {
        // Before preparation the seek is dropped here; Vitamio's view keeps the position and seeks
        // to it once the player is prepared.
        if (prepared) {
            player.seekTo((int) msec);
        }
    }

    /** The surface always fills the view; the layout asked for only makes it measure again. */
    public void setVideoLayout(int layout, float aspectRatio) {
        // Vitamio's view sizes its surface from the layout mode and aspect ratio; both arguments
        // are ignored here.
        requestLayout();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void start() {
        // Before preparation the call does nothing here; Vitamio's view remembers the request and
        // starts once prepared.
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        prepared = true;
        player.start();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(player);
        }
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        // With no listener, or one returning false, the error is just reported as unhandled;
        // Vitamio's view shows an error dialog in that case.
        return onErrorListener != null && onErrorListener.onError(player, what, extra);
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(player, percent);
        }
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
    }

    @Override
    public void onSeekComplete(android.media.MediaPlayer mp) {
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(player);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
