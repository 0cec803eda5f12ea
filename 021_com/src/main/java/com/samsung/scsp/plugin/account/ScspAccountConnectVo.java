package com.samsung.scsp.plugin.account;

/**
 * Handed to the request consumer. The field hashCode is unrelated to Object.hashCode().
 */
public class ScspAccountConnectVo {
  public int hashCode;
  public String registrationCode;
  public com.msc.sa.aidl.f_2 service;
}
