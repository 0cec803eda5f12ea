/*
 * Mutable record of one sign-in answer: verify decides whether the record is usable, and clear
 * puts every field back to the value it starts with.
 */
package com.samsung.scsp.plugin.account;

import android.os.Bundle;

import com.samsung.scsp.framework.core.util.StringUtil;

/**
 * The account data the sign-in service answered with. Stored as JSON (bundle excluded); valid when
 * the request succeeded and an access token and user id came with it.
 */
public class ScspAccountData {
    public boolean result;
    public String accessToken;
    public String userId;
    public String countryCode;
    public String loginId;
    /**
     * -1 marks an unset value, both here and in tokenIssueTime, and clear restores it.
     */
    public long expiresIn = -1;
    public long tokenIssueTime = -1;
    public String errorCode;
    public transient Bundle bundle;

    /**
     * For example, result true with an empty userId still fails.
     */
    public boolean verify() {
        return result && !StringUtil.isEmpty(accessToken) && !StringUtil.isEmpty(userId);
    }

    public void clear() {
        result = false;
        accessToken = null;
        userId = null;
        countryCode = null;
        loginId = null;
        expiresIn = -1;
        tokenIssueTime = -1;
        errorCode = null;
        bundle = null;
    }
}
