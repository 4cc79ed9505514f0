/*
 * A 3D vector stored as a four-float homogeneous array whose fourth value, w, starts at 1, so
 * getValues can go straight into Android matrix calls. The instance methods set, sub, add and
 * multiply change this vector in place and return it for chaining. The static sub and cross write
 * into a result argument instead, and the instance cross returns a new vector. The arithmetic here
 * reads and writes only x, y and z and leaves w unchanged.
 */
package com.calvotix.h8graph.primitives;

import java.util.Arrays;

public class Vector3f {
    /**
     * Package-private and handed out by getValues, so same-package code and callers of getValues
     * can write into it directly.
     */
    final float[] values;

    public Vector3f() {
        this(0f, 0f, 0f);
    }

    public Vector3f(float x, float y, float z) {
        values = new float[4];
        values[0] = x;
        values[1] = y;
        values[2] = z;
        // With w equal to 1, the vector acts as a point under 4x4 matrix multiplication and picks
        // up translation.
        values[3] = 1f;
    }

    /**
     * Copies only x, y and z; w is reset to 1 even if the source's w differs.
     */
    public Vector3f(Vector3f source) {
        this(source.getX(), source.getY(), source.getZ());
    }

    public float getX() {
        return values[0];
    }

    public float getY() {
        return values[1];
    }

    public float getZ() {
        return values[2];
    }

    public void setX(float x) {
        values[0] = x;
    }

    public void setY(float y) {
        values[1] = y;
    }

    public void setZ(float z) {
        values[2] = z;
    }

    public void set(float x, float y, float z) {
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public Vector3f set(Vector3f other) {
        values[0] = other.getX();
        values[1] = other.getY();
        values[2] = other.getZ();
        return this;
    }

    public Vector3f sub(Vector3f other) {
        values[0] -= other.getX();
        values[1] -= other.getY();
        values[2] -= other.getZ();
        return this;
    }

    /**
     * result may be the same object as left or right, because each component reads its own slot
     * before writing it.
     */
    public static void sub(Vector3f result, Vector3f left, Vector3f right) {
        result.setX(left.getX() - right.getX());
        result.setY(left.getY() - right.getY());
        result.setZ(left.getZ() - right.getZ());
    }

    /**
     * All six inputs are read into locals before anything is written, so result can alias left or
     * right safely; for example, (1,0,0) x (0,1,0) gives (0,0,1).
     */
    public static void cross(Vector3f result, Vector3f left, Vector3f right) {
        float uX = left.getX();
        float uY = left.getY();
        float uZ = left.getZ();

        float vX = right.getX();
        float vY = right.getY();
        float vZ = right.getZ();

        result.setX(uY * vZ - uZ * vY);
        result.setY(uZ * vX - uX * vZ);
        result.setZ(uX * vY - uY * vX);
    }

    /**
     * Computes in double and casts each component back to float; both inputs stay unchanged and a
     * fresh vector is returned.
     */
    public Vector3f cross(Vector3f other) {
        //u = <a, b, c>
        //v = <d, e, f>
        double a = values[0];
        double b = values[1];
        double c = values[2];
        double d = other.values[0];
        double e = other.values[1];
        double f = other.values[2];

        //u x v = (bf - ce)i - (af - cd)j + (ae - bd)k
        return new Vector3f(
                (float) (b * f - c * e),
                (float) (c * d - a * f),
                (float) (a * e - b * d)
        );
    }

    public float length() {
        return (float) Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
    }

    public float dot(Vector3f other) {
        return values[0] * other.values[0] + values[1] * other.values[1] + values[2] * other.values[2];
    }

    public static float dot(Vector3f left, Vector3f right) {
        return left.getX() * right.getX() + left.getY() * right.getY() + left.getZ() * right.getZ();
    }

    /**
     * Scaled addition, this += factor * other; for example, (1,1,1).add(2, (1,0,0)) gives (3,1,1).
     */
    public Vector3f add(float factor, Vector3f other) {
        values[0] += other.values[0] * factor;
        values[1] += other.values[1] * factor;
        values[2] += other.values[2] * factor;
        return this;
    }

    public Vector3f multiply(float factor) {
        values[0] *= factor;
        values[1] *= factor;
        values[2] *= factor;
        return this;
    }

    /**
     * Returns the live backing array, not a copy, so writing to it changes this vector.
     */
    public float[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        // Prints all four floats including w, for example [1.0, 2.0, 3.0, 1.0].
        return Arrays.toString(values);
    }
}
