/*
 * Presents a still image as a media item whose pixels reach textures through a
 * BackgroundTextureLoader. Each load call first cancels pending requests, then asks the loader for
 * one texture, or two for a DOUBLE pair. ready reports when the needed requests are done, and ping
 * copies the finished image's size and orientation into this item. Playback, speed and position
 * calls are inert, as an image has no timeline. getCameraPhotoOrientation is a separate static
 * helper that reads the EXIF orientation tag of a local file.
 */
package com.calvotix.mobilevrstation.vr.media;

import android.media.ExifInterface;

import com.google.common.collect.ImmutableMap;
import com.calvotix.mobilevrstation.vr.shared.BackgroundTextureLoader;
import com.calvotix.mobilevrstation.vr.shared.ImageOrientation;

import java.io.File;

public class ImageMediaItem extends AbstractMediaItem {

  private static final String TAG = "ImageMediaItem";

  private BackgroundTextureLoader backgroundTextureLoader;
  /**
   * Loader request for the main image; null before a load call and after reset or shutdown.
   */
  private BackgroundTextureLoader.Item currentItem;
  /**
   * Second request, set only by loadFromFiles for DOUBLE items.
   */
  private BackgroundTextureLoader.Item altItem;
  /**
   * Width and height stay 0 until ping sees a ready request, and keep their last values across
   * reset.
   */
  private int width;
  private int height;
  private final int maxTextureSize;

  public ImageMediaItem(BackgroundTextureLoader backgroundTextureLoader, int maxTextureSize) {
    super(MediaItemTypes.IMAGE);
    this.maxTextureSize = maxTextureSize;
    this.backgroundTextureLoader = backgroundTextureLoader;
    this.width = 0;
    this.height = 0;
  }

  /**
   * Cancels both requests and releases the loader reference.
   */
  @Override
  public void shutdown() {
    if (currentItem != null) {
      currentItem.cancel();
      currentItem = null;
    }
    if (altItem != null) {
      altItem.cancel();
      altItem = null;
    }
    backgroundTextureLoader = null;
  }

  @Override
  public boolean ping() {
    if (currentItem != null && currentItem.isReady()) {
      width = currentItem.getWidth();
      height = currentItem.getHeight();
      setOrientation(currentItem.getImageOrientation());
      return true;
    }
    return false;
  }

  @Override
  public boolean playPause() {
    return false;
  }

  @Override
  public boolean play() {
    return false;
  }

  /**
   * An image counts as playing once its main texture is ready; unlike ready, the second texture is
   * not checked.
   */
  @Override
  public boolean isPlaying() {
    return (currentItem != null && currentItem.isReady());
  }

  @Override
  public boolean pause() {
    return false;
  }

  @Override
  public boolean stop() {
    return false;
  }

  @Override
  public void setSpeed(MediaSpeedTypes speed) {
  }

  @Override
  public MediaSpeedTypes getSpeed() {
    return MediaSpeedTypes.STANDARD;
  }

  @Override
  public float getCurrentInSeconds() {
    return 0;
  }

  @Override
  public float getDurationInSeconds() {
    return 0;
  }

  @Override
  public float getPosition() {
    return 0;
  }

  @Override
  public void setPosition(float position) {

  }

  @Override
  public void nudgePosition(int amount) {
  }

  @Override
  public boolean ready() {
      // DOUBLE needs both requests ready; any other type needs only the main one. Example: after
      // loadFromFiles with only the first image done, this returns false.
      switch (getTextureType()) {
          case DOUBLE:
              return currentItem != null && currentItem.isReady() && (altItem != null && altItem.isReady());
          default:
              return currentItem != null && currentItem.isReady();
      }
  }

  /**
   * Also cancels and drops both requests; every load method calls this first, so earlier requests
   * are cancelled before their fields are replaced.
   */
  @Override
  public void reset() {
    super.reset();
    if (currentItem != null) {
      currentItem.cancel();
      currentItem = null;
    }
    if (altItem != null) {
      altItem.cancel();
      altItem = null;
    }
  }

  /**
   * Expects a prior load call; returns the texture id of the main request.
   */
  public int getTextureZero() {
    return currentItem.getTextureId();
  }

  public int getTextureOne() {
    return altItem.getTextureId();
  }

  /**
   * Local file with no headers; the boolean passed to the loader is false here and true only for
   * network loads.
   */
  public void loadFromFile(String url) {
    reset();
    setTextureType(MediaItemTextureType.SINGLE);
    this.currentItem = backgroundTextureLoader.request(url, false, ImmutableMap.of());
  }

  public void loadFromNetwork(String url, ImmutableMap<String, String> headers) {
    reset();
    setTextureType(MediaItemTextureType.SINGLE);
    this.currentItem = backgroundTextureLoader.request(url, true, headers);
  }

  /**
   * Requests both files together; ready waits for both, and getTextureZero and getTextureOne
   * return their ids in argument order.
   */
  public void loadFromFiles(String urlOne, String urlTwo) {
    reset();
    setTextureType(MediaItemTextureType.DOUBLE);
    this.currentItem = backgroundTextureLoader.request(urlOne, false, ImmutableMap.of());
    this.altItem = backgroundTextureLoader.request(urlTwo, false, ImmutableMap.of());
  }

  /**
   * Like loadFromFile, but takes an Android resource id.
   */
  public void loadFromResource(int resourceId) {
    reset();
    setTextureType(MediaItemTextureType.SINGLE);
    this.currentItem = backgroundTextureLoader.request(resourceId);
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Maps the EXIF orientation tag of a local image to an ImageOrientation, giving mirrored
   * variants for the flip, transpose and transverse codes.
   */
  public static ImageOrientation getCameraPhotoOrientation(String imagePath) {
    try {
      File file = new File(imagePath);
      ExifInterface exif = new ExifInterface(
          file.getAbsolutePath());
      ImageOrientation rotate = ImageOrientation.Up;
      // A missing tag reads as ORIENTATION_NORMAL, which gives Up.
      int fromExif = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

      // Codes outside these eight, such as ORIENTATION_UNDEFINED, keep the initial Up.
      switch (fromExif) {
        case ExifInterface.ORIENTATION_NORMAL:
          // 0
          rotate = ImageOrientation.Up;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          // 90
          rotate = ImageOrientation.Right;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          // 180
          rotate = ImageOrientation.Down;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          // 270
          rotate = ImageOrientation.Left;
          break;
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
          // Flip 0
          rotate = ImageOrientation.UpMirrored;
          break;
        case ExifInterface.ORIENTATION_TRANSVERSE:
          // Flip 90
          rotate = ImageOrientation.RightMirrored;
          break;
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
          // Flip 180
          rotate = ImageOrientation.DownMirrored;
          break;
        case ExifInterface.ORIENTATION_TRANSPOSE:
          // Flip 270
          rotate = ImageOrientation.LeftMirrored;
          break;
      }
      return rotate;
    } catch (Exception ignored) {
    }
    // Reached when the file cannot be opened or parsed; falls back to Up.
    return ImageOrientation.Up;
  }
}
