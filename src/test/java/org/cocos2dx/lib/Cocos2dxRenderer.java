/*
 * Only a public static field, which tests assign before reading the GPU model.
 */
package org.cocos2dx.lib;

/** The game engine's renderer as SDKUtils.getGpuModel reads it: the GPU name it found. */
public class Cocos2dxRenderer {
    public static String GPU_MODEL;
}
