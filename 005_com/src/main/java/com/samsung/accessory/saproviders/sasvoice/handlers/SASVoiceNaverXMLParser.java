package com.samsung.accessory.saproviders.sasvoice.handlers;

import java.util.Hashtable;
import java.util.List;

/**
 * The parsed answer of the search server: its domain ("MOVIE", "REGION", "LOCAL", "WEB") and its
 * items, one table of fields each.
 */
public class SASVoiceNaverXMLParser {
    public String domain;
    public List<Hashtable<String, String>> itemList;
}
