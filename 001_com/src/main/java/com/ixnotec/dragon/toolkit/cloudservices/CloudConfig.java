/*
 * Immutable settings for a CloudServices session: server host and port, application id and key,
 * the audio codec for each direction, optional SSL settings and an optional device id.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.audio.AudioType;

/**
 * Where and as whom to reach the cloud services, and the codecs of the audio sent and received.
 */
public class CloudConfig {
    public final String host;
    public final int port;
    public final String appId;
    /**
     * Stored as given, not copied, so later changes to the caller's array show through.
     */
    public final byte[] appKey;
    public final AudioType recorderCodec;
    public final AudioType playerCodec;
    /** Null for a plain connection. */
    public final SSLConfig sslConfig;
    /** Identifies this device to the services; null lets them use their own. */
    public final String uniqueId;

    public CloudConfig(String host, int port, String appId, byte[] appKey, AudioType recorderCodec,
            AudioType playerCodec) {
        // The short form passes null for both the SSL settings and the unique id.
        this(host, port, null, appId, appKey, null, recorderCodec, playerCodec);
    }

    public CloudConfig(String host, int port, SSLConfig sslConfig, String appId, byte[] appKey, String uniqueId,
            AudioType recorderCodec, AudioType playerCodec) {
        this.host = host;
        this.port = port;
        this.sslConfig = sslConfig;
        this.appId = appId;
        this.appKey = appKey;
        this.uniqueId = uniqueId;
        this.recorderCodec = recorderCodec;
        this.playerCodec = playerCodec;
    }
}
