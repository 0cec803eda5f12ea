package com.samsung.accessory.saproviders.sasvoice.util;

public class SASVoiceSvParseException extends Exception {
    private static final long serialVersionUID = 1;

    public SASVoiceSvParseException(String str) {
        super(str);
    }
}
