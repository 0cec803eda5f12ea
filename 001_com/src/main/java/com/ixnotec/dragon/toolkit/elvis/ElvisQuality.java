package com.ixnotec.dragon.toolkit.elvis;

/**
 * Contains the names of the Elvis quality settings.
 */
public final class ElvisQuality {
    /**
     * Quality: unspecified.
     */
    public static final String UNSPECIFIED = "unspecified";
    
    /**
     * Quality: premium.
     */
    public static final String PREMIUM = "vs45prem";
    
    /**
     * Quality: standard.
     */
    public static final String STANDARD = "vs45std";
    
    /**
     * Quality: ultra compact.
     */
    public static final String ULTRA_COMPACT = "vs4uc";
}
