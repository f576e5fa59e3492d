package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

/**
 * Stand-in for GSYVideoPlayer: the shared media manager. It plays one source at a time through
 * android.media.MediaPlayer and reports prepared, completion, buffering and errors to the player
 * view set as its listener. No picture is rendered.
 */
public class GSYVideoManager implements GSYVideoViewBridge, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static GSYVideoManager videoManager;

    protected Context context;
    protected MediaPlayer mediaPlayer;
    protected boolean prepared;
    /** The end was reported; a device reports it once until the media plays again. */
    protected boolean completed;
    protected float speed = 1f;
    protected GSYVideoPlayer listener;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Leaves the window fullscreen player of this context's activity, if there is one.
     *
     * @return true if a fullscreen player was closed
     */
    public static boolean backFromWindowFull(Context context) {
        return backFromWindowFull(context, null);
    }

    /**
     * Closes the fullscreen player of the activity whose manager is the given one (any manager
     * when null).
     */
    protected static boolean backFromWindowFull(Context context, GSYVideoViewBridge manager) {
        Activity activity = scanForActivity(context);
        if (activity == null) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYVideoPlayer && ((GSYVideoPlayer) child).isIfCurrentIsFullscreen()
                    && (manager == null || ((GSYVideoPlayer) child).getGSYVideoManager() == manager)) {
                ((GSYVideoPlayer) child).clearFullscreenLayout();
                return true;
            }
        }
        return false;
    }

    public static Activity scanForActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Stops and frees the shared player; its player view goes back to the normal state.
     */
    public static void releaseAllVideos() {
        instance().releaseAll();
    }

    protected void releaseAll() {
        GSYVideoPlayer old = listener;
        listener = null;
        releaseMediaPlayer();
        if (old != null) {
            old.onCompletion();
        }
    }

    @Override
    public GSYVideoPlayer listener() {
        return listener;
    }

    @Override
    public void setListener(GSYVideoPlayer listener) {
        this.listener = listener;
    }

    @Override
    public void prepare(String url, boolean looping, float speed) {
        // Prepare and release run on the caller's thread here, whereas the library hands them to
        // its own media handler thread.
        releaseMediaPlayer();
        this.speed = speed;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        try {
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("no url");
            }
            if (url.startsWith("rawresource://")) {
                player.setDataSource(context, Uri.parse("android.resource://" + url.substring("rawresource://".length())));
            } else {
                player.setDataSource(url);
            }
            player.setLooping(looping);
            // Nothing is cached here: the url always goes straight to MediaPlayer, while the
            // library can play it through its cache proxy when caching is on.
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfError("prepare failed for " + url + ": " + e);
            new Handler(Looper.getMainLooper()).post(() -> onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            completed = false;
            mediaPlayer.start();
            setSpeed(speed);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Applied while playing; speeds of 0 or less (an unset preference reads -1) are kept as 1.
     */
    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (speed > 0 && mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                Debuger.printfWarning("speed " + speed + " not applied: " + e);
            }
        }
    }

    @Override
    public void releaseMediaPlayer() {
        prepared = false;
        completed = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && listener != null && !completed) {
            completed = true;
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return true;
        }
        releaseMediaPlayer();
        // A player that has since moved to another manager (its key changed) no longer hears this one.
        if (listener != null && listener.getGSYVideoManager() == this) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && listener != null) {
            listener.onInfo(what, extra);
        }
        return false;
    }
}
