/*
 * Guards the target-device requests of ScspConfiguration and ScpmConfiguration by rejecting a
 * requester that is null or that leaves any of eight fields null or empty. The checks run in a
 * fixed order, deviceType through osVersion, and stop at the first failure. Each failure throws an
 * ScspException with code 80000000 that names the field. appId and appVersion are not checked.
 */
package com.samsung.scsp.framework.configuration;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.util.StringUtil;

class VerifyParam {
    public static void checkTargetRequester(ConfigurationTargetRequester configurationTargetRequester) throws ScspException {
        // Only the first empty field is reported. For example, a requester missing both
        // countryCode and csc fails with "countryCode is null or empty.", and csc is never
        // examined.
        if (configurationTargetRequester != null) {
            if (StringUtil.isEmpty(configurationTargetRequester.deviceType)) {
                throw new ScspException(80000000, "deviceType is null or empty.");
            }
            if (StringUtil.isEmpty(configurationTargetRequester.modelName)) {
                throw new ScspException(80000000, "modelName is null or empty.");
            }
            if (StringUtil.isEmpty(configurationTargetRequester.modelCode)) {
                throw new ScspException(80000000, "modelCode is null or empty.");
            }
            if (StringUtil.isEmpty(configurationTargetRequester.platformVersion)) {
                throw new ScspException(80000000, "platformVersion is null or empty.");
            }
            if (StringUtil.isEmpty(configurationTargetRequester.countryCode)) {
                throw new ScspException(80000000, "countryCode is null or empty.");
            }
            if (StringUtil.isEmpty(configurationTargetRequester.csc)) {
                throw new ScspException(80000000, "csc is null or empty.");
            }
            if (StringUtil.isEmpty(configurationTargetRequester.osType)) {
                throw new ScspException(80000000, "osType is null or empty.");
            }
            if (StringUtil.isEmpty(configurationTargetRequester.osVersion)) {
                throw new ScspException(80000000, "osVersion is null or empty.");
            }
            return;
        }
        // A null requester reaches this throw without any field being read.
        throw new ScspException(80000000, "requester to be patched is null.");
    }
}
