/*
 * Static wrappers around GLES20 for error logging, texture upload from a bitmap or a drawable
 * resource, and the texture size limit. Every method except getResourceBitmap calls GL, so it
 * needs a current context on the calling thread. createResourceTexture decodes the resource,
 * uploads it through createBitmapTexture, then recycles the bitmap it made.
 */
package com.calvotix.h8graph.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * GL helpers shared by the programs, the texture manager and the background loader.
 */
public class GLUtil {

    /**
     * Used when GL reports no limit, as it does without a current context.
     */
    private static final int FALLBACK_MAX_TEXTURE_SIZE = 2048;

    /**
     * Logs every pending GL error; never throws.
     */
    public static void checkGlError(String tag, String op) {
        int error;
        // glGetError returns one error flag per call, so the loop drains them until it gets
        // GL_NO_ERROR.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, op + ": glError " + error);
        }
    }

    /**
     * Uploads the bitmap into the texture: linear filtering, clamped edges and no mipmaps, so
     * images of any size are complete. The bitmap is not recycled here.
     */
    public static void createBitmapTexture(int textureId, Bitmap bitmap) {
        // Binding first makes the parameter and image calls below apply to textureId, and leaves
        // it bound on the active unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 with border 0; GLUtils takes the format and type from the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // The background loader uploads on a shared context and marks the item ready right after.
        GLES20.glFinish();
    }

    public static void createResourceTexture(Context context, int textureId, int resourceId) {
        Bitmap bitmap = getResourceBitmap(context, resourceId);
        if (bitmap != null) {
            createBitmapTexture(textureId, bitmap);
            // Recycled here because this method made the bitmap; a failed decode skips the upload
            // and leaves the texture without an image.
            bitmap.recycle();
        }
    }

    /**
     * Decodes the resource at its own size; null when it can't be decoded.
     */
    public static Bitmap getResourceBitmap(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false there is no density scaling, so a 512 by 512 drawable decodes at 512
        // by 512 whatever density folder holds it.
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resourceId, options);
    }

    public static int getMaxTextureSize() {
        int[] size = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
        // A zero answer, which is what the unwritten array holds, falls back to 2048.
        return size[0] > 0 ? size[0] : FALLBACK_MAX_TEXTURE_SIZE;
    }
}
