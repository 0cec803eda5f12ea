package com.samsung.accessory.saproviders.sasvoice.handlers;

/**
 * Registered for "ShowLocalSearchWidget": the local search goes through the search server's
 * adaptor, as for "NaverContent".
 */
public class SASVoiceMidasLocalSearchHandler extends SASVoiceNaverContentHandler {
}
