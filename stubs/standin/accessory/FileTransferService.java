/*
 * STAND-IN: the accessory framework's file transfer service (bound by the action
 * com.samsung.accessory.ISAFTManager), part of the framework stand-in (see AccessoryFramework).
 * A file the phone sends is copied, as a real file, into the watch's folder; a file the watch
 * sends is copied where the phone accepts it.
 */
package standin.accessory;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.samsung.accessory.safiletransfer.core.ISAFTManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileTransferService extends ISAFTManager.Stub {

    /** The bind action SAFTAdapter uses. */
    public static final String ACTION = "com.samsung.accessory.ISAFTManager";

    /** The framework's broadcast for a file a peer offers. */
    public static final String ACTION_INCOMING_FILE = "com.samsung.accessory.ftconnection";

    private final AccessoryFramework mFramework;

    private int mNextId = 0;

    private final Map<Integer, ResultReceiver> mCallbacks = new HashMap<>();

    /** Results of a transfer that wait for its callback to be registered. */
    private final Map<Integer, List<Object[]>> mPending = new HashMap<>();

    /** Files the watch offers to the phone, by transfer id. */
    private final Map<Integer, File> mIncoming = new HashMap<>();

    /** Where files sent to the watch land. */
    private File mWatchFolder;

    FileTransferService(AccessoryFramework framework) {
        mFramework = framework;
        mWatchFolder = new File(framework.mContext.getCacheDir(), "watch");
    }

    /** The folder of the watch that received files are written to. */
    public File watchFolder() {
        return mWatchFolder;
    }

    /**
     * A watch agent offers a file to the phone: the framework's broadcast tells the phone's
     * agents (extras peerId, id, filePath). Returns the transfer id.
     */
    public int offerFromWatch(Watch.Service from, File file) {
        int id;
        synchronized (this) {
            id = ++mNextId;
            mIncoming.put(id, file);
        }
        Intent intent = new Intent(ACTION_INCOMING_FILE);
        intent.putExtra("peerId", from.peerId());
        intent.putExtra("id", id);
        intent.putExtra("filePath", file.getPath());
        intent.setPackage(mFramework.mContext.getPackageName());
        mFramework.mContext.sendBroadcast(intent);
        return id;
    }

    @Override
    public Bundle sendCommand(String command) {
        Bundle result = new Bundle();
        try {
            JSONObject json = new JSONObject(command);
            JSONObject params = json.getJSONObject("Parameters");
            switch (json.getInt("OpCode")) {
                case 1:
                    int id;
                    synchronized (this) {
                        id = ++mNextId;
                    }
                    result.putBoolean("STATUS", true);
                    result.putInt("ID", id);
                    File source = new File(params.getString("SourcePath"));
                    File target = new File(mWatchFolder, source.getName());
                    copy(id, source, target);
                    break;
                case 2:
                    int incoming = params.getInt("id");
                    File offered;
                    synchronized (this) {
                        offered = mIncoming.remove(incoming);
                    }
                    if (offered != null && params.getBoolean("accepted")) {
                        String path = params.optString("path", "");
                        File to = path.isEmpty() ? new File(mFramework.mContext.getFilesDir(), offered.getName()) : new File(path);
                        copy(incoming, offered, to);
                    }
                    break;
                case 3:
                    error(params.getInt("TransactionId"), 9, "cancelled");
                    break;
                default:
                    result.putBoolean("STATUS", false);
            }
        } catch (JSONException e) {
            result.putBoolean("STATUS", false);
        }
        return result;
    }

    private void copy(int id, File from, File to) throws JSONException {
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            error(id, 2, e.getMessage());
            return;
        }
        JSONObject progress = new JSONObject();
        progress.put("id", id);
        progress.put("progress", 100L);
        deliver(id, 100, progress);
        JSONObject complete = new JSONObject();
        complete.put("id", id);
        complete.put("sourcePath", from.getPath());
        complete.put("destPath", to.getPath());
        deliver(id, 101, complete);
    }

    private void error(int id, int code, String message) throws JSONException {
        JSONObject error = new JSONObject();
        error.put("id", id);
        error.put("errorCode", code);
        error.put("errorMsg", message == null ? "" : message);
        deliver(id, 102, error);
    }

    private void deliver(int id, int code, JSONObject json) {
        ResultReceiver callback;
        synchronized (this) {
            callback = mCallbacks.get(id);
            if (callback == null) {
                List<Object[]> list = mPending.get(id);
                if (list == null) {
                    list = new ArrayList<>();
                    mPending.put(id, list);
                }
                list.add(new Object[] {code, json.toString()});
                return;
            }
        }
        send(callback, code, json.toString());
    }

    private void send(final ResultReceiver callback, final int code, final String json) {
        mFramework.later(() -> {
            Bundle b = new Bundle();
            b.putString("CallBackJson", json);
            callback.send(code, b);
        });
    }

    @Override
    public boolean registerCallbackFacilitator(int transactionId, ResultReceiver callback) {
        List<Object[]> pending;
        synchronized (this) {
            mCallbacks.put(transactionId, callback);
            pending = mPending.remove(transactionId);
        }
        if (pending != null) {
            for (Object[] p : pending) {
                send(callback, (Integer) p[0], (String) p[1]);
            }
        }
        return true;
    }
}
