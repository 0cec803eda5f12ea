/*
 * Builds a list of scored contact-search rules for queries that StringUtils classifies as Chinese,
 * and picks the rule shapes by query length. Each rule pairs a label, a where clause that
 * ContactDBQueryUtil builds for the structured-name mimetype over a list of data columns, and a
 * constant score. Queries of three or four characters get a full match, plus a second rule on the
 * name with its honorific removed when the query ends in one. Queries of one or two characters are
 * matched against the given-name columns, with up to three "_" placeholders in front. One
 * exit-criteria object is kept per instance.
 */
package com.belviren.core.internal.contacts.rules;

import com.belviren.core.internal.contacts.ContactDBQueryUtil;
import com.belviren.core.internal.contacts.ContactExitCriteria;
import com.belviren.core.internal.contacts.ContactRule;
import com.belviren.core.internal.contacts.scoring.ConstantContactScore;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChineseContactRuleSet extends ContactRuleSet 
{

    /**
     * Column expressions searched by the one-argument queryToWhereClause; the || entries are SQL
     * concatenations, so data9 and data7 joined in either order are also compared as one string.
     */
    private static String[] DEFAULT_FIELDS = { "data1", "data9", "data7", "data9 || data7", "data7 || data9", };
    /**
     * Narrower column list used for given-name matching and for queries longer than four
     * characters.
     */
    private static String[] GIVEN_NAME_FIELDS = { "data1", "data2", "data7" };
    
    /**
     * Created once per instance, so every getExitCriteria call on the same rule set returns this
     * same object.
     */
    private ContactExitCriteria criteria = new ContactExitCriteria(true);
    
    @Override
    public boolean canProcess(String query) {
        return StringUtils.isChineseString(query);
    }

    @Override
    public boolean skipExtraData() {
        return false;
    }
    
    @Override
    public ContactExitCriteria getExitCriteria(){
        return criteria;
    }

    @Override
    public List<ContactRule> generateRules(String query)
    {
        List<ContactRule> rules = null;
        // A null or blank query yields null rather than an empty list, so callers must check for
        // null.
        if( !StringUtils.isNullOrWhiteSpace(query) ) {
            rules = new ArrayList<ContactRule>();
            
            // Every entry is two characters long, which is why the length-4 and length-3 branches
            // test only the last two characters of the query.
            List<String> honorificPostfixes = Arrays.asList("小姐","太太","女士","老爷","先生","老师","夫人");
            
            // Queries over four characters get only this given-name full match, because none of
            // the length branches below applies to them.
            if(query.length() > 4){
                rules.add(new ContactRule("Full Match",
                                          queryToWhereClause(query, GIVEN_NAME_FIELDS),
                                          new ConstantContactScore(100)));
            }
            
            if (query.length() == 4) {
                rules.add(new ContactRule("Full Match",
                                          queryToWhereClause(query),
                                          new ConstantContactScore(100)));
                // a four-character query may be a two-character name followed by an honorific
                if(honorificPostfixes.contains(query.substring(2))){
                    // For example 张三小姐 has substring(2) equal to 小姐, so this rule matches names
                    // beginning with 张三 at score 30.
                    rules.add(new ContactRule("Partial Match", 
                                              queryToWhereClause(query.substring(0, 2) + "%"),
                                              new ConstantContactScore(30)));
                }
            }
            else if(query.length() == 3){
                rules.add(new ContactRule("Full Match",
                                          queryToWhereClause(query),
                                          new ConstantContactScore(100)));
                // For example 王先生 has substring(1) equal to 先生, so a second rule matches names
                // beginning with 王 at score 30.
                if(honorificPostfixes.contains(query.substring(1))){
                    rules.add(new ContactRule("Partial Match w/o honorific", 
                                          queryToWhereClause(query.substring(0, 1) + "%"),
                                          new ConstantContactScore(30)));
                }
            }
            else if(query.length() == 2){
                // The same two characters are matched as the whole value and behind one or two "_"
                // placeholder characters over the given-name columns, and the three clauses are
                // joined with OR into one rule scored 60.
                rules.add(new ContactRule("Partial Match on First Name",
                                          queryToWhereClause(query, GIVEN_NAME_FIELDS)
                                          + " OR "
                                          + queryToWhereClause("_" + query, GIVEN_NAME_FIELDS)
                                          + " OR "
                                          + queryToWhereClause("__" + query, GIVEN_NAME_FIELDS),
                                          new ConstantContactScore(60)));
                // Only a query made of one character repeated twice adds these two extra rules,
                // each scored 30 and each built from that single character.
                if(query.charAt(0) == query.charAt(1)){
                    rules.add(new ContactRule("Partial Match doubling first or second hieroglyph",
                                              queryToWhereClause(query.charAt(0) + "_;_" + query.charAt(0)),
                                              new ConstantContactScore(30)));
                    rules.add(new ContactRule("Partial Match first name with last name",
                                              queryToWhereClause("%" + query.charAt(0) + "%"),
                                              new ConstantContactScore(30)));
                }
            }
            else if(query.length() == 1){
                // A single character is tried behind zero to three "_" placeholders over the
                // given-name columns, and the four clauses are ORed into one rule scored 80,
                // higher than the two-character rule.
                rules.add(new ContactRule("Partial Match only first name",
                                          queryToWhereClause(query, GIVEN_NAME_FIELDS)
                                          + " OR "
                                          + queryToWhereClause("_" + query, GIVEN_NAME_FIELDS)
                                          + " OR "
                                          + queryToWhereClause("__" + query, GIVEN_NAME_FIELDS)
                                          + " OR "
                                          + queryToWhereClause("___" + query, GIVEN_NAME_FIELDS),
                                          new ConstantContactScore(80)));
            }
        }
        return rules;
    }

    
    /**
     * Both overloads restrict the match to the structured-name mimetype; this one searches
     * DEFAULT_FIELDS, the other the columns it is given.
     */
    public String queryToWhereClause(String query){
        return ContactDBQueryUtil.queryToWhereClauseWithNormalization(query, 
                                                                      "vnd.android.cursor.item/name", 
                                                                      DEFAULT_FIELDS);
    }
    
    public String queryToWhereClause(String query, String... fields){
        return ContactDBQueryUtil.queryToWhereClauseWithNormalization(query, 
                                                                      "vnd.android.cursor.item/name", 
                                                                      fields);
    }

}
