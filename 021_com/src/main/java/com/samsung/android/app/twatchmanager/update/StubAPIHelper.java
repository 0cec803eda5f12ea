/*
 * Builds store requests as query strings on a configurable base URL, fetches them with a plain
 * HTTP GET, and parses the XML into one enum-keyed map per package. The two public calls differ
 * only in their path and in the version code that the update check adds. Both share the device,
 * network and ABI parameters that request appends. A non-200 status, a connection failure or XML
 * that cannot be parsed all reach the caller as an IOException.
 */
package com.samsung.android.app.twatchmanager.update;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.app.global.utils.UpdateUtil;
import com.samsung.android.app.twatchmanager.log.AppLogger;
import com.samsung.android.app.twatchmanager.util.PlatformNetworkUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The app store's stub API, which the update check and the download ask: "updateCheck.as" tells
 * for a package and its installed version whether the store has a newer one, "getDownloadEx.as"
 * gives the download address, size, version and name of a package. Both answer XML, one
 * {@code <appInfo>} per package. The store is a host these machines lack: requests go to the URL
 * of the system property {@value #SERVER_URL_PROPERTY}, by default this machine, where a stand-in
 * may answer.
 */
public class StubAPIHelper {
    private static final String TAG = "[Update]StubAPIHelper";

    /**
     * The property is read on every request, so setting it changes the server for later calls
     * without a restart.
     */
    public static final String SERVER_URL_PROPERTY = "update.server.url";
    private static final String SERVER_URL = "http://localhost:8633/stub";
    /**
     * The timeout applies separately to connecting and to each read, so a slow answer can take
     * longer than this in total.
     */
    private static final int TIMEOUT_MS = 10_000;

    /** The fields of an answer, by their XML tag. */
    public enum XMLResultKey {
        APP_ID("appId"),
        RESULT_CODE("resultCode"),
        RESULT_MSG("resultMsg"),
        VERSION_CODE("versionCode"),
        VERSION_NAME("versionName"),
        DOWNLOAD_URI("downloadURI"),
        CONTENT_SIZE("contentSize"),
        PRODUCT_NAME("productName"),
        DESCRIPTION("description"),
        SIGNATURE("signature");

        /**
         * parse matches element names against this tag. An element whose name matches no key is
         * dropped from the result.
         */
        final String tag;

        XMLResultKey(String tag) {
            this.tag = tag;
        }
    }

    /** One package's answer. */
    public static class XMLResult extends EnumMap<XMLResultKey, String> {
        /**
         * EnumMap needs the key class to size itself. A field absent from the answer is simply
         * missing, so get returns null for it.
         */
        public XMLResult() {
            super(XMLResultKey.class);
        }
    }

    private StubAPIHelper() {
    }

    static String server() {
        // With the property unset, an update check goes to the default base followed by
        // /updateCheck.as.
        return System.getProperty(SERVER_URL_PROPERTY, SERVER_URL);
    }

    private static Uri.Builder request(Context context, String api, String packageName) {
        // appendQueryParameter encodes each value, so a value containing spaces or symbols stays
        // inside its own parameter.
        return Uri.parse(server() + "/" + api).buildUpon()
                .appendQueryParameter("appId", packageName)
                .appendQueryParameter("deviceId", UpdateUtil.getPD())
                .appendQueryParameter("mcc", PlatformNetworkUtils.getMCC(context))
                .appendQueryParameter("mnc", PlatformNetworkUtils.getMNC(context))
                .appendQueryParameter("csc", PlatformNetworkUtils.getCSC())
                .appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT))
                .appendQueryParameter("abiType", UpdateUtil.getAbiType());
    }

    /**
     * Whether the store has a newer version of the package than [versionCode]: result code "2"
     * is an update, "1" none.
     */
    public static ArrayList<XMLResult> stubUpdateCheck(Context context, String packageName, long versionCode) throws IOException {
        return get(request(context, "updateCheck.as", packageName)
                .appendQueryParameter("versionCode", String.valueOf(versionCode)).build().toString());
    }

    /**
     * Where the package is downloaded from: result code "1" gives its address, anything else none.
     */
    public static ArrayList<XMLResult> stubDownload(Context context, String packageName) throws IOException {
        return get(request(context, "getDownloadEx.as", packageName).build().toString());
    }

    private static ArrayList<XMLResult> get(String url) throws IOException {
        AppLogger.d(TAG, "get", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Any status other than 200 fails, including other 2xx codes, and the body is not
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return parse(in);
            }
        } finally {
            // Runs on success and failure alike, after the inner try has closed the stream.
            connection.disconnect();
        }
    }

    static ArrayList<XMLResult> parse(InputStream in) throws IOException {
        ArrayList<XMLResult> results = new ArrayList<>();
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            // getElementsByTagName searches the whole tree, so appInfo elements are found at any
            // depth. An answer with none yields an empty list.
            NodeList items = document.getElementsByTagName("appInfo");
            for (int i = 0; i < items.getLength(); i++) {
                XMLResult result = new XMLResult();
                NodeList fields = items.item(i).getChildNodes();
                for (int j = 0; j < fields.getLength(); j++) {
                    Node field = fields.item(j);
                    // Only element children count, so the whitespace text between tags is skipped.
                    if (field instanceof Element) {
                        for (XMLResultKey key : XMLResultKey.values()) {
                            if (key.tag.equals(field.getNodeName())) {
                                // getTextContent includes any indentation around the text, hence
                                // the trim. A repeated tag overwrites the earlier value, so the
                                // last one wins.
                                result.put(key, field.getTextContent().trim());
                            }
                        }
                    }
                }
                results.add(result);
            }
        } catch (Exception e) {
            // Parser and configuration errors are wrapped, so callers handle one exception type
            // for both transport and format failures.
            throw new IOException("bad answer", e);
        }
        return results;
    }
}
