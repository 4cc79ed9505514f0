/*
 * Wraps one OpenGL ES 2.0 shader program built from vertex and fragment source, with optionally
 * named view, model and projection matrices, a position attribute, a texture-coordinate attribute
 * and a texture sampler uniform. build compiles both shaders and links them. It then calls link to
 * look up each location whose name is non-null, and finally sets the ready flag. All of this must
 * run on a thread with a current GL context before render is called. render switches state through
 * RenderState, uploads the matrices and mesh buffers for every location that was found, runs the
 * beforeRender and afterRender hooks around glDrawElements, and then disables the attribute arrays
 * it enabled. tear and shutdown delete the GL objects and reset their handles to -1.
 */
package com.calvotix.h8graph.programs;

import android.opengl.GLES20;

import com.calvotix.h8graph.nodes.NodeWithImageZero;
import com.calvotix.h8graph.nodes.RenderNode;
import com.calvotix.h8graph.render.RenderState;
import com.calvotix.h8graph.shared.ShutdownInterface;
import com.calvotix.h8graph.utils.GLUtil;

public abstract class AbstractProgram implements ShutdownInterface {

    /**
     * Passed to RenderState.alterTransparancyState on every render call.
     */
    protected boolean needsTransparancy;

    private static final String TAG = "AbstractProgram";

    private final String vertSrc;
    private final String fragSrc;

    /**
     * A null name makes link skip that lookup, so the matching index stays at -1.
     */
    private final String positionAttributeName;
    private final String textureAttributeName;

    private final String viewUniformName;
    private final String modelUniformName;
    private final String projectionUniformName;

    private final String textureZeroUniformName;

    public static final int FLOAT_SIZE_BYTES = 4;
    public static final int NUM_VERTICES = 4;
    /**
     * Five floats per vertex, three for position and two for UV, give a stride of 5 * 4 = 20
     * bytes, with UV starting at float offset 3.
     */
    public static final int VERTEX_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    public static final int VERTEX_DATA_POS_OFFSET = 0;
    public static final int VERTEX_DATA_UV_OFFSET = 3;

    // Attribute locations
    protected int positionAttributeIndex;
    /**
     * -1 means the shader lacks it or no name was given.
     */
    protected int textureAttributeIndex;

    // Matrix location
    protected int viewUniformIndex;
    protected int modelUniformIndex;
    protected int projectionUniformIndex;

    // Things it can draw
    protected int textureZeroUniformIndex;

    /**
     * Stays -1 until build compiles the vertex shader; tear sets it back to -1.
     */
    private int vertIndex;

    private int fragIndex;

    /**
     * -1 means no program exists; render passes this value to RenderState as it is.
     */
    protected int shaderProgram;

    private boolean ready;

    public AbstractProgram(
            String vertSrc,
            String fragSrc,
            String positionAttributeName,
            String textureAttributeName,
            String viewUniformName,
            String modelUniformName,
            String projectionUniformName,
            String textureZeroUniformName,
            boolean needsTransparancy) {
        this.vertSrc = vertSrc;
        this.fragSrc = fragSrc;
        this.positionAttributeName = positionAttributeName;
        this.textureAttributeName = textureAttributeName;

        this.viewUniformName = viewUniformName;
        this.modelUniformName = modelUniformName;
        this.projectionUniformName = projectionUniformName;

        this.textureZeroUniformName = textureZeroUniformName;

        this.needsTransparancy = needsTransparancy;

        // Special defaults
        this.positionAttributeIndex = -1;
        this.textureAttributeIndex = -1;

        // -1 is also what glGetUniformLocation and glGetAttribLocation return for a name the
        // shader lacks, so the -1 checks in render cover both a null name and a missing shader
        // variable.
        this.viewUniformIndex = -1;
        this.modelUniformIndex = -1;
        this.projectionUniformIndex = -1;
        this.textureZeroUniformIndex = -1;

        // Shader and program handles use -1 for "none" so that tear knows what to delete.
        this.vertIndex = -1;
        this.fragIndex = -1;
        this.shaderProgram = -1;

        this.ready = false;
    }

