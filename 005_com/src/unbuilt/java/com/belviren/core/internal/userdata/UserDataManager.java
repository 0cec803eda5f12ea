/*
 * Asks the server to delete the user's personal data and can also wipe the app's local data
 * afterwards. deleteUserDataOnServer sends a request to an applet under the ASR server address,
 * with a handler that reads the reply. The handler reports success or failure on the main thread.
 * Only after a 200 reply with no error message does it call clearLocalData, and only when that was
 * requested. clearLocalData first tries ActivityManager's clearApplicationUserData through
 * reflection and falls back to a package-manager clear command.
 */
package com.belviren.core.internal.userdata;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.belviren.core.facade.userdata.IDeleteUserDataCallback;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.util.ActivityUtil;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.CoreServerInfoUtils;
import com.belviren.core.internal.util.ServerErrorUtil;
import com.belviren.core.internal.util.StringUtils;
import com.belviren.sdk.internal.http.HttpCallback;
import com.belviren.sdk.internal.http.HttpRequest;
import com.belviren.sdk.internal.http.HttpResponse;
import com.belviren.sdk.internal.http.URL;
import com.belviren.sdk.internal.vlservice.VLHttpServiceRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UserDataManager {

    private static final String DELETE_PERSONAL_DATA_APPLET = "voicepad/deletepersonaldata";

    /**
     * Returns as soon as the request is started. The result reaches the callback later, and
     * deleteLocalData travels with the handler.
     */
    public static void deleteUserDataOnServer(boolean deleteLocalData, IDeleteUserDataCallback callback) {

        String logUri = CoreServerInfoUtils.getAsrUri(BelvirenAndroidCore.getServerInfo());
        String appletUri = logUri + "/" + DELETE_PERSONAL_DATA_APPLET;
        URL appletURL = new URL(appletUri);
        HttpRequest currentRequest = VLHttpServiceRequest.createVLRequest("UserDataRequest-Request", new UserDataHTTPHandler(deleteLocalData, callback), appletURL, "");
        currentRequest.start();
    }

    public static void clearLocalData() {
        boolean success = false;
        final Context appContext = ApplicationAdapter.getInstance().getApplicationContext();

        // The reflective call is only tried on API 19 and newer; older devices go straight to the
        // command fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            Method clearApplicationUserData;
            try {

                // The method is looked up by reflection, so a missing method or a failed call is
                // caught and leaves success false.
                clearApplicationUserData = am.getClass().getMethod("clearApplicationUserData");
                clearApplicationUserData.invoke(am);

                success = true;
            }
            catch (final NoSuchMethodException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached when the reflective call failed or was skipped; it runs "pm clear" on this app's
        // own package name.
        if (! success) {
            final Runtime runtime = Runtime.getRuntime();
            final String appPackageName = appContext.getPackageName();
            final String cmd = "pm clear "+appPackageName;
            try {
                runtime.exec(cmd);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns HTTP outcomes into callback calls. Timeouts, transport failures and non-200 replies
     * all become onFailure with an empty message, while cancellation reports nothing.
     */
    private static class UserDataHTTPHandler implements HttpCallback {

        private final IDeleteUserDataCallback callback;
        private final boolean deleteLocalData;

        UserDataHTTPHandler(boolean deleteLocalData, IDeleteUserDataCallback callback) {
            this.deleteLocalData = deleteLocalData;
            this.callback = callback;
        }

        @Override
        public void onWillExecuteRequest(HttpRequest request) {
        }
        @Override
        public boolean onTimeout(HttpRequest request) {
            onFailure("");
            return false;
        }
        @Override
        public void onCancelled(HttpRequest request) {
        }
        @Override
        public void onFailure(HttpRequest request) {
            onFailure("");
        }
        @Override
        public void onResponse(HttpRequest request, HttpResponse response) {
            // A 200 reply can still carry an error: the body is read as XML, and a non-blank error
            // message turns the reply into a failure.
            if (response.responseCode == 200) {

                byte[] body = response.getDataAsBytes();
                String tmpErrMsg = null;

                // With no body the message stays null, which counts as success.
                if (body != null) {
                    ByteArrayInputStream xml = new ByteArrayInputStream(body);
                    tmpErrMsg = ServerErrorUtil.getErrorMessageFromXML(xml, UserDataManager.class.getSimpleName());
                }

                // The message is copied to a final local so the Runnable can capture it.
                final String errorMessage = tmpErrMsg;
                ActivityUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isBlank(errorMessage)) {
                            if (callback != null) {
                                callback.onFailure(errorMessage);
                            }
                        }
                        else {
                            if (UserDataHTTPHandler.this.callback != null) {
                                UserDataHTTPHandler.this.callback.onSuccess();
                            }

                            // if deleteUserData on server is successful then also delete the user data on the client
                            if (deleteLocalData) {
                                UserDataManager.clearLocalData();
                            }
                        }
                    }
                });
            }
            else {
                onFailure("");
            }
        }

        /**
         * Posts to the main thread only when a callback exists, so a failure with no callback is
         * dropped.
         */
        private void onFailure(final String msg) {
            if (callback != null) {

                ActivityUtil.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailure(msg);
                    }
                });
            }
        }

    }

}
