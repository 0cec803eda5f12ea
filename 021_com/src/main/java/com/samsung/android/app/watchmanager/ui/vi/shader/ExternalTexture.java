/*
 * Wraps a bitmap-backed GL texture that shader buffers can sample. Loading, GPU release and bitmap
 * recycling are not done inline: each is wrapped as a command and handed to the renderer's
 * pre-render or post-render queue, so the fields change only when those commands run. Binding and
 * detaching go instead to a specific ShaderBuffer's ordinary command queue.
 */
package com.samsung.android.app.watchmanager.ui.vi.shader;

import android.graphics.Bitmap;
import android.util.Log;

public class ExternalTexture implements TextureSource {

    final String TAG = "Renderer_AGSL_SHADER_LOG";

    private Bitmap bitmap = null;
    private final ShaderRenderer renderer;
    private String name;
    /**
     * Zero means no texture is loaded; ShaderBuffer.BindTextureCommand skips a source whose id is
     * zero.
     */
    private int textureId = 0;

    public ExternalTexture(String name, ShaderRenderer renderer) {
        this.setName(name);
        this.renderer = renderer;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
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
    public int getTextureId() {
        return textureId;
    }

    @Override
    public void setTextureId(int id) {
        this.textureId = id;
    }

    /**
     * Both the bitmap field and textureId are assigned inside the command, so until it runs they
     * still hold the previous values.
     */
    public void loadFromBitmap(Bitmap bitmap, ShaderTextureUtil.TextureParams params){
        renderer.enqueuePreRenderCommand(new ShaderBuffer.Command() {
            @Override
            public void run(int program) {
                ExternalTexture.this.bitmap = bitmap;
                textureId = ShaderTextureUtil.loadTexture(bitmap, params);
            }
        });
    }
    /**
     * The recycle command reads the bitmap field when it runs rather than now, so it acts on
     * whatever bitmap the load command has stored by then.
     */
    public void loadWithDeferredRecycle(Bitmap bitmap, ShaderTextureUtil.TextureParams params) {
        loadFromBitmap(bitmap, params);
        recycleBitmap();
    }

    public void recycleBitmap() {
        renderer.enqueuePostRenderCommand(program -> {
            // The null and isRecycled checks let this run more than once without recycling twice.
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.i(TAG, "Bitmap recycle");
                bitmap.recycle();
                bitmap = null;
            }
        });
    }

    public void release() {
        renderer.enqueuePreRenderCommand(new ShaderBuffer.Command() {
            @Override
            public void run(int program) {
                ShaderTextureUtil.releaseTexture(textureId);
                textureId = 0;
            }
        });
    }

    public void releaseBitmap() {
        renderer.enqueuePreRenderCommand(new ShaderBuffer.Command() {
            @Override
            public void run(int program) {
                ShaderTextureUtil.releaseTexture(textureId);
                textureId = 0;
            }
        });
    }
    /**
     * The texture id is read when the bind command runs, so binding may be requested before the
     * load command has run.
     */
    public void bindTo(ShaderBuffer buffer) {
        buffer.enqueue(buffer.new BindTextureCommand(this));
    }

    /**
     * The unbind key is built from the current textureId, so call this while the id still matches
     * the one that was bound.
     */
    public void detachFrom(ShaderBuffer buffer) {
        buffer.enqueue(buffer.new UnbindTextureCommand(this));
    }
}
