/*
 * Carries the bound service, registration code and hash code to the request consumer.
 */
package com.samsung.scsp.plugin.account;

import com.msc.sa.aidl.ISAService;

public class ScspAccountConnectVo {
  public int hashCode;
  public String registrationCode;
  public ISAService service;
}
