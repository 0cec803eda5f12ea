/*
 * Builds Korean contact-search rules, then filters the matched contacts by what follows the query
 * inside each display name. Whitespace is stripped from the query, and its length decides which
 * rules are built. A query of three or more characters may end in a job title from commonTitles or
 * in a one-syllable suffix from familiarityList, which is cut off so the bare name is searched.
 * Clauses target the structured-name mimetype, some with two-way normalization, some without, and
 * some ORed with a Korean phonetic encoding. postProcessing then drops matches for one- or
 * two-character queries when the name continues with something other than a title or suffix.
 */
package com.belviren.core.internal.contacts.rules;

import android.util.Log;

import com.belviren.core.internal.contacts.ContactDBQueryUtil;
import com.belviren.core.internal.contacts.ContactMatch;
import com.belviren.core.internal.contacts.ContactRule;
import com.belviren.core.internal.contacts.phoneticencoding.KoreanPhoneticEncoder;
import com.belviren.core.internal.contacts.phoneticencoding.PhoneticEncoder;
import com.belviren.core.internal.contacts.phoneticencoding.PhoneticEncodingUtils;
import com.belviren.core.internal.contacts.scoring.ConstantContactScore;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class KoreanContactRuleSet extends ContactRuleSet
{

    /**
     * Static, so every instance shares these sets, and each constructor call replaces them with
     * newly built ones.
     */
    private static HashSet<String> commonTitles;
    private static HashSet<String> familiarityList;

    @Override
    public boolean canProcess(String query)
    {
        return StringUtils.isKorean(query);
    }

    @Override
    public boolean skipExtraData()
    {
        return true;
    }

    public KoreanContactRuleSet()
    {
        super();
        String[] cTAr =
            {
             "사원",
             "대리",
             "과장",
             "차장",
             "부장",
             "선임",
             "책임",
             "수석",
             "이사",
             "상무",
             "전무",
             "부사장",
             "사장",
             "부회장",
             "회장",
             "지사장",
             "감사",
             "고문",
             "자문",
             "주임",
             "사업부장",
             "본부장",
             "부본부장",
             "관장",
             "국장",
             "소장",
             "지점장",
             "실장",
             "팀장",
             "계장",
             "전문",
             "프로",
             "감독",
             "코치",
             "사원님",
             "대리님",
             "과장님",
             "차장님",
             "부장님",
             "선임님",
             "책임님",
             "수석님",
             "이사님",
             "상무님",
             "전무님",
             "부사장님",
             "사장님",
             "부회장님",
             "회장님",
             "지사장님",
             "감사님",
             "고문님",
             "자문님",
             "사업부장님",
             "본부장님",
             "부본부장님",
             "관장님",
             "국장님",
             "소장님",
             "지점장님",
             "실장님",
             "팀장님",
             "계장님",
             "주임님",
             "전문님",
             "프로님",
             "감독님",
             "코치님"
            };
        commonTitles = new HashSet<String>(Arrays.asList(cTAr));
        String[] fL =  {
                           "과",
                           "랑",
                           "이",
                           "를",
                           "을",
                           "가",
                           "씨",
                           "와",
                           "의",
                           "에",
                           "양",
                           "로",
                           "군",
                           "도",
                           "님",
                           "아",
                           "야"
                       };
        familiarityList = new HashSet<String>(Arrays.asList(fL));
    }

    private static final String MIMETYPE = "vnd.android.cursor.item/name";

    @Override
    public List<ContactRule> generateRules(String query)
    {
        List<ContactRule> rules = null;
        // A null or blank query returns null, not an empty list.
        if( StringUtils.isNullOrWhiteSpace(query) ) {
            return null;
        }
        String origQuery = query;
        // Length checks and substrings below use this whitespace-free query, while the phonetic
        // rules receive origQuery with its spaces intact.
        query = query.replaceAll("\\s+", "");

        rules = new ArrayList<ContactRule>();
        // With firstNameOnly set to true, a single character is searched inside data2 rather than
        // data1.
        if (query.length() == 1) {
            // [X]
            rules.add(new ContactRule("Full Match /w 1", queryToWhereClause("%" + query + "%", true), new ConstantContactScore(100)));
        } else if (query.length() == 2) {
            // [XX]
            rules.add(new ContactRule("Partial Match /w 2", queryToWhereClauseWithoutNormalization("%" + query + "%"), new ConstantContactScore(100)));
        } else if (query.length() == 3) {
            // [XXX]
            if (familiarityList.contains(query.substring(query.length() - 1))) {
                // [XXN]
                rules.add(new ContactRule("Full Match /w 3", queryToWhereClauseWithPhonetic(origQuery, false), new ConstantContactScore(100)));
                // For 민수야 this matches data1 against _민수 without normalization, or against 민수 with
                // normalization, so the trailing suffix is ignored.
                rules.add(new ContactRule("Partial Match /w 3", queryToWhereClauseWithoutNormalization("_" + query.substring(0, 2)) + " OR " + queryToWhereClause(query.substring(0, 2), false), new ConstantContactScore(100)));
                rules.add(new ContactRule("Full Match no space /w 3", queryToWhereClauseWithoutNormalization(query), new ConstantContactScore(100)));
            } else {
                // [XXX]
                rules.add(new ContactRule("Full Match /w 3", queryToWhereClauseWithPhonetic(origQuery, false), new ConstantContactScore(100)));
                // With no trailing suffix, all three characters are also searched anywhere inside
                // data1, without normalization.
                rules.add(new ContactRule("Full Match plus post wildcard /w 3", queryToWhereClauseWithoutNormalization("%" + query + "%"), new ConstantContactScore(100)));
            }
        } else {
            // [XXXX+]
            rules.add(new ContactRule("Full Match /w 3+", queryToWhereClauseWithPhonetic(origQuery, false), new ConstantContactScore(100)));
            // Unlike the rules for three characters, this contains search uses two-way
            // normalization.
            rules.add(new ContactRule("Full Match with wildcards /w 3+", queryToWhereClause("%" + query + "%", false), new ConstantContactScore(100)));

            // First Name, Last Name, Title/Honorific
            String oneChars;
            int len = query.length();

            oneChars = query.substring(len - 1, len);
            // For 김부사장 both 부사장 and 사장 are titles; the three-character title takes precedence, so
            // the name searched is 김. For 김철수부장 only 부장 matches, and the name is 김철수.
            if (commonTitles.contains(query.substring(len - 2, len)) || commonTitles.contains(query.substring(len - 3, len))) {
                // [XXX가]
                String name = query.substring(0, len - (commonTitles.contains(query.substring(len - 3, len)) ? 3 : 2));
                // The name used is everything before the matched title.
                rules.add(new ContactRule("First Name /w 3+", queryToWhereClause("%" + name + "%", false), new ConstantContactScore(100)));
            } else if (commonTitles.contains(oneChars) || familiarityList.contains(oneChars)) {

                // [XX가]
                String name = query.substring(0, len - 1);
                // A single trailing title or suffix syllable is cut off, so 김철수님 becomes 김철수.
                rules.add(new ContactRule("First Name /w 3+", queryToWhereClause("%" + name + "%", false), new ConstantContactScore(100)));
            }
        }
        return rules;
    }

    private String queryToWhereClause(String query, boolean firstNameOnly)
    {
        // firstNameOnly switches the searched column from data1 to data2.
        return ContactDBQueryUtil.queryToWhereClauseWithTwoWayNormalization(query, MIMETYPE, (firstNameOnly) ? "data2" : "data1");
    }

    private String queryToWhereClauseWithoutNormalization(String query)
    {
        return ContactDBQueryUtil.queryToWhereClauseWithoutNormalization(query, MIMETYPE, "data1");
    }

    private String queryToWhereClauseWithPhonetic(String query, boolean firstNameOnly)
    {
        // The query is used twice: once through the normalized clause, and once as a one-item list
        // for the Korean phonetic encoder over data1, with the two ORed together.
        List<Class<? extends PhoneticEncoder>> encoderClasses = new ArrayList<Class<? extends PhoneticEncoder>>();
        encoderClasses.add(KoreanPhoneticEncoder.class);
        List<String> queryList = new ArrayList<String>();
        queryList.add(query);
        return queryToWhereClause(query, firstNameOnly) + " OR " + PhoneticEncodingUtils.queryToWhereClauseWithEncoding(queryList, encoderClasses, "data1");
    }

    @Override
    public void postProcessing(String query, HashMap<Long, ContactMatch> matchTable, List<Long> rawContactIDs)
    {
        // The base processing runs first, and the filtering below works on what it leaves.
        super.postProcessing(query, matchTable, rawContactIDs);
        // Size and key array are read again on every pass because entries are removed inside the
        // loop; i-- repeats the current index after a removal.
        for (int i = 0; i < matchTable.size(); i++) {
            Object[] m = matchTable.keySet().toArray();
            if (matchTable.get(m[i]) != null) {
                try {
                    String name = matchTable.get(m[i]).primaryDisplayName;
                    // Only one- or two-character queries matched against longer display names are
                    // filtered here; every other match is kept.
                    if (query != null && matchTable.get(m[i]) != null &&
                        ( (query.length() == 2 && name.length() > 2) ||
                                  (query.length() == 1 && name.length() > 1) )) {
                    if (!name.endsWith(query)) {
                        // Example: query 철수 in 김철수 부장 leaves " 부장", which trims to a title, so the
                        // contact is kept; in 김철수민 it leaves 민, so the contact is removed from
                        // both rawContactIDs and matchTable.
                        String title = name.substring((name.indexOf(query) + query.length()));
                        if (!commonTitles.contains(title.trim()) && !familiarityList.contains(title.trim())) {
                            rawContactIDs.remove(rawContactIDs.indexOf(Long.valueOf(matchTable.get(m[i]).getRawContactID())));
                            matchTable.remove(m[i]);
                            i--;
                        }
                    } else {
                        // A name ending with the query is dropped only for a one-character query,
                        // such as 수 against 김철수; a two-character query at the end of the name is
                        // kept.
                        if (query.length() == 1 && name.length() > 1) {
                            rawContactIDs.remove(rawContactIDs.indexOf(Long.valueOf(matchTable.get(m[i]).getRawContactID())));
                            matchTable.remove(m[i]);
                            i--;
                        }
                    }
                    }
                } catch (Exception e) {
                    // An exception for one entry is logged, and the loop goes on to the next
                    // index.
                    Log.e("KoreanContactRuleSet exc", e.getMessage());
                }
            }
        }
    }
}
