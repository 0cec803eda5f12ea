/*
 * Builds contact-search rules for word-based queries whenever the configured ISO language is
 * anything other than fr-FR, without inspecting the query text itself. The rules are a full match
 * on data1, a per-word set match across name, nickname and organization rows, and, for English
 * settings only, a Double Metaphone phonetic match. Scorers come from two protected factory
 * methods that subclasses can override.
 */
package com.belviren.core.internal.contacts.rules;

import com.belviren.core.internal.contacts.ContactDBQueryUtil;
import com.belviren.core.internal.contacts.ContactExitCriteria;
import com.belviren.core.internal.contacts.ContactRule;
import com.belviren.core.internal.contacts.EFIGSContactExitCriteria;
import com.belviren.core.internal.contacts.phoneticencoding.PhoneticEncoder;
import com.belviren.core.internal.contacts.phoneticencoding.PhoneticEncodingUtils;
import com.belviren.core.internal.contacts.phoneticencoding.PrimaryDoubleMetaphonePhoneticEncoder;
import com.belviren.core.internal.contacts.scoring.ConstantContactScore;
import com.belviren.core.internal.contacts.scoring.SetMatchContactScore;
import com.belviren.core.internal.settings.Settings;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EFIGSContactRuleSet extends ContactRuleSet
{

    @Override
    public ContactExitCriteria getExitCriteria()
    {
        // A new criteria object is built on every call, unlike rule sets that cache one per
        // instance.
        return new EFIGSContactExitCriteria(25, 15);
    }

    @Override
    public boolean canProcess(String query)
    {
        return ( !Settings.getISOLanguage().equals("fr-FR") );
    }

    @Override
    public boolean skipExtraData()
    {
        return false;
    }

    @Override
    public List<ContactRule> generateRules(String query)
    {
        List<ContactRule> rules = null;
        if( !StringUtils.isNullOrWhiteSpace(query) ) {
            // Only the set-match rule uses these three mimetypes; the full match is limited to
            // structured-name rows.
            String mimeTypes[] = { "vnd.android.cursor.item/name", "vnd.android.cursor.item/nickname", "vnd.android.cursor.item/organization" };
            rules = new ArrayList<ContactRule>();
            rules.add(new ContactRule("Full Match",
                                      ContactDBQueryUtil.queryToWhereClauseWithTwoWayNormalization(query, "vnd.android.cursor.item/name", "data1"),
                                      getFullMatchScorer()));

            // The words split on single spaces feed both the set-match rule and the phonetic rule,
            // so each word is matched on its own.
            String[] rawWords = query.split(" ");
            List<String> words = Arrays.asList(rawWords);
            rules.add(new ContactRule(SetMatchContactScore.class.getSimpleName(),
                                      ContactDBQueryUtil.appendBasicMatchToWhereClauseOnlyWithNorm(words, "data1", mimeTypes),
                                      getPartialMatchScorer()));
            
            if ( isEnglishInSettings() ) {
                List<Class<? extends PhoneticEncoder>> encoderClasses = new ArrayList<Class<? extends PhoneticEncoder>>();
                encoderClasses.add(PrimaryDoubleMetaphonePhoneticEncoder.class);
                rules.add(new ContactRule("DoubleMetaphoneContactSearch",
                                          PhoneticEncodingUtils.queryToWhereClauseWithEncoding(words, encoderClasses, "data1"),
                                          getFullMatchScorer()));
            }

            // Called once all rules, including the phonetic clause, have been built for this
            // query.
            PhoneticEncodingUtils.clearEncodersCachedValues();
        }
        return rules;
    }

    private boolean isEnglishInSettings()
    {
        // Only exactly en-GB or en-US enable the phonetic rule; any other English tag leaves it
        // out.
        return ( Settings.getISOLanguage().equals("en-GB") || Settings.getISOLanguage().equals("en-US") );
    }

    /**
     * Shared by the word-set rule; being protected, a subclass can change partial-match scoring
     * without rewriting generateRules.
     */
    protected SetMatchContactScore getPartialMatchScorer()
    {
        return new SetMatchContactScore(95, 20);
    }

    protected ConstantContactScore getFullMatchScorer()
    {
        return new ConstantContactScore(100);
    }

}
