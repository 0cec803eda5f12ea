/*
 * Owns one GL fragment-shader program and its render target, which is either an offscreen texture
 * with a framebuffer or the screen when it is sized with a non-positive dimension. Work reaches it
 * as commands on two lists that render() drains. Priority commands such as compile, resize and
 * release run first on every render() call, even when there is no program yet, so a freshly
 * constructed buffer compiles and sizes itself on its first render. Ordinary commands such as
 * binds, unbinds and uniforms run after the target and program are bound, and both enqueue() and
 * the drain lock commandQueue. Bound textures are then given texture units and sampler uniforms
 * before a fullscreen quad is drawn.
 */
package com.samsung.android.app.watchmanager.ui.vi.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ShaderBuffer implements TextureSource {

    final String TAG = "ShaderBuffer_AGSL_SHADER_LOG";

    private String name;
    private int program;
    /**
     * Zero whenever the buffer draws to the screen, because resize() creates a framebuffer only
     * for offscreen targets.
     */
    private int framebuffer;
    private int textureId;
    private int width = 0;
    private int height = 0;
    private int nextTextureUnit = 0;
    /**
     * Used for the viewport when drawing to the screen, and as the size that resize() substitutes
     * for any non-positive dimension.
     */
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private boolean initialized = false;
    private boolean isScreenOutput;
    private boolean autoResizeEnabled;
    /**
     * Number of upcoming render() calls that still run commands but return before drawing;
     * binding, loading and resizing each raise it to at least 1.
     */
    private int skipDrawCount = 0;
    private OnShaderCompileFailedListener compileFailedListener;
    /**
     * Key is TextureSource.makeKey(name, texId) and value is texId. The name part of the key is
     * used as the sampler uniform name in render().
     */
    private final Map<String, Integer> boundTextures = new HashMap<>();
    private final Queue<Command> commandQueue = new LinkedList<>();
    private final List<Command> priorityCommands = new ArrayList<>();

    public interface Command {
        void run(int program);
    }

    public interface OnShaderCompileFailedListener {
        void onShaderCompileFailed(String name, String shader);
    }

    public void setOnShaderCompileFailedListener(
            OnShaderCompileFailedListener listener) {
        this.compileFailedListener = listener;
    }

    public void setSurfaceSize(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    /**
     * No GL calls happen here: the compile is queued before the resize, and the priority list
     * keeps that order when render() runs it.
     */
    public ShaderBuffer(Context context, String name, String fragSource, int width, int height) {
        this.setName(name);
        enqueuePriorityInitFrag(fragSource);
        enqueuePriorityResizeBuffer(width, height);
    }

    public void ensureInitialized() {
        if (!initialized) {
            init();
            initialized = true;
        }
    }

    private void init() {

    }

    /**
     * Any previous program is deleted first, so HotSwapShaderCommand reads a resulting program of
     * 0 as a failed compile.
     */
    public void compileProgram(String fragSource) {
        releaseProgram();
        String vertexCode = "attribute vec4 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\nvoid main() {\n  gl_Position = aPosition;\n  vTexCoord = aTexCoord;\n}";
        program = ShaderTextureUtil.createShaderProgram(vertexCode, fragSource);
    }

    public void resetTextureUnit() {
        nextTextureUnit = 0;
    }

    private int allocTextureUnit() {
        return nextTextureUnit++;
    }

    public void release() {
        releaseBufferTexture();
        releaseProgram();
        boundTextures.clear();
        priorityCommands.clear();
        commandQueue.clear();
    }

    public void releaseProgram() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        program = 0;
    }

    /**
     * Logs only when a texture exists, but still passes the framebuffer and texture ids to the
     * release helpers when they are 0.
     */
    public void releaseBufferTexture() {
        if(textureId != 0) Log.i(TAG, "Buffer Release : " + TextureSource.makeKey(this));
        ShaderTextureUtil.releaseFramebuffer(framebuffer);
        ShaderTextureUtil.releaseTexture(textureId);
        this.setTextureId(0);
        framebuffer = 0;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setTextureId(int id) {
        this.textureId = id;
    }

    /**
     * contains() uses equals(), which none of the command classes here override, so every new
     * command object is added. Two resize calls therefore both run in order, and the later size
     * wins.
     */
    public void enqueuePriority(Command command) {
        if (!priorityCommands.contains(command)) {
            priorityCommands.add(command);
        }
    }

    public void enqueue(Command command) {
        synchronized (commandQueue) {
            commandQueue.add(command);
        }
    }

    public void enqueuePriorityResizeBuffer(int width, int height){
        enqueuePriority(new ResizeBufferCommand(width, height));
    }

    public void enqueuePriorityInitFrag(String fragSource){
        enqueuePriority(new HotSwapShaderCommand(fragSource));
    }

    public void markSkipDrawFrames(int count) {
        // Taking the maximum keeps a longer pending skip: with 2 frames pending, marking 1 leaves
        // 2.
        this.skipDrawCount = Math.max(this.skipDrawCount, count);
    }

    public void render() {
        ensureInitialized();
        // The loop reads the size on every pass, so a command that calls release(), which clears
        // this list, ends the loop early.
        for (int i = 0; i < priorityCommands.size(); i++) {
            priorityCommands.get(i).run(program);
        }
        priorityCommands.clear();
        // With no program, ordinary commands stay queued and nothing is drawn.
        if (program == 0) return;

        if (isScreenOutput) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glViewport(0, 0, width, height);
        }

        GLES20.glUseProgram(program);

        // Uniform and bind commands need the program already in use, which is why the drain comes
        // after glUseProgram.
        synchronized (commandQueue) {
            while (!commandQueue.isEmpty()) {
                commandQueue.poll().run(program);
            }
        }

        if (skipDrawCount > 0) {
            skipDrawCount--;
            return;
        }

        // Units are handed out in HashMap iteration order, so with two bound textures one gets
        // unit 0 and the other unit 1, but which one gets which is not fixed.
        resetTextureUnit();
        for (Map.Entry<String, Integer> entry : boundTextures.entrySet()) {
            int texId = entry.getValue();
            int texUnit = allocTextureUnit();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
            // Looks up the bare texture name, the key without its "#id". A location of -1 makes
            // glUniform1i a no-op.
            int uniformLoc = GLES20.glGetUniformLocation(program, entry.getKey().substring(0, entry.getKey().lastIndexOf('#')));
            GLES20.glUniform1i(uniformLoc, texUnit);
        }
        ShaderTextureUtil.drawFullscreenQuad(program);
    }

    public void resize(int width, int height) {
        // Skips the work only when a positive size is unchanged, so a non-positive request always
        // runs again and picks up the current surface size.
        if (width > 0 && height > 0 && this.width == width && this.height == height) return;

        // For example, resize(0, 0) on a 1080x1080 surface sets screen output at 1080x1080 with no
        // texture, while resize(512, 256) creates a 512x256 texture and framebuffer.
        autoResizeEnabled = width <= 0 || height <= 0;
        isScreenOutput = (width <= 0 || height <= 0);
        this.width = (width <= 0) ? surfaceWidth  : width;
        this.height = (height <= 0) ? surfaceHeight : height;

        releaseBufferTexture();
        if (!isScreenOutput) {
            setTextureId(ShaderTextureUtil.createEmptyTexture(
                    this.width, this.height,
                    ShaderTextureUtil.TextureParams.defaultRenderTarget()));
            framebuffer = ShaderTextureUtil.createFramebuffer(textureId);
            Log.i(TAG, "Buffer Created : "+ TextureSource.makeKey(this.getName(), this.getTextureId()));
        }else{
            Log.i(TAG, "Buffer Created : Screen out buffer");
        }
    }

    public void detach(TextureSource texture) {
        enqueue(new UnbindTextureCommand(texture));
    }

    /**
     * glIsTexture screens out ids that are stale or not yet loaded. Because the key includes the
     * id, a texture reloaded under a new id gets a separate entry, and the old entry stays until
     * it is unbound with the old id.
     */
    public class BindTextureCommand implements Command {
        private final TextureSource target;

        public BindTextureCommand(TextureSource target) {
            this.target = target;
        }

        @Override
        public void run(int program) {
            int texId = target.getTextureId();
            String name = target.getName();
            if (texId != 0 && name != null && GLES20.glIsTexture(texId)) {
                Log.i(TAG, "Bind " + TextureSource.makeKey(target) + " To " + TextureSource.makeKey(ShaderBuffer.this) + ", Number of bound texture = "+boundTextures.size());
                boundTextures.put(TextureSource.makeKey(name, texId), texId);
                markSkipDrawFrames(1);
            }
        }
    }

    /**
     * Uploads the bitmap and registers the result in boundTextures in one step, with no
     * glIsTexture check.
     */
    public class ExternalTextureCommand implements Command {
        private final ExternalTexture target;
        private final Bitmap bitmap;
        private final ShaderTextureUtil.TextureParams params;

        public ExternalTextureCommand(ExternalTexture target, Bitmap bitmap, ShaderTextureUtil.TextureParams params) {
            this.target = target;
            this.bitmap = bitmap;
            this.params = params;
        }

        @Override
        public void run(int program) {
            int texId = ShaderTextureUtil.loadTexture(bitmap, params);
            target.setTextureId(texId);
            boundTextures.put(TextureSource.makeKey(target), texId);
            Log.i(TAG, "Load External texture : " + TextureSource.makeKey(target));
            markSkipDrawFrames(1);
        }
    }

    public class UnbindTextureCommand implements Command {
        private final String key;

        public UnbindTextureCommand(TextureSource target) {
            // The key is fixed at construction, so it matches only the id the source had when the
            // detach was requested.
            this.key = TextureSource.makeKey(target.getName(), target.getTextureId());
            Log.i(TAG, "Detach " + TextureSource.makeKey(target) + " From " + TextureSource.makeKey(ShaderBuffer.this));
        }

        @Override
        public void run(int program) {
            boundTextures.remove(key);
        }
    }

    public class ReleaseCommand implements Command {
        @Override
        public void run(int program) {
            release();
        }
    }

    /**
     * Runs the full release(), which also clears both command lists, so any commands still queued
     * are dropped and later renders stop at the program check.
     */
    public class ReleaseBufferCommand implements Command {
        @Override
        public void run(int program) {
            release();
        }
    }

    /**
     * Deletes the GL texture and zeroes its id but leaves any boundTextures entry for removal by
     * UnbindTextureCommand.
     */
    public class ReleaseExternalTextureCommand implements Command {
        private final ExternalTexture texture;

        public ReleaseExternalTextureCommand(ExternalTexture texture) {
            this.texture = texture;
        }

        @Override
        public void run(int program) {
            int texId = texture.getTextureId();
            Log.i(TAG, "External texture release : " + TextureSource.makeKey(texture));
            ShaderTextureUtil.releaseTexture(texId);
            texture.setTextureId(0);
        }
    }

    public class ResizeBufferCommand implements Command {
        private final int targetWidth;
        private final int targetHeight;

        public ResizeBufferCommand(int width, int height) {
            this.targetWidth = width;
            this.targetHeight = height;
        }

        @Override
        public void run(int program) {
            resize(targetWidth, targetHeight);
            // The frame after a resize is not drawn, giving queued uniforms and binds one pass to
            // be applied against the new target.
            markSkipDrawFrames(1);
        }
    }

    public class HotSwapShaderCommand implements Command {
        private final String newFragSource;

        public HotSwapShaderCommand(String newFragSource) {
            this.newFragSource = newFragSource;
        }

        @Override
        public void run(int program) {
            compileProgram(newFragSource);
            // On failure, the listener gets the buffer name and an empty shader string, and then
            // the buffer releases itself. With no listener, the buffer keeps a program of 0 and
            // render() returns before drawing.
            if(programOf(ShaderBuffer.this) == 0 && compileFailedListenerOf(ShaderBuffer.this) != null) {
                compileFailedListenerOf(ShaderBuffer.this).onShaderCompileFailed(getName(), "");
                release();
            }
        }
    }

    /**
     * True when the last resize that got past the early return was given a non-positive dimension.
     */
    public boolean shouldAutoResize() {
        return autoResizeEnabled;
    }

    /**
     * These static accessors read private state directly, without going through the command
     * queues.
     */
    public static int programOf(ShaderBuffer buffer) {
        return buffer.program;
    }

    public static OnShaderCompileFailedListener compileFailedListenerOf(ShaderBuffer b) {
        return b.compileFailedListener;
    }

    public static Map boundTexturesOf(ShaderBuffer buffer) { return buffer.boundTextures; }

}
