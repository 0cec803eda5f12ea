/*
 * Rewrites text for speech by replacing each Contact tag with a name to speak. That name is the
 * contact's phonetic name from the dialog's stored contact matches when that name is Japanese,
 * otherwise the tag's own text. Each pass replaces one tag and rescans the new string until no tag
 * is left.
 */
package com.belviren.core.internal.tts;

import android.content.Context;

import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.dialogmanager.DialogDataType;
import com.belviren.core.internal.dialogmanager.util.DialogDataUtil;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandlerListener;
import com.belviren.core.internal.util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactTextProcessor implements TTSTextProcessor {

    /**
     * Group 1 holds the numeric contact id and group 2 the shown name, which cannot contain angle
     * brackets.
     */
    private static final Pattern PATTERN = Pattern.compile("<Contact id=\"(\\d+)\">([^<>]+)</Contact>");

    @Override
    public String process(Context context, String text, VVSActionHandlerListener listener) {
        String phoneticContactName = null;
        Matcher matcher;
        String contactName;

        if (!StringUtils.isNullOrWhiteSpace(text)) {
            matcher = PATTERN.matcher(text);

            while (matcher.find()) {

                // The pattern allows any number of digits, so an id past int range makes parseInt
                // throw.
                int contactId = Integer.parseInt(matcher.group(1));
                contactName = matcher.group(2);
                // Reset for each tag so that a phonetic name found for an earlier tag is not
                // reused.
                phoneticContactName = null;

                if (listener != null) {
                    List<ContactMatch> allMatches = (List<ContactMatch>) listener.getState(DialogDataType.CONTACT_MATCHES);

                    if (allMatches != null) {
                        ContactMatch contactMatch = DialogDataUtil.getContactMatchFromId(allMatches, contactId);
                        if (contactMatch != null) {
                            phoneticContactName = contactMatch.phoneticName;
                        }
                    }
                }

                // only use the phonetic contact name if it contains japanese text.
                if (!StringUtils.isJapaneseString(phoneticContactName)) {
                    phoneticContactName = null;
                }

                if (!StringUtils.isNullOrWhiteSpace(phoneticContactName)) {
                    // quoteReplacement keeps dollar signs and backslashes in names literal.
                    // replaceFirst replaces the first tag in the whole string, which is the one
                    // just found because the matcher is fresh.
                    text = matcher.replaceFirst(Matcher.quoteReplacement(phoneticContactName));
                }
                else {
                    text = matcher.replaceFirst(Matcher.quoteReplacement(contactName));
                }

                // A new matcher is needed because text has changed. For example, "<Contact
                // id="7">Ann</Contact> and <Contact id="8">Bo</Contact>" becomes "Ann and <Contact
                // id="8">Bo</Contact>", then "Ann and Bo".
                matcher = PATTERN.matcher(text);

            }
        }
        return text;
    }
}
