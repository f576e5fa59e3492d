package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Stand-in for GSYVideoPlayer: the GL surface that video can be drawn on, with its effect
 * filter type.
 */
public class GSYVideoGLView extends GLSurfaceView {

    /**
     * A GLES effect filter (shader) for the video picture.
     */
    public interface ShaderInterface {
    }

    /**
     * No renderer is set here, unlike the library's view, which installs its default video
     * renderer.
     */
    public GSYVideoGLView(Context context) {
        super(context);
    }

    public GSYVideoGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
