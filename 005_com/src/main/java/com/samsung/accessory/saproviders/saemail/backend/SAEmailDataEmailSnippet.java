/*
 * Removes style, script and head blocks by regex, lets Html.fromHtml drop the remaining tags and
 * decode entities, then flattens white space and cuts the result to length.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.text.Html;

/**
 * Turns an HTML mail body into the plain text sent to the watch: style and script blocks are
 * dropped, tags removed, entities decoded and runs of white space made one space.
 */
public class SAEmailDataEmailSnippet {

    /**
     * Returns at most maxLength characters of the body's text; a negative maxLength keeps it all.
     */
    public static String fromHtmlText(String html, int maxLength) {
        if (html == null) {
            return "";
        }
        // The backreference makes each block end at the first closing tag of its own name. (?is)
        // ignores case and lets the dot cross line breaks.
        String body = html.replaceAll("(?is)<(style|script|head)[^>]*>.*?</\\1\\s*>", " ");
        String text = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString();
        text = text.replace('\u00a0', ' ').replace('\ufffc', ' ').replaceAll("\\s+", " ").trim();
        if (maxLength >= 0 && text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        return text;
    }
}
