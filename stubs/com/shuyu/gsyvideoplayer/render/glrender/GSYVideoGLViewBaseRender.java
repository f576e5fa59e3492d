package com.shuyu.gsyvideoplayer.render.glrender;

import android.opengl.GLSurfaceView;

/**
 * Stand-in for GSYVideoPlayer: the base of the GL renderers a GSYVideoGLView draws with.
 */
public abstract class GSYVideoGLViewBaseRender implements GLSurfaceView.Renderer {
}
