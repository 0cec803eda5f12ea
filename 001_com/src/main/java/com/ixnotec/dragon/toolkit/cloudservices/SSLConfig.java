/*
 * Immutable SSL settings held in CloudConfig.sslConfig; the shown code only stores them.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

/**
 * How the connection to the cloud services is secured: whether a self-signed server certificate
 * is accepted, and the summary and data of the certificate to expect (null for any).
 */
public class SSLConfig {
    /**
     * Whether a server certificate that is self-signed is accepted.
     */
    public final boolean selfSigned;
    public final String certSummary;
    public final String certData;

    public SSLConfig(boolean selfSigned, String certSummary, String certData) {
        this.selfSigned = selfSigned;
        this.certSummary = certSummary;
        this.certData = certData;
    }
}
