/*
 * Looks up one certificate serial number in the revocation list. fetchStatus downloads the whole
 * list on each call, parses it as JSON, finds the entry under the serial in lowercase hex and
 * turns its strings into the Status and Reason enums. Connection failures surface as IOException.
 * A list that does not parse, or that names an unknown status or reason, is also rethrown as
 * IOException, so callers handle one exception type.
 */
package com.samsung.android.app.twatchmanager.sak.gakverify;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An entry of the attestation certificates' revocation list, which its server publishes as JSON:
 * {"entries": {"<serial in hex>": {"status": "REVOKED", "reason": "KEY_COMPROMISE"}}}.
 * The list's address is read from the system property {@link #STATUS_URL_PROPERTY}; unset, it is
 * this machine.
 */
public class CertificateRevocationStatus {
    public static final String STATUS_URL_PROPERTY = "sak.crl.url";
    private static final String DEFAULT_STATUS_URL = "http://localhost/attestation/status";

    public enum Status {
        REVOKED, SUSPENDED
    }

    public enum Reason {
        UNSPECIFIED, KEY_COMPROMISE, CA_COMPROMISE, SUPERSEDED, SOFTWARE_FLAW
    }

    public final Status status;
    public final Reason reason;

    public CertificateRevocationStatus(Status status, Reason reason) {
        this.status = status;
        this.reason = reason;
    }

    /**
     * The entry of the serial number, or null when the list does not name it.
     */
    public static CertificateRevocationStatus fetchStatus(BigInteger serialNumber) throws IOException {
        // System.getProperty reads a Java system property, not an Android system property.
        URL url = new URL(System.getProperty(STATUS_URL_PROPERTY, DEFAULT_STATUS_URL));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The body is read in full before parsing; a body without an "entries" object throws
            // JSONException, which is reported as malformed.
            JSONObject entries = new JSONObject(out.toString(StandardCharsets.UTF_8.name())).getJSONObject("entries");
            // Keys are lowercase hex without leading zeros, so serial 255 is looked up as "ff".
            JSONObject entry = entries.optJSONObject(serialNumber.toString(16).toLowerCase());
            if (entry == null) {
                return null;
            }
            // A missing reason defaults to UNSPECIFIED. A missing status throws JSONException, and
            // an unknown name throws IllegalArgumentException from valueOf; both become
            // IOException.
            Reason reason = entry.has("reason") ? Reason.valueOf(entry.getString("reason")) : Reason.UNSPECIFIED;
            return new CertificateRevocationStatus(Status.valueOf(entry.getString("status")), reason);
        } catch (JSONException | IllegalArgumentException e) {
            throw new IOException("Malformed revocation list", e);
        } finally {
            // Runs on every path, including the null return and the rethrow.
            connection.disconnect();
        }
    }
}
