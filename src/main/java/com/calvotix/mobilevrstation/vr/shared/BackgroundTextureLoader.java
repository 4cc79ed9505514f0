/*
 * Loads images from files, app resources or URLs into OpenGL ES 2.0 textures on a worker thread.
 * The thread uses its own EGL context, shared with the render context, so the textures it creates
 * can be used by the renderer. Callers queue an Item with request() and later poll it with
 * isReady/isFailed/getTextureId. The run loop takes one item at a time, decodes it, scales it down
 * to maxTextureSize if needed, uploads it, and moves each item error into the loader's own error
 * list. The service hooks start the thread and stop the loop through the canceled flag.
 */
package com.calvotix.mobilevrstation.vr.shared;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.GLES20;

import com.google.common.collect.ImmutableMap;
import com.calvotix.h8graph.managers.MainTextureManager;
import com.calvotix.h8graph.services.ServiceInterface;
import com.calvotix.h8graph.shared.Closer;
import com.calvotix.h8graph.utils.GLUtil;
import com.calvotix.mobilevrstation.common.ErrorInterface;
import com.calvotix.mobilevrstation.vr.media.ImageMediaItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class BackgroundTextureLoader extends Thread implements ErrorInterface, ServiceInterface {

  private static final long KILOBYTE = 1024;
  private static final long MEGABYTE = (KILOBYTE * KILOBYTE);
  private static final long SIXTYFOUR_MEGABYTES = 64 * MEGABYTE;

  private static final String TAG = "TextureLoader";

  private EGL10 egl;
  private EGLDisplay display;
  private EGLConfig eglConfig;
  private final EGLContext textureContext;
  private EGLSurface localSurface;
  private final EGLContext renderContext;
  private Context androidContext;

  /**
   * Bounded to 50 pending items; add() in request() throws IllegalStateException when the queue is
   * full instead of waiting for space.
   */
  private final BlockingQueue<Item> requests = new LinkedBlockingQueue<Item>(50);

  /**
   * Volatile because callers may set it from another thread; the loop reads it again for each
   * item.
   */
  private volatile int maxTextureSize;
  private volatile boolean canceled;

  /**
   * Both the loader thread and callers of hasError/getError touch this list, so they synchronize.
   */
  private LinkedList<String> errors;

  /**
   * Any failure while creating the context is recorded as an error, and run() then exits at once
   * without loading anything.
   */
  public BackgroundTextureLoader(EGL10 egl, EGLContext mainContext, EGLDisplay display, EGLConfig eglConfig, Context androidContext) {
    this.egl = egl;
    this.display = display;
    this.eglConfig = eglConfig;
    this.androidContext = androidContext;
    this.renderContext = mainContext;

    this.maxTextureSize = 1024;
    this.canceled = false;

    this.errors = new LinkedList<>();


    EGLContext local = null;
    try {
      // Passing mainContext as the share context lets textures created here be used by the
      // renderer's context.
      local = egl.eglCreateContext(display, eglConfig, mainContext, new int[]{
              /**
               * Create EGL 2.0 context
               */
              EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
              EGL10.EGL_NONE
      });
      GLUtil.checkGlError(TAG, "eglCreateContext");
    } catch (Exception e) {
      addError(e.getLocalizedMessage());
    }
    // Left null when context creation threw.
    textureContext = local;
  }

  /**
   * Creates an EGLSurface for the texture thread to bind to
   */
  private void setupLocalSurface() {
    // A small 64x64 pbuffer gives the texture context a surface to be current on; nothing is drawn
    // to it.
    localSurface = egl.eglCreatePbufferSurface(display, eglConfig, new int[]{
            EGL10.EGL_WIDTH, 64,
            EGL10.EGL_HEIGHT, 64,
            EGL10.EGL_NONE});
    GLUtil.checkGlError(TAG, "eglCreatePbufferSurface");
  }

  /**
   * Convenience method to add an error to the error queue
   */
  private synchronized void addError(final String error) {
    errors.add(error);
  }

  /**
   * Any errors being tracked?
   */
  public synchronized boolean hasError() {
    return !errors.isEmpty();
  }

  /**
   * Remove the next error from the queue
   */
  public synchronized String getError() {
    // LinkedList.pop throws NoSuchElementException when the list is empty, so check hasError()
    // first.
    return errors.pop();
  }

  /**
   * Create a new Item, queue it up and return the instance
   */
  public Item request(final String path, boolean network, ImmutableMap<String, String> headers) {
    AbstractItem item;
    if (network) {
      item = new NetworkItem(path, headers);
    } else {
      item = new FileItem(path);
    }
    // Only the loader thread takes items from the queue, so an item is loaded only after start()
    // and in the order it was queued.
    requests.add(item);
    return item;
  }

  /**
   * Create a new Item, queue it up and return the instance
   */
  public Item request(int resourceId) {
    ResourceItem item = new ResourceItem(resourceId);
    requests.add(item);
    return item;
  }

  /**
   * All Item instances will constrained to square images of this size or smaller on the longest side.
   *
   * @param maxSize
   */
  public void setMaxTextureSize(int maxSize) {
    // Applies only to items loaded after the call. For example, with 1024, a 2048x1536 image is
    // resampled to 1024x1024, not to 1024x768.
    this.maxTextureSize = maxSize;
  }

  public int getMaxTextureSize() {
    return maxTextureSize;
  }

  @Override
  public void run() {
    if (hasError()) {
      cancel();
      return;
    }

    try {
      setupLocalSurface();

      if (!egl.eglMakeCurrent(display, localSurface, localSurface, textureContext)) {
        addError("Could not create\nbackground thread context");
        // Without a current context no item can be loaded, so the loop below is skipped.
        cancel();
      }

      GLUtil.checkGlError(TAG, "eglMakeCurrent");

      // The loop only ends through the canceled flag. Interrupts are swallowed by the sleep below.
      // After it, the context is unbound and the pbuffer surface and texture context destroyed.
      while (!canceled) {
        if (!requests.isEmpty()) {
          // We have work to do
          Item item = requests.poll();
          if (!item.isCanceled()) {
            item.load(androidContext, maxTextureSize);
            if (!item.isReady()) {
              // load() may already have generated a texture when it learns of the cancel; cancel()
              // deletes that texture and resets the id to -1.
              if (item.isCanceled() || canceled) {
                item.cancel();
              }
            }
            if (item.hasError()) {
              // Item.getError() clears the item's message, so each error is moved to the loader's
              // list once.
              addError(item.getError());
            }
          }

        }

        // Takes a break
        try {
          // Polls every 200 ms instead of blocking on take(), so a cancel is noticed within one
          // sleep plus the item currently being loaded.
          Thread.sleep(200);
        } catch (Exception ign) {
        }
      }
      // Unbinds the context before destroying its surface and context.
      egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
      egl.eglDestroySurface(display, localSurface);
      egl.eglDestroyContext(display, textureContext);
    } catch (Exception e) {
      addError(e.getLocalizedMessage());
    }
  }

  public void cancel() {
    canceled = true;
  }

  /**
   * Resamples the provided Bitmap to the provided sizes.
   * <p/>
   * The given input Bitmap is recycled, and a reference to the new Bitmap is returned.
   *
   * @param bmp         the Bitmap to resize
   * @param newWidth    new width in pixels wide to resize Bitmap to
   * @param newHeight   new height in pixels tall to resize Bitmap to
   * @return the resized Bitmap if successful, otherwise null
   */
  public static Bitmap getResizedBitmap(Bitmap bmp, int newWidth, int newHeight) {
    int width = bmp.getWidth();
    int height = bmp.getHeight();
    // Clamping to 1 keeps the scale divisions below from dividing by zero.
    if (width <= 0) {
      width = 1;
    }
    if (height <= 0) {
      height = 1;
    }

    Bitmap resizedBitmap = null;
    try {
      // Example: 2048x1024 resized to 1024x1024 gives scaleWidth 0.5 and scaleHeight 1.0, so the
      // aspect ratio is not kept.
      float scaleWidth = ((float) newWidth) / width;
      float scaleHeight = ((float) newHeight) / height;
      // create a matrix for the manipulation
      Matrix matrix = new Matrix();
      // resize the bit map
      matrix.postScale(scaleWidth, scaleHeight);
      // recreate the new Bitmap
      resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,
              matrix, false);
    } catch (OutOfMemoryError e) {
      resizedBitmap = null;
    } finally {
      // The input is recycled on success and on OutOfMemoryError, so callers must not use bmp
      // after this call.
      bmp.recycle();
    }
    return resizedBitmap;
  }

  /**
   * Takes the first config that offers both pbuffer and window surfaces, ES 2.0, nonzero RGBA and
   * nonzero buffer and depth sizes. It replaces the current pick when any one attribute is larger,
   * not all of them. Returns null when no config passes.
   */
  private EGLConfig chooseConfig(EGL10 egl10, EGLDisplay display) {
    int[] numConfigs = new int[1];
    // The first call with a null array only reads the config count.
    if (!egl10.eglGetConfigs(display, null, 0, numConfigs)) {
      return null;
    }
    int configsNumber = numConfigs[0];
    if (configsNumber == 0) {
      return null;
    }

    EGLConfig[] configs = new EGLConfig[configsNumber];
    egl10.eglGetConfigs(display, configs, configsNumber, numConfigs);
    EGLConfig config = null;
    int bestClientVersionSupported = 0;
    int bestSurfaceType = 0;
    int bestRed = 0;
    int bestGreen = 0;
    int bestBlue = 0;
    int bestAlpha = 0;
    int bestBufferSize = 0;
    int bestDepthSize = 0;
    for (int i = 0; i < numConfigs[0]; i++) {
      int[] value = new int[1];
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_SURFACE_TYPE, value);
      int surfaceType = value[0];
      value[0] = 0;
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_RENDERABLE_TYPE, value);
      int clientVersionSupported = value[0];
      value[0] = 0;
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_RED_SIZE, value);
      int red = value[0];
      value[0] = 0;
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_GREEN_SIZE, value);
      int green = value[0];
      value[0] = 0;
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_BLUE_SIZE, value);
      int blue = value[0];
      value[0] = 0;
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_ALPHA_SIZE, value);
      int alpha = value[0];
      value[0] = 0;
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_BUFFER_SIZE, value);
      int bufferSize = value[0];
      value[0] = 0;
      egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_DEPTH_SIZE, value);
      int depthSize = value[0];

      if ((surfaceType & (EGL10.EGL_PBUFFER_BIT | EGL10.EGL_WINDOW_BIT)) != (EGL10.EGL_PBUFFER_BIT | EGL10.EGL_WINDOW_BIT)
              || (clientVersionSupported & EGL14.EGL_OPENGL_ES2_BIT) == 0
              || red == 0 || green == 0 || blue == 0 || alpha == 0
              || bufferSize == 0 || depthSize == 0) {
        continue;
      }

      if (config == null
              || clientVersionSupported > bestClientVersionSupported
              || red > bestRed
              || green > bestGreen
              || blue > bestBlue
              || alpha > bestAlpha
              || bufferSize > bestBufferSize
              || depthSize > bestDepthSize) {
        config = configs[i];
        bestClientVersionSupported = clientVersionSupported;
        bestSurfaceType = surfaceType;
        bestRed = red;
        bestGreen = green;
        bestBlue = blue;
        bestAlpha = alpha;
        bestBufferSize = bufferSize;
        bestDepthSize = depthSize;
      }
    }
    return config;
  }

  /**
   * Loads Textures in a background thread
   */
  public interface Item extends ErrorInterface {

    /**
     * Loads into CPU memory as a Bitmap, then created the Texture
     *
     * @param context
     * @param maxSize The maximum size in pixels
     */
    int load(Context context, int maxSize);

    /**
     * Called to get the textureId assigned to this Item
     */
    int getTextureId();

    /**
     * Called to set the textureId assigned to this Item
     */
    void setTextureId(int textureId);

    boolean isReady();

    boolean isFailed();

    boolean isCanceled();

    /**
     * Call to cancel this Item
     */
    void cancel();

    int getWidth();

    int getHeight();

    ImageOrientation getImageOrientation();
  }

  /**
   * Holds the state shared by all item kinds. The flags are volatile because the loader thread
   * writes them while other threads read them.
   */
  public static abstract class AbstractItem implements Item {
    private static final String TAG = "AbstractItem";

    private String error = null;

    protected volatile boolean ready = false;
    protected volatile boolean failed = false;
    protected volatile boolean canceled = false;

    private int width = 0;
    private int height = 0;

    /**
     * -1 means no texture is assigned.
     */
    private int textureId = -1;

    private ImageOrientation imageOrientation = ImageOrientation.Unknown;

    @Override
    public boolean hasError() {
      return error != null;
    }

    @Override
    public String getError() {
      // Reading the error also clears it.
      String result = error;
      error = null;
      return result;
    }

    /**
     * Call to set and error message for this object
     *
     * @param error
     */
    protected void setError(String error) {
      this.error = error;
    }

    @Override
    public int getTextureId() {
      return this.textureId;
    }

    @Override
    public void setTextureId(int textureId) {
      this.textureId = textureId;
    }

    @Override
    public boolean isReady() {
      return ready;
    }

    @Override
    public boolean isFailed() {
      return failed;
    }

    @Override
    public boolean isCanceled() {
      return canceled;
    }

    /**
     * Call to mark this item as ready
     */
    protected void ready() {
      ready = true;
    }

    /**
     * Call to mark this item as failed
     */
    protected void fail() {
      failed = true;
    }

    @Override
    public int getWidth() {
      return width;
    }

    public void setWidth(int width) {
      this.width = width;
    }

    @Override
    public int getHeight() {
      return height;
    }

    public void setHeight(int height) {
      this.height = height;
    }

    @Override
    public ImageOrientation getImageOrientation() {
      return imageOrientation;
    }

    public void setImageOrientation(ImageOrientation orientation) {
      this.imageOrientation = orientation;
    }

    @Override
    public void cancel() {
      // Without a texture, only the flag is set. With one, the texture is released through
      // MainTextureManager and the item goes back to not ready, so a cancel after loading also
      // frees the GPU memory.
      canceled = true;

      if (textureId != -1) {
        MainTextureManager.removeTextures(textureId);
        textureId = -1;
        ready = false;
      }
    }

    /**
     * Must run on a thread with a current GL context, which the loader thread provides. Returns
     * the new texture id, or -1 when canceled or when resampling fails.
     */
    protected int loadBitmap(Bitmap bitmap, int maxSize) {
      if (canceled) return -1;

      // Width and height record the decoded size before any resampling.
      setWidth(bitmap.getWidth());
      setHeight(bitmap.getHeight());

      if (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize) {
        // Resize this Texture
        bitmap = getResizedBitmap(bitmap, maxSize, maxSize);
        // Control the return value
        if (bitmap == null) {
          setError("Could not re-sample image");
          fail();
          return -1;
        }
      }
      final int[] textureHandle = new int[1];

      GLES20.glGenTextures(1, textureHandle, 0);
      GLUtil.checkGlError(TAG, "glGenTextures");

      final int textureId = textureHandle[0];

      GLUtil.createBitmapTexture(textureId, bitmap);

      GLUtil.checkGlError(TAG, "createBitmapTexture");

      // The id is stored before the cancel check, so a cancel that arrived during the upload still
      // leaves the id for the caller's cancel() to delete.
      setTextureId(textureId);
      if (!canceled) {
        ready();
      } else {
        return -1;
      }

      return textureId;
    }

  }

  /**
   * Loads a File based texture
   */
  public static class FileItem extends AbstractItem {

    private static final String TAG = "FileItem";

    private final String path;

    public FileItem(String path) {
      this.path = path;
    }

    @Override
    public int load(Context context, int maxSize) {
      // Calling cancel() here also frees any texture set on the item earlier.
      if (canceled) {
        cancel();
        return -1;
      }
      Bitmap textureBitmap = null;
      try {
        File file = new File(path);
        // Files of 64 MB or more are rejected before decoding.
        if (file.isFile() && file.length() < SIXTYFOUR_MEGABYTES) {
          textureBitmap = BitmapFactory.decodeFile(path);
          if (textureBitmap != null) {
            // The orientation is read from the file itself, and callers can use it to lay out the
            // image.
            setImageOrientation(ImageMediaItem.getCameraPhotoOrientation(path));
            return loadBitmap(textureBitmap, maxSize);
          } else {
            setError("Could not load image from file: " + path);
            fail();
          }
        } else {
          if (!file.isFile()) {
            setError("Requested content was not a file");
          } else if (file.length() >= SIXTYFOUR_MEGABYTES) {
            setError("Requested content was over 64 MB in size");
          } else {
            setError("Requested content did not load");
          }
          // Both canceled and failed are set, so isCanceled() and isFailed() both report true for
          // a missing or oversized file.
          cancel();
          fail();
        }
      } catch (Exception e) {
        setError(e.getLocalizedMessage());
        cancel();
        fail();
      } finally {
        // The decoded bitmap is released once its pixels have been uploaded or the load has
        // failed.
        if (textureBitmap != null) {
          textureBitmap.recycle();
        }
      }
      return -1;
    }
  }

  /**
   * Loads a Resource Texture
   */
  public static class ResourceItem extends AbstractItem {

    private static final String TAG = "ResourceItem";

    private final int resourceId;

    public ResourceItem(int resourceId) {
      this.resourceId = resourceId;
    }

    @Override
    public int load(Context context, int maxSize) {
      // Unlike the file and network items, this returns without calling cancel().
      if (canceled) {
        return -1;
      }
      Bitmap textureBitmap = null;
      try {
        textureBitmap = GLUtil.getResourceBitmap(context, resourceId);
        if (textureBitmap != null) {
          return loadBitmap(textureBitmap, maxSize);
        } else {
          setError("Could not load image from resource:" + resourceId);
          fail();
        }
      } catch (Exception e) {
        setError(e.getLocalizedMessage());
        cancel();
        fail();
      } finally {
        if (textureBitmap != null) {
          textureBitmap.recycle();
        }
      }
      return -1;
    }
  }

  /**
   * Loads a Network based texture
   */
  public static class NetworkItem extends AbstractItem {

    private static final String TAG = "FileItem";

    private final String path;
    private final ImmutableMap<String, String> headers;

    public NetworkItem(String path, ImmutableMap<String, String> headers) {
      this.path = path;
      this.headers = headers;
    }

    @Override
    public int load(Context context, int maxSize) {
      if (canceled) {
        cancel();
        return -1;
      }
      Bitmap textureBitmap = null;
      InputStream inputStream = null;
      try {

        URL url = new URL(path);
        URLConnection request = url.openConnection();
        // The header map must not be null. Request properties must be set before getInputStream()
        // opens the connection.
        if (!headers.isEmpty()) {
          for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.setRequestProperty(entry.getKey(), entry.getValue());
          }
        }
        inputStream = request.getInputStream();

        // Decodes straight from the stream, with no size limit like the one FileItem applies.
        textureBitmap = BitmapFactory.decodeStream(inputStream);
        if (textureBitmap != null) {
          return loadBitmap(textureBitmap, maxSize);
        } else {
          setError("Could not load image from file: " + path);
          fail();
        }
      } catch (Exception e) {
        setError(e.getLocalizedMessage());
        cancel();
        fail();
      } finally {
        // The stream is closed on every path, including when decoding throws.
        Closer.close(inputStream);
        if (textureBitmap != null) {
          textureBitmap.recycle();
        }
      }
      return -1;
    }
  }

  @Override
  public int getServiceUpIndex() {
    return 0;
  }

  @Override
  public int getServiceDownIndex() {
    return 0;
  }

  @Override
  public void serviceUp() {
    // Thread.start() may only be called once, so a second serviceUp on the same instance throws
    // IllegalThreadStateException.
    start();
  }

  @Override
  public void servicePause() {
  }

  @Override
  public void serviceResume() {
  }

  @Override
  public void serviceDown() {
    // Only sets the flag; the loop ends after its current item and sleep, then releases its EGL
    // resources on its own thread.
    cancel();
  }

}
