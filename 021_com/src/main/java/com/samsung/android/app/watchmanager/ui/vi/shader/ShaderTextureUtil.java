/*
 * Static OpenGL ES 2.0 helpers that build and free GL objects: shader programs, empty render
 * textures, framebuffers, and textures uploaded from bitmaps or raw resources. There is also a
 * full-screen quad draw and a reader for shader source text. Program creation chains compileShader
 * into printDebugLog, which turns a failed compile into 0, so callers test for 0. TextureParams
 * carries the filter, wrap and mipmap settings that both texture builders apply. All GL calls need
 * a current GL context on the calling thread.
 */
package com.samsung.android.app.watchmanager.ui.vi.shader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ShaderTextureUtil {

    /**
     * Passes position and texture coordinate straight through; its attribute names match the ones
     * drawFullscreenQuad looks up.
     */
    public static final String DEFAULT_VERTEX_SHADER = "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\nvoid main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}";
    static final String TAG = "SHADER_TEX_UTIL_SHADER_LOG";

    /**
     * The compile status is not checked here; printDebugLog does that.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * The storage is RGBA with unsigned bytes and no pixel data, so its contents are undefined
     * until something renders into it. The texture is left bound when the method returns.
     */
    public static int createEmptyTexture(int width, int height, TextureParams texParams) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, texParams.minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, texParams.magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, texParams.wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, texParams.wrapT);
        if (texParams.useMipMap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        return textures[0];
    }

    /**
     * Attaches mip level 0 of the texture as colour attachment 0, then binds framebuffer 0 again
     * so the caller's drawing is not redirected. Completeness is not checked.
     */
    public static int createFramebuffer(int textureId) {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return framebuffers[0];
    }

    /**
     * If either shader fails to compile, the method returns 0 without creating a program. Link
     * status is not checked here; getLastCompileErrorStatus reads it.
     */
    public static int createShaderProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = printDebugLog(TAG, compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode));
        int fragmentShader = printDebugLog(TAG, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode));
        if (fragmentShader == 0 || vertexShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        return program;
    }

    /**
     * Allocates a new direct buffer on each call: 64 bytes hold 16 floats, which is four vertices
     * of (x, y, u, v). The stride of 16 bytes is one vertex of four floats. The caller must
     * already have made the program current.
     */
    public static void drawFullscreenQuad(int program) {
        // Interleaved position (x, y) and texture coordinate (u, v) for a triangle strip
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(64)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F});
        // glVertexAttribPointer reads from the buffer's current position, and put left that
        // position at 16, so it is moved back to the first x.
        vertexBuffer.position(0);
        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTexCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        // An offset of two floats starts the texture-coordinate pointer at the first vertex's u,
        // and the same 16-byte stride then steps from vertex to vertex.
        vertexBuffer.position(2);
        GLES20.glEnableVertexAttribArray(aTexCoord);
        GLES20.glVertexAttribPointer(aTexCoord, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(aPosition);
        GLES20.glDisableVertexAttribArray(aTexCoord);
    }

    /**
     * Returns the program info log only when linking failed, and an empty string otherwise.
     */
    public static String getLastCompileErrorLog(int program) {
        return getLastCompileErrorStatus(program) == 0 ? GLES20.glGetProgramInfoLog(program) : "";
    }

    /**
     * Reads GL_LINK_STATUS, not the compile status: GL_TRUE (1) after a successful link, 0 after a
     * failed one.
     */
    public static int getLastCompileErrorStatus(int program) {
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        return status[0];
    }

    /**
     * Taken from the system display metrics, so it is the screen size in pixels, not the GL
     * surface size.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Appends a '\n' after each line, so any non-empty result ends with a newline. An IOException
     * gives "". Any other throwable, such as a missing resource, is rethrown after both streams
     * are closed. Failures while closing are ignored.
     */
    public static String loadShaderFromRawResource(Resources resources, int resourceId) {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = resources.openRawResource(resourceId);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    sb.append(line).append('\n');
                } else {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                    try {
                        bufferedReader.close();
                    } catch (Exception e2) {
                    }
                    return sb.toString();
                }
            }
        } catch (IOException e3) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e4) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e5) {
                }
            }
            return "";
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e6) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e7) {
                }
            }
            throw th;
        }
    }

    /**
     * Sampler parameters are set before the upload. GLUtils takes the size and format from the
     * bitmap, and mipmaps are built from the uploaded level. The texture is unbound before
     * returning, and the caller still owns the bitmap.
     */
    public static int loadTexture(Bitmap bitmap, TextureParams texParams) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, texParams.minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, texParams.magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, texParams.wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, texParams.wrapT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (texParams.useMipMap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    /**
     * On a failed compile the method logs the shader info log, deletes the shader and returns 0.
     * Otherwise it returns the shader id unchanged.
     */
    public static int printDebugLog(String tag, int shader) {
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String error = GLES20.glGetShaderInfoLog(shader);
            Log.e(tag, "Shader compile error:\n" + error);
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static void releaseFramebuffer(int framebufferId) {
        // Skips 0 and any id that is not a live framebuffer, so releasing the same id twice does
        // nothing the second time.
        if (framebufferId != 0 && GLES20.glIsFramebuffer(framebufferId)) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        }
    }

    public static void releaseTexture(int textureId) {
        if (textureId != 0 && GLES20.glIsTexture(textureId)) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    public static int loadTexture(int resourceId, Resources resources, TextureParams texParams) {
        Bitmap bitmap = BitmapFactory.decodeStream(resources.openRawResource(resourceId));
        int textureId = loadTexture(bitmap, texParams);
        // Recycled once the upload is done, because the texture keeps its own copy of the pixels.
        bitmap.recycle();
        return textureId;
    }

/**
 * Sampler settings for the texture builders. The defaults (linear filtering, clamp to edge, no
 * mipmaps) equal defaultRenderTarget, and each setter returns this so calls can be chained.
 */
public static class TextureParams {
    public int magFilter = GLES20.GL_LINEAR;

    public int minFilter = GLES20.GL_LINEAR;

    public int wrapS = GLES20.GL_CLAMP_TO_EDGE;

    public int wrapT = GLES20.GL_CLAMP_TO_EDGE;

    public boolean useMipMap = false;

    /**
     * Uses a mipmapped minification filter, so useMipMap must stay true; in GL ES 2.0 such a
     * filter on a texture without mipmaps leaves the texture incomplete.
     */
    public static TextureParams defaultExternalSampler() {
        return new TextureParams()
                .setMinFilter(GLES20.GL_LINEAR_MIPMAP_LINEAR)
                .setMagFilter(GLES20.GL_LINEAR)
                .setWrapS(GLES20.GL_REPEAT)
                .setWrapT(GLES20.GL_REPEAT)
                .setUseMipMap(true);
    }

    public static TextureParams defaultRenderTarget() {
        return new TextureParams()
                .setMinFilter(GLES20.GL_LINEAR)
                .setMagFilter(GLES20.GL_LINEAR)
                .setWrapS(GLES20.GL_CLAMP_TO_EDGE)
                .setWrapT(GLES20.GL_CLAMP_TO_EDGE)
                .setUseMipMap(false);
    }

    public TextureParams setMagFilter(int magFilter) {
        this.magFilter = magFilter;
        return this;
    }

    public TextureParams setMinFilter(int minFilter) {
        this.minFilter = minFilter;
        return this;
    }

    public TextureParams setUseMipMap(boolean useMipMap) {
        this.useMipMap = useMipMap;
        return this;
    }

    public TextureParams setWrapS(int wrapS) {
        this.wrapS = wrapS;
        return this;
    }

    public TextureParams setWrapT(int wrapT) {
        this.wrapT = wrapT;
        return this;
    }
}

}
