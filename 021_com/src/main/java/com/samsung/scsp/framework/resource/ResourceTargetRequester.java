/*
 * Immutable description of the target device and app for a targeted resource lookup, built with a
 * fluent Builder. The Builder takes the app id and version up front, optional setters fill the
 * device and OS fields, and build() copies every value into final public fields.
 * ScspResource.listForTargetDevice reads these fields after VerifyParam has checked them.
 */
package com.samsung.scsp.framework.resource;

public class ResourceTargetRequester {
    public final String appId;
    public final String appVersion;
    public final String deviceType;
    public final String modelName;
    public final String modelCode;
    public final String platformVersion;
    public final String countryCode;
    public final String csc;
    public final String osType;
    public final String osVersion;

    /**
     * Copies the Builder's current values, so later setter calls on that Builder do not change an
     * object already built.
     */
    private ResourceTargetRequester(Builder builder) {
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

    public static class Builder {
        private final String appId;
        private final String appVersion;
        private String deviceType;
        private String modelName;
        private String modelCode;
        private String platformVersion;
        private String countryCode;
        private String csc;
        private String osType;
        private String osVersion;

        /**
         * App id and version are the only values required here; every other field stays null until
         * its setter is called.
         */
        public Builder(String appId, String appVersion) {
            this.appId = appId;
            this.appVersion = appVersion;
        }

        /**
         * Does no checking; a missing device or OS field only surfaces as an ScspException when
         * VerifyParam runs during listForTargetDevice.
         */
        public ResourceTargetRequester build() {
            return new ResourceTargetRequester(this);
        }

        /**
         * Each setter overwrites any earlier value and returns this so calls can be chained.
         */
        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder modelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public Builder modelCode(String modelCode) {
            this.modelCode = modelCode;
            return this;
        }

        public Builder platformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder csc(String csc) {
            this.csc = csc;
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
    }
}
