/*
 * Network calls onTransferred for each chunk of the answer; the chunk is appended to the path set
 * with setFilePath, then progress is reported. The path must be set before the transfer, and the
 * request must be an HttpRequestImpl for both setter and reader.
 */
package com.samsung.scsp.framework.core.api;

import com.samsung.scsp.framework.core.SContext;
import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.listeners.ProgressListener;
import com.samsung.scsp.framework.core.network.HttpRequest;
import com.samsung.scsp.framework.core.network.HttpRequestImpl;
import com.samsung.scsp.framework.core.network.Network;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * A job whose answer is a file: the body is written to the request's file path, and the progress
 * listener is told how much of it is written.
 */
public abstract class FileTransferableJob extends ResponsiveJob implements Network.TransferListener {

    public FileTransferableJob(HttpRequest.Method method, String serverApi, String urlPath) {
        // No response type, because the answer is a file and not parsed JSON.
        super(method, serverApi, urlPath, null);
    }

    protected String getFileUrl(SContext scontext) {
        return getApiUrl(scontext);
    }

    protected void setFilePath(HttpRequest httpRequest, String path) {
        ((HttpRequestImpl) httpRequest).setFilePath(path);
    }

    @Override
    public void onTransferred(HttpRequest httpRequest, Map<String, List<String>> headers, long offset, long total, ByteBuffer byteBuffer) throws ScspException {
        String path = ((HttpRequestImpl) httpRequest).getFilePath();
        // Read before the write, which moves the buffer's position to its limit. For example,
        // offset 8192 and a 4096-byte chunk of 20000 report 12288 of 20000.
        long written = byteBuffer.remaining();
        // Offset 0 truncates any earlier file; a later offset appends.
        try (FileOutputStream os = new FileOutputStream(path, offset > 0)) {
            os.getChannel().write(byteBuffer);
        } catch (IOException e) {
            // The stream is closed either way, and the IOException's message goes into the
            // exception.
            throw new ScspException(90000001, "Cannot write file. " + e.getMessage());
        }
        ProgressListener progressListener = httpRequest.getProgressListener();
        if (progressListener != null) progressListener.onProgress(offset + written, total);
    }

    @Override
    public void onCompleted(HttpRequest httpRequest) {
    }

    @Override
    public void handleStream(HttpRequest httpRequest, Map<String, List<String>> headers, ByteArrayOutputStream buffer) {
    }
}
