/*
 * Creates GL textures from Android resources listed by key, plus one external texture for video,
 * and records each handle it creates so tear can delete them all. build fills the key map and must
 * run where a GL context is current, since every method issues GLES20 calls; getTexture then looks
 * handles up by key. The service hooks do nothing, so cleanup happens only through tear. The
 * static helpers create and delete textures without recording them, so the caller must delete
 * those handles itself.
 */
package com.calvotix.h8graph.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvotix.h8graph.services.ServiceInterface;
import com.calvotix.h8graph.utils.GLUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This handles creating and destroying textures
 */
public class MainTextureManager implements ServiceInterface {

  /**
   * Pairs the key later passed to getTexture with the Android resource to load for it.
   */
  public static class TextureReference {

    private final String id;
    private final int resourceId;

    public TextureReference(String id, int resourceId) {
      this.id = id;
      this.resourceId = resourceId;
    }

    public String getId() {
      return id;
    }

    public int getResourceId() {
      return resourceId;
    }
  }

  private static final String TAG = "TextureManager";

  private Context context;
  /**
   * Holds handles from loadTexture and createVideoTexture, so tear can delete them even after the
   * key map is cleared.
   */
  private Set<Integer> textures;

  private Map<String, Integer> textureMap;

  private int videoTextureIndex;

  public MainTextureManager(Context context) {
    this.context = context;
    this.textures = Sets.newHashSet();
    this.textureMap = Maps.newHashMap();
  }

  public void build(List<TextureReference> textureReferences) {
    // Only the key map is cleared: textures from an earlier build stay in the tracked set. A
    // repeated key keeps the later handle in the map, while both handles stay tracked.
    this.textureMap.clear();
    for (TextureReference textureReference : textureReferences) {
      int index = loadTexture(textureReference.getResourceId());
      textureMap.put(textureReference.getId(), index);
    }
    videoTextureIndex = createVideoTexture();
  }

  public int getTexture(String id) {
    // A key that was never built, or was cleared by tear, yields null, and unboxing it to int
    // throws NullPointerException.
    return this.textureMap.get(id);
  }

  public int getVideoTextureIndex() {
    return videoTextureIndex;
  }

  private int loadTexture(int resourceId) {
    int[] textureHandles = new int[1];
    GLES20.glGenTextures(1, textureHandles, 0);
    GLUtil.checkGlError(TAG, "GEN TEXTURE");
    int textureId = textureHandles[0];

    GLUtil.createResourceTexture(context, textureId, resourceId);
    GLUtil.checkGlError(TAG, "createResourceTexture");

    this.textures.add(textureId);

    return textureId;
  }

  public static int createTexture(Bitmap bitmap) {
    int[] textureHandles = new int[1];
    GLES20.glGenTextures(1, textureHandles, 0);
    GLUtil.checkGlError(TAG, "BITMAP TEXTURE");
    int textureId = textureHandles[0];

    GLUtil.createBitmapTexture(textureId, bitmap);
    GLUtil.checkGlError(TAG, "createResourceTexture");

    return textureId;
  }

  private int createVideoTexture() {
    int[] textureHandles = new int[1];
    // Selects unit 0 first, so the external texture ends up bound on that unit.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

    GLES20.glGenTextures(1, textureHandles, 0);
    GLUtil.checkGlError(TAG, "GEN TEXTURE");
    int textureId = textureHandles[0];
    GLUtil.checkGlError(TAG, "Video Texture generate");
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    GLUtil.checkGlError(TAG, "Video Texture bind");

    this.textures.add(textureId);

    return textureId;
  }

  /**
   * Deletes all given handles in one call; with no arguments nothing is deleted.
   */
  public static void removeTextures(int... textureIds) {
    GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
  }

  @Override
  public void serviceUp() {

  }

  @Override
  public int getServiceUpIndex() {
    return 0;
  }

  @Override
  public void servicePause() {

  }

  @Override
  public void serviceResume() {

  }

  @Override
  public void serviceDown() {

  }

  @Override
  public int getServiceDownIndex() {
    return 0;
  }

  /**
   * Deletes each tracked handle one at a time through a single-slot array; afterwards
   * videoTextureIndex still holds the deleted handle until the next build.
   */
  public void tear() {
    textureMap.clear();
    int[] textureHandles = new int[1];
    for (int textureId : textures) {
      textureHandles[0] = textureId;
      GLES20.glDeleteTextures(1, textureHandles, 0);
    }
    textures.clear();
  }
}
