/*
 * Packs one mesh's vertex positions, draw-order indices and texture coordinates into direct,
 * native-order NIO buffers ready for GL draw calls, and can also carry an array of triangles used
 * for ray picking. The constructor fills each buffer once and rewinds it to position 0, and the
 * getters return the buffers without changing them. The triangles-only constructor leaves every
 * buffer null, so callers must check for null before drawing. shutdown drops all references.
 */
package com.calvotix.h8graph.geometry;

import com.calvotix.h8graph.primitives.TriangleWrapper;
import com.calvotix.h8graph.shared.ShutdownInterface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GeometryInstance implements ShutdownInterface {

  /**
   * Taken from the shared static counter at construction, so instances are numbered 0, 1, 2 in
   * creation order.
   */
  private final long identity = counter++;
  private FloatBuffer textureCoordinatesBuffer;
  private FloatBuffer screenVetrexCoordinatesBuffer;
  private ShortBuffer screenVertexIndicesBuffer;
  private int screenVertexIndicesLength;

  private TriangleWrapper[] triangles;

  private static long counter = 0L;


  public GeometryInstance(float[] screenVertexCoordinates, short[] screenVertexIndices, float[] textureCoordinates) {
    this(screenVertexCoordinates, screenVertexIndices, textureCoordinates, null);
  }

  public GeometryInstance(
    float[] screenVertexCoordinates,
    short[] screenVertexIndices,
    float[] textureCoordinates,
    TriangleWrapper[] triangles) {

    {
      // Four bytes per float, so 8 texture coordinates need a 32-byte buffer; native byte order
      // lets GL read the values as they are.
      ByteBuffer byteBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      textureCoordinatesBuffer = byteBuffer.asFloatBuffer();
      textureCoordinatesBuffer.put(textureCoordinates);
      // put leaves the position at the end; rewinding to 0 makes the whole array visible to the
      // next reader of the buffer.
      textureCoordinatesBuffer.position(0);
    }

    {
      ByteBuffer byteBuffer = ByteBuffer.allocateDirect(screenVertexCoordinates.length * 4);
      byteBuffer.order(ByteOrder.nativeOrder());
      screenVetrexCoordinatesBuffer = byteBuffer.asFloatBuffer();
      screenVetrexCoordinatesBuffer.put(screenVertexCoordinates);
      screenVetrexCoordinatesBuffer.position(0);
    }

    // initialize byte buffer for the draw list
    {
      // Two bytes per short index, so 6 indices take 12 bytes.
      ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(screenVertexIndices.length * 2);
      indexByteBuffer.order(ByteOrder.nativeOrder());
      screenVertexIndicesBuffer = indexByteBuffer.asShortBuffer();
      screenVertexIndicesBuffer.put(screenVertexIndices);
      screenVertexIndicesBuffer.position(0);
    }

    // Kept apart from the buffer so a draw call knows how many indices to issue.
    screenVertexIndicesLength = screenVertexIndices.length;

    // May be null, as the three-argument constructor passes; hasTriangles then returns false and
    // picking finds nothing.
    this.triangles = triangles;
  }

  public GeometryInstance(TriangleWrapper[] triangles) {
    this.textureCoordinatesBuffer = null;
    this.screenVertexIndicesBuffer = null;
    this.screenVetrexCoordinatesBuffer = null;
    this.screenVertexIndicesLength = 0;
    this.triangles = triangles;
  }

  public FloatBuffer getTextureCoordinatesBuffer() {
    return textureCoordinatesBuffer;
  }

  public FloatBuffer getScreenVetrexCoordinatesBuffer() {
    return screenVetrexCoordinatesBuffer;
  }

  public ShortBuffer getScreenVertexIndicesBuffer() {
    return screenVertexIndicesBuffer;
  }

  public int getScreenVertexIndicesLength() {
    return screenVertexIndicesLength;
  }

  public void resizeTo(float originalWidth, float originalHeight, float desiredWidth, float desiredHeight) {

  }

  public long getIdentity() {
    return identity;
  }

  public boolean hasTriangles() {
    return triangles != null;
  }

  public TriangleWrapper[] getTriangles() {
    return triangles;
  }

  /**
   * Only drops references; the index count keeps its value, and the getters return null
   * afterwards.
   */
  @Override
  public void shutdown() {
    textureCoordinatesBuffer = null;
    screenVetrexCoordinatesBuffer = null;
    screenVertexIndicesBuffer = null;
    triangles = null;
  }
}