    /**
     * Compiles the vertex shader first and compiles the fragment shader only if that succeeds. The
     * program is created, linked, made current and passed to link only when both shaders compiled.
     * Returns false when either shader fails to compile.
     */
    public boolean build() {
        vertIndex = loadGLShader(GLES20.GL_VERTEX_SHADER, vertSrc);
        if (vertIndex == -1) {
            // Keeps fragIndex at -1 so that the check below and tear both treat the fragment
            // shader as absent.
            fragIndex = -1;
        } else {
            fragIndex = loadGLShader(GLES20.GL_FRAGMENT_SHADER, fragSrc);
        }

        // Cleared here so that a compile failure leaves ready false.
        shaderProgram = -1;

        if (fragIndex != -1 && vertIndex != -1) {
            shaderProgram = GLES20.glCreateProgram();

            GLES20.glAttachShader(shaderProgram, vertIndex);
            GLUtil.checkGlError(TAG, "glAttachShader");

            GLES20.glAttachShader(shaderProgram, fragIndex);
            GLUtil.checkGlError(TAG, "checkGlError");

            GLES20.glLinkProgram(shaderProgram);
            GLUtil.checkGlError(TAG, "glLinkProgram");

            // Leaves this program current in GL once build returns.
            GLES20.glUseProgram(shaderProgram);
            GLUtil.checkGlError(TAG, "glUseProgram");

            link();
        }

        // True once both shaders compiled and a program object was created; the link status is not
        // queried.
        ready = shaderProgram != -1;

        return ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Must run after glLinkProgram, because locations only exist for a linked program. Each lookup
     * runs only when its name is non-null, and any location the shader lacks stays -1.
     */
    protected void link() {
        // Special Uniforms
        if (viewUniformName != null) {
            this.viewUniformIndex = GLES20.glGetUniformLocation(shaderProgram, viewUniformName);
            GLUtil.checkGlError(TAG, "viewUniformName");
        }

        if (modelUniformName != null) {
            this.modelUniformIndex = GLES20.glGetUniformLocation(shaderProgram, modelUniformName);
            GLUtil.checkGlError(TAG, "modelUniformName");
        }

        if (projectionUniformName != null) {
            this.projectionUniformIndex = GLES20.glGetUniformLocation(shaderProgram, projectionUniformName);
            GLUtil.checkGlError(TAG, "projectionUniformName");
        }

        // Attribute Arrays
        if (positionAttributeName != null) {
            this.positionAttributeIndex = GLES20.glGetAttribLocation(shaderProgram, positionAttributeName);
            GLUtil.checkGlError(TAG, "positionAttributeName");
        }

        if (textureAttributeName != null) {
            this.textureAttributeIndex = GLES20.glGetAttribLocation(shaderProgram, textureAttributeName);
            GLUtil.checkGlError(TAG, "textureAttributeName");
        }

        // Responsible for drawing features
        if (textureZeroUniformName != null) {
            this.textureZeroUniformIndex = GLES20.glGetUniformLocation(shaderProgram, textureZeroUniformName);
            GLUtil.checkGlError(TAG, "textureZeroUniformName");
        }
    }

    /**
     * Returns the GL shader handle, or -1 on failure. A shader that fails to compile is deleted
     * first, and a zero handle from glCreateShader also ends up as -1 through the second check.
     */
    private int loadGLShader(int shaderType, String code) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, code);
        GLUtil.checkGlError(TAG, "glShaderSource");
        GLES20.glCompileShader(shader);
        GLUtil.checkGlError(TAG, "glCompileShader");
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // A GL_COMPILE_STATUS of 0 means compilation failed.
        if (compileStatus[0] == 0) {
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        if (shader == 0) {
            return -1;
        } else {
            return shader;
        }
    }

