package com.samsung.scsp.framework.configuration;

/**
 * Answer of a configuration change request, parsed from the server's JSON; no caller reads a field
 * of it yet.
 */
public class ConfigurationInfo {
}
