/*
 * Background thread that registers this device's accessory activation with a remote server and
 * records success in shared preferences. run sets up a named connection manager, posts a JSON body
 * that describes the device, then waits on a condition variable. The nested listener opens that
 * condition variable when a response or a network exception arrives. The listener routes each
 * reply by the private id passed with the request, and on an accepted activation reply it sets the
 * activated flag. A timeout bounds the wait, so the thread ends even without a reply.
 */
package com.samsung.accessory.goproviders.sapedometersetting.service;

import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.accessory.goproviders.sapedometersetting.common.SAPedometerSettingSharedPreferencesHelper;
import com.sec.android.app.shealth.common.connectionmanager2.ConnectionManager;
import com.sec.android.app.shealth.common.connectionmanager2.ConnectionManagerFactory;
import com.sec.android.app.shealth.common.connectionmanager2.IOnResponseListener;
import com.sec.android.app.shealth.common.connectionmanager2.MethodType;
import com.sec.android.app.shealth.common.connectionmanager2.NetException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SAPedometerSettingFirstBeatRegisterThread extends Thread {
    private static final String TAG = SAPedometerSettingFirstBeatRegisterThread.class.getCanonicalName();
    /**
     * Gates the verbose logs, including the one that prints the device identifier; false keeps
     * them off.
     */
    private static boolean log_activate = false;

    private static final String MSC_SERVER_NAME = "api.accessory-server.example";
    /**
     * Drives both initConnectionManager and, through isHTTPSEnabled, the port choice in
     * postActivation.
     */
    private static boolean useHttps = true;

    private ConnectionManager mConnectionManager;
    /**
     * Milliseconds that run waits for a reply: 10000 ms is 10 seconds.
     */
    private static final int TIMEOUT_WAIT_RESPONSE = 10000;
    /**
     * Private ids tag each placed request and come back to the listener, which branches on them to
     * decide how to read the reply.
     */
    private static final int PRIVATE_ID_GET_ACCESS_TOKEN = 200;
    private static final int PRIVATE_ID_POST_ACTIVATiON = 300;
    private String accesToken = null;
    /**
     * Starts closed; the listener opens it to release run, and run closes it again after waiting.
     */
    private ConditionVariable mCondResponse = new ConditionVariable(false);
    private ResponseListenerHandler mResponseHandler = new ResponseListenerHandler();
    private Context mContext;

    public SAPedometerSettingFirstBeatRegisterThread(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void run() {
        initConnMan();
        final boolean ret = postActivation();

        if (ret) {
            if (!mCondResponse.block(TIMEOUT_WAIT_RESPONSE)) Log.d(TAG, "Time out occurred");
            mCondResponse.close();
        }
    }

    private void initConnMan() {
        // Creates the default instance, then a named one, and fetches that named instance; an init
        // failure is only printed, so postActivation still runs on the manager as returned.
        ConnectionManagerFactory.createInstance();
        ConnectionManagerFactory.createInstance("FirstBeat");
        mConnectionManager = ConnectionManagerFactory.getInstance("FirstBeat");
        try {
            mConnectionManager.initConnectionManager(useHttps, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean postActivation() {
        Log.d(TAG, "postActivation()");

        int port;

        // HTTPS enabled gives port 443, otherwise port 80 is used.
        if (mConnectionManager.isHTTPSEnabled() == true) port = 443;
        else port = 80;
        mConnectionManager.setAddress(MSC_SERVER_NAME, port);

        String urlD = "platform/common/setAccessoryActivation";
        String jsonRepresentation = null;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            // Gson turns the public field names of PostBody into JSON keys, e.g.
            // {"deviceUID":"...","deviceModel":"...","accType":"..."}, so renaming a field changes
            // what the server receives.
            PostBody postBody = new PostBody();
            TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            postBody.deviceUID = TelephonyMgr.getDeviceId();
            if (log_activate) Log.d(TAG, "postBody.deviceUID : " + postBody.deviceUID);
            postBody.deviceModel = android.os.Build.MODEL;
            if (log_activate) Log.d(TAG, "postBody.deviceModel : " + postBody.deviceModel);
            postBody.accType = "GEAR2";
            if (log_activate) Log.d(TAG, "accType : GEAR2");
            jsonRepresentation = gson.toJson(postBody);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String[]> headerParams = new HashMap<String, String[]>();
        headerParams.put("accept", new String[]{"application/json"});

        // Passes this thread as owner, the activation private id for routing, and the listener; a
        // returned id of 0 counts as not placed, so run skips waiting.
        return (mConnectionManager.placeRequest(this, PRIVATE_ID_POST_ACTIVATiON, MethodType.POST, urlD, null, jsonRepresentation, mResponseHandler, null, headerParams) != 0L);
    }

    /**
     * Every path that opens mCondResponse ends run's wait early; any path that returns without
     * opening it leaves run waiting the full timeout.
     */
    private class ResponseListenerHandler implements IOnResponseListener {
        public ResponseListenerHandler() {
        }

        @Override
        public void onResponseReceived(long requestId, int privateId, Object result, Object tag) {
            // Results arrive either as a String or as bytes decoded with the platform default
            // charset; any other type fails the cast and returns without opening the condition.
            String respString;
            if (result instanceof String) {
                respString = (String) result;
            } else {
                try {
                    respString = new String((byte[]) result);
                } catch (Exception e) {
                    return;
                }
            }
            if (log_activate) Log.d(TAG, "Object Response[" + respString + "]");

            if (privateId == PRIVATE_ID_GET_ACCESS_TOKEN) {
                // The access token is read from the first child of the HBase element
                try {
                    DocumentBuilderFactory xmlfactory;
                    DocumentBuilder xmlbuilder;
                    xmlfactory = DocumentBuilderFactory.newInstance();
                    // Turns off DOCTYPE declarations; a parser that rejects this feature gets
                    // entity-reference expansion turned off instead.
                    try {
                        xmlfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException e) {
                        xmlfactory.setExpandEntityReferences(false);
                    }
                    xmlbuilder = xmlfactory.newDocumentBuilder();
                    InputStream istream = new ByteArrayInputStream(respString.getBytes("utf-8"));
                    Document doc = xmlbuilder.parse(istream);
                    Node node = null;
                    // If no HBase element exists, item(0) is null and the next line throws; the
                    // catch below prints it and the token stays unset.
                    node = doc.getElementsByTagName("HBase").item(0);
                    node = node.getFirstChild();
                    String nodeName = node.getNodeName();

                    // The token is the text of the element's first child, stored only when that
                    // first child is named access__token.
                    if (nodeName.equals("access__token")) {
                        accesToken = node.getFirstChild().getNodeValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (privateId == PRIVATE_ID_POST_ACTIVATiON) {
                // The body must match exactly, quotes included, as a JSON string literal would;
                // any other body leaves the activated flag untouched but still releases run.
                if (respString.equals("\"success\"") || respString.equals("\"Already activated\"")) {
                    if (log_activate)
                        Log.d(TAG, "SharedPreferencesHelper.setFirstbeatAscrActivated(true)");
                    SAPedometerSettingSharedPreferencesHelper.getSharedHelper().setFirstbeatAscrActivated(true);
                }
            }
            mCondResponse.open();
        }

        @Override
        public void onExceptionReceived(long requestId, int privateId, NetException ex, Object tag, Object ReRequest) {
            // Only a 401 is logged, and only when verbose logs are on; every exception releases
            // run so it does not wait for the timeout.
            if (ex.getHttpResCode() == 401) {
                if (log_activate) Log.d(TAG, "Exeception occurred" + ex);
            }
            mCondResponse.open();
        }

        @Override
        public void onRequestCancelled(long requestId, int privateId, Object tag, Object ReRequest) {
        }
    }

    /**
     * Plain holder with public fields for a server reply's method, result code and description.
     */
    public class ServerResponse {
        public String hmethod;
        public int hrescode;
        public String hresdesc;
    }

    /**
     * Serialized by Gson in postActivation; its field names are the JSON keys sent to the server.
     */
    public static class PostBody {
        public String deviceUID;
        public String deviceModel;
        public String accType;
    }
}