    /**
     * Call to render this program
     *
     * @param view        float[]
     * @param model       float[]
     * @param projection  float[]
     * @param renderState RenderState
     * @param renderNode  RenderNode
     */
    public void render(float[] view, float[] model, float[] projection, RenderState renderState, RenderNode renderNode) {
        // Make it Active
        renderState.alterProgramState(shaderProgram);

        // glUniform1i inside setupImage writes to whichever program is in use, so it runs after
        // the program switch above.
        setupImage(renderState, renderNode);

        // Check depth test
        renderState.alterDepthTest(renderNode.isDepthTest());

        // Set the program Transparency variable on the RenderState
        renderState.alterTransparancyState(this.needsTransparancy);


        // Apply the projection and view transformation
        if (viewUniformIndex != -1) {
            // transpose is false, so each matrix is read column-major, which is the layout
            // android.opengl.Matrix produces.
            GLES20.glUniformMatrix4fv(viewUniformIndex, 1, false, view, 0);
            GLUtil.checkGlError(TAG, "viewUniformIndex");
        }

        if (modelUniformIndex != -1) {
            GLES20.glUniformMatrix4fv(modelUniformIndex, 1, false, model, 0);
            GLUtil.checkGlError(TAG, "modelUniformIndex");
        }

        if (projectionUniformIndex != -1) {
            GLES20.glUniformMatrix4fv(projectionUniformIndex, 1, false, projection, 0);
            GLUtil.checkGlError(TAG, "projectionUniformIndex");
        }


        // Position uses three floats per vertex and texture coordinates use two, both with stride
        // 0, meaning each comes from its own tightly packed buffer on the node's mesh.
        if (positionAttributeIndex != -1) {
            // Prepare the triangle coordinate data
            GLES20.glVertexAttribPointer(positionAttributeIndex, 3,
                    GLES20.GL_FLOAT, false, 0, renderNode.getMesh().getScreenVetrexCoordinatesBuffer());
            GLUtil.checkGlError(TAG, "positionAttributeIndex");
            // Enable a handle to the triangle vertices
            GLES20.glEnableVertexAttribArray(positionAttributeIndex);
            GLUtil.checkGlError(TAG, "+positionAttributeIndex");
        }

        if (textureAttributeIndex != -1) {
            // Prepare the texture coordinate data
            GLES20.glVertexAttribPointer(textureAttributeIndex, 2,
                    GLES20.GL_FLOAT, false, 0, renderNode.getMesh().getTextureCoordinatesBuffer());
            GLUtil.checkGlError(TAG, "textureAttributeIndex");
            // Enable a handle to the texture coordinates
            GLES20.glEnableVertexAttribArray(textureAttributeIndex);
            GLUtil.checkGlError(TAG, "+textureAttributeIndex");
        }

        // Every uniform and attribute is already set at this point, so an override can add its own
        // state just before the draw.
        beforeRender(renderState, renderNode);

        // Draw based on the indices
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, renderNode.getMesh().getScreenVertexIndicesLength(),
                GLES20.GL_UNSIGNED_SHORT, renderNode.getMesh().getScreenVertexIndicesBuffer());
        // The draw above reads its indices as unsigned shorts, so a mesh can address at most
        // 65,536 vertices, and the count is the number of indices, three per triangle.
        GLUtil.checkGlError(TAG, "glDrawElements");

        // Runs after the draw but before the attribute arrays are disabled.
        afterRender();

        // Turns off every array enabled above so that none stays on for the next program, whose
        // locations may differ.
        if (textureAttributeIndex != -1) {
            // Disable vertex array
            GLES20.glDisableVertexAttribArray(textureAttributeIndex);
            GLUtil.checkGlError(TAG, "-textureAttributeIndex");
        }

        if (positionAttributeIndex != -1) {
            // Disable vertex array
            GLES20.glDisableVertexAttribArray(positionAttributeIndex);
            GLUtil.checkGlError(TAG, "-positionAttributeIndex");
        }
    }

    public void afterRender() {
    }

    public void beforeRender(RenderState renderState, RenderNode renderNode) {
    }

    /**
     * Only nodes implementing NodeWithImageZero change the image state; for any other node, the
     * image already bound is left as it is. A node without an image passes -1 to RenderState.
     */
    public void setupImage(RenderState renderState, RenderNode renderNode) {
        if (renderNode instanceof NodeWithImageZero) {
            NodeWithImageZero nodeWithImageZero = (NodeWithImageZero) renderNode;
            if (nodeWithImageZero.hasImageZero()) {
                // Binds the node's image and then points the sampler at texture unit 0; if the
                // sampler location is -1, GL silently ignores the glUniform1i call.
                renderState.alterImageState(nodeWithImageZero.getImageZeroIndex());
                // Define texture unit 0
                GLES20.glUniform1i(textureZeroUniformIndex, 0); // 0 = Corresponds to GLES20.GL_TEXTURE0
                GLUtil.checkGlError(TAG, "textureZeroUniformIndex");
            } else {
                renderState.alterImageState(-1);
            }
        }
    }

    /**
     * Deletes whichever shaders and program exist and resets each handle to -1, so a second call
     * deletes nothing.
     */
    public void tear() {
        if (vertIndex != -1) GLES20.glDeleteShader(vertIndex);
        vertIndex = -1;
        if (fragIndex != -1) GLES20.glDeleteShader(fragIndex);
        fragIndex = -1;
        if (shaderProgram != -1) GLES20.glDeleteProgram(shaderProgram);
        shaderProgram = -1;
    }

    /**
     * Only tears down the GL objects, so it has to run while the same GL context is still current.
     */
    @Override
    public void shutdown() {
        tear();
    }
}
