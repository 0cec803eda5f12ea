/*
 * Checks that a ResourceTargetRequester carries every device and OS field needed for a targeted
 * listing, throwing ScspException with code 80000000 on the first gap.
 */
package com.samsung.scsp.framework.resource;

import com.samsung.scsp.framework.core.ScspException;
import com.samsung.scsp.framework.core.util.StringUtil;

class VerifyParam {

    public VerifyParam() {
    }

    /**
     * Fields are tested in declaration order, and only the first null or empty one is reported.
     * appId and appVersion are not checked, so a requester missing only those passes.
     */
    public static void checkTargetRequester(ResourceTargetRequester param) throws ScspException {
        // Null is rejected first so the field reads below cannot dereference null.
        if (param == null) throw new ScspException(80000000, "requester to be patched is null.");
        if (StringUtil.isEmpty(param.deviceType))
            throw new ScspException(80000000, "deviceType is null or empty.");
        if (StringUtil.isEmpty(param.modelName))
            throw new ScspException(80000000, "modelName is null or empty.");
        if (StringUtil.isEmpty(param.modelCode))
            throw new ScspException(80000000, "modelCode is null or empty.");
        if (StringUtil.isEmpty(param.platformVersion))
            throw new ScspException(80000000, "platformVersion is null or empty.");
        if (StringUtil.isEmpty(param.countryCode))
            throw new ScspException(80000000, "countryCode is null or empty.");
        if (StringUtil.isEmpty(param.csc))
            throw new ScspException(80000000, "csc is null or empty.");
        if (StringUtil.isEmpty(param.osType))
            throw new ScspException(80000000, "osType is null or empty.");
        if (StringUtil.isEmpty(param.osVersion))
            throw new ScspException(80000000, "osVersion is null or empty.");
    }
}
