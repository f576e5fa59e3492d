package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's ExoPlayer kernel (gsyVideoPlayer-exo2). Only its class is used,
 * as the kernel handed to PlayerFactory.setPlayManager; the stand-in player uses MediaPlayer.
 */
public class Exo2PlayerManager {
}
