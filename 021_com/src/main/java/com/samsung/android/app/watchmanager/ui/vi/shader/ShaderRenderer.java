/*
 * Draws a set of shader buffers on the GL thread, running all frame work under one lock that other
 * threads also take when they add, remove or queue work. Each frame it initializes every buffer,
 * fires the first-frame callback once, drains the pre-render commands, calls the frame callback,
 * renders every buffer, gives each buffer that is pending removal one last render before dropping
 * it, and then drains the post-render commands. Commands in both queues are run with 0 as their
 * program.
 */
package com.samsung.android.app.watchmanager.ui.vi.shader;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ShaderRenderer implements GLSurfaceView.Renderer {
  /**
   * Guards both buffer lists and both command queues; onDrawFrame holds it for the whole frame.
   */
  final Object mOnDrawFrameSync = new Object();
  final String TAG = "Renderer_AGSL_SHADER_LOG";
  private final List<ShaderBuffer> buffers = new ArrayList<>();
  private final List<ShaderBuffer> postRenderBuffers = new ArrayList<>();
  private final Queue<ShaderBuffer.Command> preRenderCommands = new LinkedList<>();
  private final Queue<ShaderBuffer.Command> postRenderCommands = new LinkedList<>();
  private Callback callback;
  private boolean firstFrameDrawn = false;

  /**
   * Duplicates are judged by equals: a buffer already in the list gives false and is not added
   * again.
   */
  public boolean addBuffer(ShaderBuffer buffer) {
    synchronized (mOnDrawFrameSync) {
      if (buffers.contains(buffer)) {
        return false;
      }
      Log.i(TAG, "Add buffer = " + TextureSource.makeKey(buffer));
      buffers.add(buffer);
    }
    return true;
  }

  public void clearBuffers() {
    synchronized (mOnDrawFrameSync) {
      // Walks backward because removeBuffer shrinks the list; walking forward by index would skip
      // every other buffer. The lock is reentrant, so the nested synchronized calls do not block.
      for (int i = buffers.size() - 1; i >= 0; i--) {
        removeBuffer(buffers.get(i));
      }
    }
  }

  /**
   * A buffer added here is rendered once at the end of the next frame and then dropped from the
   * pending list.
   */
  public void enqueuePostRenderBuffer(ShaderBuffer buffer) {
    synchronized (mOnDrawFrameSync) {
      if (!postRenderBuffers.contains(buffer)) {
        postRenderBuffers.add(buffer);
      }
    }
  }

  public void enqueuePostRenderCommand(ShaderBuffer.Command command) {
    synchronized (mOnDrawFrameSync) {
      postRenderCommands.add(command);
    }
  }

  public void enqueuePreRenderCommand(ShaderBuffer.Command command) {
    synchronized (mOnDrawFrameSync) {
      preRenderCommands.add(command);
    }
  }

  public ShaderBuffer findBuffer(String name) {
    for (ShaderBuffer buffer : buffers) {
      if (name.equals(buffer.getName())) {
        return buffer;
      }
    }
    return null;
  }

  @Override
  public void onDrawFrame(GL10 gl10) {
    synchronized (mOnDrawFrameSync) {
      for (ShaderBuffer buffer : buffers) {
        // Runs before any callback or command so those see initialized buffers.
        buffer.ensureInitialized();
      }
      // The flag is never reset, so onFirstFrame fires once for the renderer's whole life, even if
      // the surface is recreated.
      if (!firstFrameDrawn) {
        // A local copy keeps a concurrent setCallback(null) from landing between the null check
        // and the call.
        Callback callback = this.callback;
        if (callback != null) {
          callback.onFirstFrame(gl10);
        }
        firstFrameDrawn = true;
      }
      // Drained completely each frame, oldest first.
      while (!preRenderCommands.isEmpty()) {
        preRenderCommands.poll().run(0);
      }
      Callback callback = this.callback;
      if (callback != null) {
        callback.onFrame(gl10);
      }
      for (ShaderBuffer buffer : buffers) {
        buffer.render();
      }
      // The iterator's remove drops each buffer as it goes, so each pending buffer is rendered
      // exactly once.
      Iterator<ShaderBuffer> iterator2 = postRenderBuffers.iterator();
      while (iterator2.hasNext()) {
        ShaderBuffer buffer = iterator2.next();
        buffer.render();
        iterator2.remove();
        Log.i(TAG, "Buffer Removed From Pending List : " + buffer.getName());
      }
      while (!postRenderCommands.isEmpty()) {
        postRenderCommands.poll().run(0);
      }
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl10, int w, int h) {
    // The callback runs without mOnDrawFrameSync and sees the new size before the buffers do.
    Log.i(TAG, "On surface changed w = " + w + " h = " + h);
    Callback callback = this.callback;
    if (callback != null) {
      callback.onResize(gl10, w, h);
    }
    synchronized (mOnDrawFrameSync) {
      for (ShaderBuffer buffer : buffers) {
        buffer.setSurfaceSize(w, h);
      }
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    Callback callback = this.callback;
    if (callback != null) {
      callback.onCreate(gl10, eglConfig);
    }
  }

  public void removeBuffer(ShaderBuffer buffer) {
    synchronized (mOnDrawFrameSync) {
      if (buffers.remove(buffer)) {
        // A release command is queued with priority on the buffer, and the buffer moves to the
        // pending list so it gets one more render call after leaving the main list.
        buffer.enqueuePriority(buffer.new ReleaseBufferCommand());
        enqueuePostRenderBuffer(buffer);
        Log.i(TAG, "remove buffer = " + TextureSource.makeKey(buffer));
      }
    }
  }

  /**
   * Does nothing when no buffer has that name.
   */
  public void removeBufferByName(String name) {
    synchronized (mOnDrawFrameSync) {
      ShaderBuffer buffer = findBuffer(name);
      if (buffer != null) {
        removeBuffer(buffer);
      }
    }
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  /**
   * Every method has an empty default, so an implementer overrides only the events it needs.
   */
  public interface Callback {
    default void onCreate(GL10 gl10, EGLConfig eglConfig) {
    }

    default void onFirstFrame(GL10 gl10) {
    }

    default void onFrame(GL10 gl10) {
    }

    default void onResize(GL10 gl10, int w, int h) {
    }
  }
}
