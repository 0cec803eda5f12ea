/*
 * A facade over one ShaderBuffer that turns each call into a queued command instead of touching GL
 * state itself. Texture binds, unbinds and every uniform setter go to the buffer's ordinary queue,
 * which render() runs after binding the program. Resize, shader swap and release go to the
 * priority list, which render() runs first. The overloads that take other wrappers unwrap them to
 * their buffers, so one buffer's output texture can be sampled by another.
 */
package com.samsung.android.app.watchmanager.ui.vi.shader;


public class ShaderBufferWrapper {
    private final ShaderBuffer buffer;

    public ShaderBufferWrapper(ShaderBuffer buffer) {
        this.buffer = buffer;
    }

    public ShaderBuffer getBuffer() {
        return buffer;
    }

    public void setName(String name){ buffer.setName(name); }

    public String getName() { return buffer.getName(); }

    /**
     * Each bind reads the source's name and texture id only when render() runs the command, so the
     * sources may still be loading now.
     */
    public void bindTexture(TextureSource... textures) {
        for (TextureSource texture : textures) {
            buffer.enqueue(buffer.new BindTextureCommand(texture));
        }
    }

    public void unbindTexture(TextureSource... textures) {
        for (TextureSource texture : textures) {
            buffer.enqueue(buffer.new UnbindTextureCommand(texture));
        }
    }

    /**
     * This works in the opposite direction from unbindTexture: this wrapper's own texture is
     * removed from each given buffer.
     */
    public void detachFromBuffers(ShaderBuffer... buffers){
        for (ShaderBuffer buffer : buffers) {
            buffer.detach(this.buffer);
        }
    }

    /**
     * A non-positive width or height makes the buffer draw to the screen at the surface size
     * instead of to its own texture.
     */
    public void resize(int w, int h){ buffer.enqueuePriorityResizeBuffer(w, h); }

    /**
     * The new source is compiled at the start of the next render(); if the compile fails and a
     * listener is set, the buffer is released.
     */
    public void hotSwapFrag(String frag){ buffer.enqueuePriorityInitFrag(frag); }

    /**
     * The release runs at the start of the next render() and clears both command lists, so setters
     * queued before it never take effect.
     */
    public void scheduleRelease() {
        buffer.enqueuePriority(buffer.new ReleaseBufferCommand());
    }

    public void removeFromRenderer(ShaderRenderer renderer) {
        renderer.removeBuffer(buffer);
    }

    // --- Uniform Setter ---

    public void setInt(String name, int value) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.INT, value));
    }

    public void setBool(String name, boolean value) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.BOOL, value));
    }

    public void setFloat(String name, float value) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.FLOAT, value));
    }

    public void setMat2(String name, float[] mat) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.MAT2, mat));
    }

    public void setMat3(String name, float[] mat) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.MAT3, mat));
    }

    public void setMat4(String name, float[] mat) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.MAT4, mat));
    }

    public void setVec(String name, float x, float y) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.VEC2, new float[]{x, y}));
    }

    public void setVec(String name, float x, float y, float z) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.VEC3, new float[]{x, y, z}));
    }

    public void setVec(String name, float x, float y, float z, float w) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.VEC4, new float[]{x, y, z, w}));
    }

    public void setIVec(String name, int x, int y) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.IVEC2, new int[]{x, y}));
    }

    public void setIVec(String name, int x, int y, int z) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.IVEC3, new int[]{x, y, z}));
    }

    public void setIVec(String name, int x, int y, int z, int w) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.IVEC4, new int[]{x, y, z, w}));
    }

    /**
     * Booleans are sent as ints, 1 for true and 0 for false, so setBVec(name, true, false) queues
     * {1, 0}.
     */
    public void setBVec(String name, boolean x, boolean y) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.BVEC2,
                new int[]{x ? 1 : 0, y ? 1 : 0}));
    }

    public void setBVec(String name, boolean x, boolean y, boolean z) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.BVEC3,
                new int[]{x ? 1 : 0, y ? 1 : 0, z ? 1 : 0}));
    }

    public void setBVec(String name, boolean x, boolean y, boolean z, boolean w) {
        buffer.enqueue(new ShaderUniformCommand(name, ShaderUniformCommand.Type.BVEC4,
                new int[]{x ? 1 : 0, y ? 1 : 0, z ? 1 : 0, w ? 1 : 0}));
    }

    /**
     * Here l is the number of components per vector, not the number of vectors; three vec3 values
     * are passed as 9 floats with l = 3. An invalid l throws before anything is queued.
     */
    public void setVecArray(String name, float[] vec, int l){
        ShaderUniformCommand.Type type = null;
        switch (l){
            case 2: type = ShaderUniformCommand.Type.VEC2_ARRAY; break;
            case 3: type = ShaderUniformCommand.Type.VEC3_ARRAY; break;
            case 4: type = ShaderUniformCommand.Type.VEC4_ARRAY; break;
            default: throw new IllegalArgumentException("Invalid vector component count: " + l);
        }
        buffer.enqueue(new ShaderUniformCommand(name, type, vec));
    }

    /**
     * Each double is narrowed to float before the component count is checked, so an invalid l
     * still throws, just after the conversion.
     */
    public void setVecArray(String name, double[] vec, int l) {
        float[] floatVec = new float[vec.length];
        for (int i = 0; i < vec.length; i++) {
            floatVec[i] = (float) vec[i];
        }
        setVecArray(name, floatVec, l);
    }

    /**
     * Here l is the matrix dimension, so two mat4 values are passed as 32 floats with l = 4.
     */
    public void setMatArray(String name, float[] mat, int l){
        ShaderUniformCommand.Type type = null;
        switch (l){
            case 2: type = ShaderUniformCommand.Type.MAT2_ARRAY; break;
            case 3: type = ShaderUniformCommand.Type.MAT3_ARRAY; break;
            case 4: type = ShaderUniformCommand.Type.MAT4_ARRAY; break;
            default: throw new IllegalArgumentException("Invalid matrix size: " + l);
        }
        buffer.enqueue(new ShaderUniformCommand(name, type, mat));
    }

    /**
     * Calling bindTexture with a ShaderBuffer resolves to the TextureSource overload, because
     * ShaderBuffer implements TextureSource.
     */
    public void bindTexture(ShaderBufferWrapper... others) {
        for (ShaderBufferWrapper other : others) {
            bindTexture(other.getBuffer());
        }
    }

    public void unbindTexture(ShaderBufferWrapper... others) {
        for (ShaderBufferWrapper other : others) {
            unbindTexture(other.getBuffer());
        }
    }

    public void detachFromBuffers(ShaderBufferWrapper... others){
        for (ShaderBufferWrapper other : others) {
            detachFromBuffers(other.getBuffer());
        }
    }
}
