/*
 * Downloads one URL with HTTP GET on a background thread and copies the body in chunks into the
 * output stream carried by DownloadParameters. It reports STARTED, ONGOING, DONE or STOPPED to
 * that object's listener. doInBackground records its outcome as a NetException in the parameters.
 * onPostExecute, or onCancelled after a cancel, then notifies ConnectionManager and the listener.
 * pauseDownload and resumeDownload, called from another thread, toggle a flag under
 * PauseSyncObject that the read loop waits on. stopDownload stores the error to report before
 * cancelling.
 */
package com.sec.android.app.shealth.common.connectionmanager2;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;

class DownloadAsyncTask extends AsyncTask<DownloadParameters, IOnDownloadListener.Status, DownloadParameters> {

    /**
     * Kept as a field so that onCancelled can abort the request doInBackground started.
     */
    private HttpGet httpget = null;
    private static final int ChunkSize = 4096;
    /**
     * Total body size from the entity. Zero ends the task with an error. The same value goes out
     * with the STARTED, DONE and STOPPED callbacks.
     */
    private long downloadContentLength = 0;
    /**
     * Running count of bytes written to the output stream. It is reported with ONGOING and
     * returned by getDownloadedSize.
     */
    private long downloadedBytes = 0;
    private boolean isPause = false;
    /**
     * Lock for isPause. The read loop waits on it, and resumeDownload notifies it.
     */
    private Object PauseSyncObject = new Object();
    private BasicHttpContext context = null;
    DownloadParameters downloadparameters = null;
    private ConnectionManager connectionmanager = null;
    private HttpClientManager httpClientManager = null;
    /**
     * Set only by stopDownload. When present, onCancelled reports it instead of the response
     * doInBackground stored.
     */
    private NetException cancelledException = null;
    BufferedInputStream downloadBufferedInputStream = null;
    HttpEntity httpEntity = null;

    /**
     * The client manager is fetched once here. If it is null, doInBackground fails before any
     * network work.
     */
    protected DownloadAsyncTask(ConnectionManager connectionmanager, DownloadParameters downloadparameters) {
        super();

        this.connectionmanager = connectionmanager;
        this.downloadparameters = downloadparameters;
        this.httpClientManager = connectionmanager.getHttpClientManager();
        this.context = new BasicHttpContext();
    }

    @Override
    protected DownloadParameters doInBackground(DownloadParameters... params) {

        byte[] data = new byte[ChunkSize];
        StringBuffer response = new StringBuffer();

        if (httpClientManager == null) {
            Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                    " DownloadASyncTask HttpClientManager NULL Id = " + downloadparameters.getRequestId()); //$NON-NLS-1$
            NetException ne = new NetException(-1, -7);
            this.downloadparameters.setResponse(ne);
            return downloadparameters;
        }

        try {
            Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                    " DownloadASyncTask  doInBackground Started = " + downloadparameters.getRequestId()); //$NON-NLS-1$
            httpget = new HttpGet(downloadparameters.getUrl());
            // Runs synchronously on the worker thread, using this task's own HTTP context.
            HttpResponse httpresponse = httpClientManager.getHttpClient().execute(httpget, context);

