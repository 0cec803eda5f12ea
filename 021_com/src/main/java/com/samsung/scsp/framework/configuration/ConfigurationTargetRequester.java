/*
 * Immutable value describing the device, OS and app that a configuration request targets, filled
 * field by field through the nested Builder. The Builder constructor requires only appId and
 * appVersion, and the other eight fields stay null unless their setters are called.
 * ScspConfiguration and ScpmConfiguration pass a requester to VerifyParam and then copy its fields
 * into x-sc-target-* request parameters.
 */
package com.samsung.scsp.framework.configuration;

public class ConfigurationTargetRequester {
    public final String appId;
    public final String appVersion;
    public final String countryCode;
    public final String csc;
    public final String deviceType;
    public final String modelCode;
    public final String modelName;
    public final String osType;
    public final String osVersion;
    public final String platformVersion;

    /**
     * Each Builder value is copied once, so changing the Builder afterwards does not alter a
     * requester that was already built.
     */
    private ConfigurationTargetRequester(Builder builder) {
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.deviceType = builder.deviceType;
        this.modelName = builder.modelName;
        this.modelCode = builder.modelCode;
        this.platformVersion = builder.platformVersion;
        this.countryCode = builder.countryCode;
        this.csc = builder.csc;
        this.osType = builder.osType;
        this.osVersion = builder.osVersion;
    }

    /**
     * Every setter returns this so calls can be chained. build() can run more than once, and each
     * call yields a new requester from the current values. Nothing here checks for empty values;
     * VerifyParam does that later for eight fields, but not for appId or appVersion.
     */
    public static class Builder {
        private final String appId;
        private final String appVersion;
        private String countryCode;
        private String csc;
        private String deviceType;
        private String modelCode;
        private String modelName;
        private String osType;
        private String osVersion;
        private String platformVersion;

        /**
         * appId and appVersion are fixed at construction and have no setters. Null or empty values
         * are accepted here and are never checked later.
         */
        public Builder(String appId, String appVersion) {
            this.appId = appId;
            this.appVersion = appVersion;
        }

        public ConfigurationTargetRequester build() {
            return new ConfigurationTargetRequester(this);
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder csc(String csc) {
            this.csc = csc;
            return this;
        }

        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder modelCode(String modelCode) {
            this.modelCode = modelCode;
            return this;
        }

        public Builder modelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public Builder osType(String osType) {
            this.osType = osType;
            return this;
        }

        public Builder osVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder platformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }
    }
}
