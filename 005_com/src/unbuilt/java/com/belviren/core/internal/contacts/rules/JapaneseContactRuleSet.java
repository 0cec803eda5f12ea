/*
 * Produces two contact-search rules, a full match at score 100 and a contains match at score 40,
 * for queries judged Japanese, or for any CJK query when the application language is ja-JP. All
 * where clauses target the structured-name mimetype and are built with two-way normalization over
 * lists of name columns and SQL concatenations of them. Three further helpers build the same kind
 * of clause over data9 and data7 alone.
 */
package com.belviren.core.internal.contacts.rules;

import com.belviren.core.internal.contacts.ContactDBQueryUtil;
import com.belviren.core.internal.contacts.ContactExitCriteria;
import com.belviren.core.internal.contacts.ContactRule;
import com.belviren.core.internal.contacts.scoring.ConstantContactScore;
import com.belviren.core.internal.settings.Settings;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JapaneseContactRuleSet extends ContactRuleSet
{

    public static final String FULL_MATCH = "Full Match";
    public static final String PARTIAL_MATCH = "Partial Match";

    @Override
    public boolean canProcess(String query)
    {
        // A query recognised as Japanese is accepted whatever the settings; otherwise a CJK string
        // is accepted only when the application language is ja-JP.
        boolean j = StringUtils.nameIsJapanese(query);
        if (j){
            return true;
        }
        if (Settings.getLanguageApplication().equals("ja-JP")){
            return StringUtils.isCJKString(query);
        }
        return false;
    }

    @Override
    public boolean skipExtraData() {
        return false;
    }

    @Override
    public ContactExitCriteria getExitCriteria()
    {
        // A new criteria object is built on every call.
        return new ContactExitCriteria(false);
    }

    @Override
    public List<ContactRule> generateRules(String query)
    {
        List<ContactRule> rules = null;
        // A null or blank query returns null rather than an empty list.
        if( !StringUtils.isNullOrWhiteSpace(query) ) {
            rules = new ArrayList<ContactRule>();
            rules.add(new ContactRule(FULL_MATCH,
                                      queryToWhereClause(query),
                                      new ConstantContactScore(100)));
            // The query is wrapped in % on both sides, so 山田 becomes %山田%, and it is searched over
            // fewer columns than the full match.
            rules.add(new ContactRule(PARTIAL_MATCH,
                                      queryToWhereClausePartialMatch("%"+query+"%"),
                                      new ConstantContactScore(40)));
        }
        return rules;
    }

    public String queryToWhereClause(String query){
        // The || entries concatenate columns with no separator, so data3||data5||data2 compares
        // the query with those three values joined together and a name typed without spaces can
        // still match.
        String[] fields = { "data1",
                            "data3",
                            "data2",
                            "data3||data2",
                            "data3||data5||data2",
                            "data9",
                            "data7",
                            "data9 || data7",
                            "data9 || data8 || data7"
                          };
        return ContactDBQueryUtil.queryToWhereClauseWithTwoWayNormalization(query, "vnd.android.cursor.item/name", fields);
    }

    public String queryToWhereClausePartialMatch(String query){
        // Same as the full-match list minus data3, data2 and data3||data5||data2.
        String[] fields = { "data1",
                            "data3||data2",
                            "data9",
                            "data7",
                            "data9 || data7",
                            "data9 || data8 || data7"
                          };
        return ContactDBQueryUtil.queryToWhereClauseWithTwoWayNormalization(query, "vnd.android.cursor.item/name", fields);
    }

    public String queryToWhereClauseWithPhoneticFullName(String query){
        // Same clause builder, limited to data9, data7 and their concatenations.
        String[] fields = { "data9",
                "data7",
                "data9 || data7",
                "data9 || data8 || data7"
        };
        return ContactDBQueryUtil.queryToWhereClauseWithTwoWayNormalization(query, "vnd.android.cursor.item/name", fields);
    }

    public String queryToWhereClauseWithPhoneticFirstName(String query){
        String[] fields = { "data7"
        };
        return ContactDBQueryUtil.queryToWhereClauseWithTwoWayNormalization(query, "vnd.android.cursor.item/name", fields);
    }

    public String queryToWhereClauseWithPhoneticLastName(String query){
        String[] fields = { "data9"
        };
        return ContactDBQueryUtil.queryToWhereClauseWithTwoWayNormalization(query, "vnd.android.cursor.item/name", fields);
    }
}
