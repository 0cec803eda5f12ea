package com.samsung.scsp.framework.core.identity;

/**
 * One device of the signed-in user, as the identity server lists it; no caller reads a field of it
 * yet.
 */
public class UserDeviceVo {
}
