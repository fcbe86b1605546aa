/*
 * GLSurfaceView renderer used only as a probe: it draws nothing and just captures the driver's
 * identification strings on the GL thread.
 */
package com.elvano.bcore.module.collect.utils;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the GL vendor, renderer and version strings once the probe view's surface is created;
 * DeviceInfoUtil.getGlInfo copies them.
 */
public class MRenderer implements GLSurfaceView.Renderer {
    /**
     * Volatile because the GL thread writes these and another thread reads them; each is null
     * until onSurfaceCreated has run.
     */
    volatile String gl_vendor;
    volatile String gl_renderer;
    volatile String gl_version;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl_vendor = gl.glGetString(GL10.GL_VENDOR);
        gl_renderer = gl.glGetString(GL10.GL_RENDERER);
        gl_version = gl.glGetString(GL10.GL_VERSION);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