            if (httpresponse == null) {
                Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                        " DownloadASyncTask HttpResponse NULL Id = " + downloadparameters.getRequestId()); //$NON-NLS-1$
                NetException ne = new NetException(-1, -30, null, null);
                this.downloadparameters.setResponse(ne);
                return downloadparameters;
            } else if (httpresponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                HttpEntity entity = httpresponse.getEntity();
                String inputLine = null;
                if (entity != null) {
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(entity.getContent()));

                    while ((inputLine = bufferReader.readLine()) != null) {
                        response.append(inputLine);
                    }

                    bufferReader.close();
                }
                inputLine = response.toString();
                this.downloadparameters.setResponse(new NetException(httpresponse.getStatusLine().getStatusCode(),
                        -6, inputLine));
                Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                        " DownloadASyncTask HttpResponse != 200 Id = " + downloadparameters.getRequestId()); //$NON-NLS-1$
                return downloadparameters;
            }

            // Headers are captured before the body, so the STARTED callback, which passes
            // getHeaderValues, already sees them.
            setHeaders(httpresponse);
            httpEntity = httpresponse.getEntity();
            if (httpEntity == null) {
                Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                        " DownloadASyncTask HttpEntity is NULL Id = " + downloadparameters.getRequestId()); //$NON-NLS-1$
                NetException ne = new NetException(-1, -30, null, null);
                this.downloadparameters.setResponse(ne);
                return downloadparameters;
            }

            // An unknown length comes back as -1. Then the loop below reads until end of stream.
            downloadContentLength = httpEntity.getContentLength();

            // An empty body is reported as a failure, not as a finished zero-byte download.
            if (downloadContentLength == 0) {
                Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                        " DownloadASyncTask Contentlength = 0, Id = " + downloadparameters.getRequestId()); //$NON-NLS-1$
                NetException ne = new NetException(-1, -30, null, null);
                this.downloadparameters.setResponse(ne);
                return downloadparameters;
            }

            downloadBufferedInputStream = new BufferedInputStream(httpEntity.getContent(), ChunkSize);
            int bytesrcvd = 0;
            this.publishProgress(IOnDownloadListener.Status.STARTED);
            // With a length of 10000, reads of 4096, 4096 and 1808 bytes bring downloadedBytes to
            // 10000 and end the loop without another read. With an unknown length, the loop ends
            // only through the end-of-stream branch.
            while (downloadContentLength < 0 || downloadedBytes < downloadContentLength) {
                // Cancellation is checked once per chunk. The response set here is the
                // normal-completion value, but after a cancel it is onCancelled, not
                // onPostExecute, that runs, and it prefers cancelledException.
                if (isCancelled()) {
                    this.downloadparameters.setResponse(new NetException(-1, 0));

                    if (downloadBufferedInputStream != null)
                        downloadBufferedInputStream.close();

                    if (this.downloadparameters.getOutputStream() != null) {
                        this.downloadparameters.getOutputStream().flush();
                        this.downloadparameters.getOutputStream().close();
                    }
                    return this.downloadparameters;
                }

                // Block here while the download is paused
                synchronized (PauseSyncObject) {
                    // Waits at most once per loop pass; after a notify, the loop moves on to the
                    // next read. cancel(true) from stopDownload interrupts this thread, so a
                    // paused task wakes through the catch below and returns.
                    if (isPause) {
                        try {
                            PauseSyncObject.wait();
                        } catch (Exception e) {
                            Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                                    " DownloadASyncTask pause waiting error, Id = " + downloadparameters.getRequestId()); //$NON-NLS-1$
                            this.downloadparameters.setResponse(NetException.createNetException(-1, e));

                            if (downloadBufferedInputStream != null)
                                downloadBufferedInputStream.close();

                            if (this.downloadparameters.getOutputStream() != null) {
                                this.downloadparameters.getOutputStream().flush();
                                this.downloadparameters.getOutputStream().close();
                            }
                            return this.downloadparameters;
                        }
                    }
                }
                // read may return fewer than ChunkSize bytes, so only bytesrcvd bytes are written
                // and counted.
                if ((bytesrcvd = downloadBufferedInputStream.read(data, 0, ChunkSize)) != -1) {

                    this.downloadparameters.getOutputStream().write(data, 0, bytesrcvd);
                    this.publishProgress(IOnDownloadListener.Status.ONGOING);

                    downloadedBytes += bytesrcvd;

                } else {
                    // This branch covers unknown lengths and bodies that end before the declared
                    // length. When the count reaches the declared length, the loop ends without
                    // this read, and the block after the loop closes the streams instead.
                    downloadBufferedInputStream.close();

                    if (this.downloadparameters.getOutputStream() != null) {
                        this.downloadparameters.getOutputStream().flush();
                        this.downloadparameters.getOutputStream().close();
                    }
                    break;
                }
            }
            if (downloadContentLength > 0 && downloadedBytes >= downloadContentLength) {
                downloadBufferedInputStream.close();

                if (this.downloadparameters.getOutputStream() != null) {
                    this.downloadparameters.getOutputStream().flush();
                    this.downloadparameters.getOutputStream().close();
                }
            }
            // Reached both after the loop condition ends and after the end-of-stream break, so
            // both paths get the same response value.
            this.downloadparameters.setResponse(new NetException(-1, 0));
            return downloadparameters;

        } catch (Exception e) {
            Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                    " DownloadASyncTask read error, Id = " + downloadparameters.getRequestId()); //$NON-NLS-1$
            this.downloadparameters.setResponse(NetException.createNetException(-1, e));
            try {
                if (downloadBufferedInputStream != null)
                    downloadBufferedInputStream.close();

                if (this.downloadparameters.getOutputStream() != null) {
                    this.downloadparameters.getOutputStream().flush();
                    this.downloadparameters.getOutputStream().close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return downloadparameters;
        }

    }

    protected DownloadParameters getDownloadparameters() {
        return downloadparameters;
    }

    /**
     * Bytes written so far. It stays at 0 until the first chunk has been written.
     */
    protected long getDownloadedSize() {
        return downloadedBytes;
    }

    @Override
    protected void onProgressUpdate(IOnDownloadListener.Status... s) {

        if (downloadparameters.getListener() != null) {
            if (s[0] == IOnDownloadListener.Status.STARTED) {
                this.downloadparameters.getListener().onDownload(downloadparameters.getRequestId(),
                        downloadparameters.getPrivateId(), s[0], downloadContentLength,
                        (NetException) downloadparameters.getResponse(), downloadparameters.getTag(),
                        downloadparameters.getHeaderValues());
            } else {
                this.downloadparameters.getListener().onDownload(downloadparameters.getRequestId(),
                        downloadparameters.getPrivateId(), s[0], downloadedBytes,
                        (NetException) downloadparameters.getResponse(), downloadparameters.getTag(),
                        downloadparameters.getHeaderValues());
            }
        }
    }

    @Override
    protected void onPostExecute(DownloadParameters result) {
        connectionmanager.downloadTaskCompleted(result.getRequestId());
        Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                " DownloadASyncTask onPostExecute Id =  " + downloadparameters.getRequestId()); //$NON-NLS-1$

        Object obj = result.getResponse();
        if (obj instanceof NetException) {
            NetException NE = (NetException) obj;
            if (NE.getCode() == 0) {
                this.downloadparameters.getListener().onDownload(downloadparameters.getRequestId(),
                        downloadparameters.getPrivateId(), IOnDownloadListener.Status.DONE, downloadContentLength, NE,
                        downloadparameters.getTag(), downloadparameters.getHeaderValues());
            } else {
                this.downloadparameters.getListener().onDownload(downloadparameters.getRequestId(),
                        downloadparameters.getPrivateId(), IOnDownloadListener.Status.STOPPED, downloadContentLength,
                        NE, downloadparameters.getTag(), downloadparameters.getHeaderValues());
            }
        }

    }

    @Override
    protected void onCancelled(DownloadParameters result) {

        connectionmanager.downloadTaskCompleted(downloadparameters.getRequestId());

        if (httpEntity != null) {
            try {
                if (downloadBufferedInputStream != null)
                    downloadBufferedInputStream.close();

                if (this.downloadparameters.getOutputStream() != null) {
                    this.downloadparameters.getOutputStream().flush();
                    this.downloadparameters.getOutputStream().close();
                }
            } catch (IOException e) {
            }
        }

        if (httpget != null)
            httpget.abort();

        Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                " DownloadASyncTask onCancelled Id =  " + downloadparameters.getRequestId()); //$NON-NLS-1$

        // A reason supplied through stopDownload wins; otherwise the response doInBackground
        // recorded is reported.
        if (cancelledException != null) {
            downloadparameters.getListener().onDownload(downloadparameters.getRequestId(),
                    downloadparameters.getPrivateId(), IOnDownloadListener.Status.STOPPED, downloadContentLength,
                    cancelledException, downloadparameters.getTag(), downloadparameters.getHeaderValues());
        } else {
            downloadparameters.getListener().onDownload(downloadparameters.getRequestId(),
                    downloadparameters.getPrivateId(), IOnDownloadListener.Status.STOPPED, downloadContentLength,
                    (NetException) downloadparameters.getResponse(), downloadparameters.getTag(),
                    downloadparameters.getHeaderValues());
        }

    }

    /**
     * The reason is stored before cancel(true) so that onCancelled can see it. cancel(true) also
     * interrupts the worker thread, which wakes a paused loop.
     */
    protected void stopDownload(NetException NE) {
        Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                " DownloadASyncTask stopDownload Id =  " + downloadparameters.getRequestId()); //$NON-NLS-1$
        this.cancelledException = NE;
        cancel(true);
    }

    /**
     * Takes effect at the next loop pass; a read already in progress finishes first.
     */
    protected void pauseDownload() {
        Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                " DownloadASyncTask pauseDownload Id =  " + downloadparameters.getRequestId()); //$NON-NLS-1$
        synchronized (PauseSyncObject) {
            isPause = true;
        }
    }

    /**
     * Clears the flag under the same lock the worker waits on, so the woken worker does not wait
     * again on this pass.
     */
    protected void resumeDownload() {
        Log.d(ConnectionManager.CONNECTION_MANAGER_DEBUG,
                " DownloadASyncTask resumeDownload Id =  " + downloadparameters.getRequestId()); //$NON-NLS-1$
        synchronized (PauseSyncObject) {
            isPause = false;
            PauseSyncObject.notify();
        }
    }

    protected boolean isPaused() {
        synchronized (PauseSyncObject) {
            return isPause;
        }
    }

    /**
     * Copies only the header names the caller asked for, keeping repeated headers in order. For
     * example, names ETag and Set-Cookie with two Set-Cookie headers give ETag mapped to one value
     * and Set-Cookie mapped to both. Names with no matching header are left out, and with no names
     * requested, the header values are left untouched.
     */
    protected void setHeaders(HttpResponse httpresponse) {
        ArrayList<String> headernames = downloadparameters.getHeaderNames();
        HashMap<String, String[]> headerValues = new HashMap<String, String[]>();
        if (headernames != null && headernames.size() > 0) {
            for (int i = 0; i < headernames.size(); i++) {
                Header[] headers = httpresponse.getHeaders(headernames.get(i));
                if (headers != null && headers.length > 0) {
                    String[] headervals = new String[headers.length];
                    for (int k = 0; k < headers.length; k++) {
                        headervals[k] = headers[k].getValue();
                    }
                    headerValues.put(headernames.get(i), headervals);
                }
            }
            downloadparameters.setHeaderValues(headerValues);
        }
    }

}
