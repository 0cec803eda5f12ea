/*
 * Builds the list of contact-name match rules for a query that StringUtils.isKorean accepts,
 * choosing the rules by the query's length after all whitespace is removed. Every rule carries a
 * constant score of 100, so the rules differ only in what they match. All three private helpers
 * target the "vnd.android.cursor.item/name" rows and their "data1" column. The phonetic helper ORs
 * a plain clause with one built by PhoneticEncodingUtils using only KoreanPhoneticEncoder.
 */
package com.belviren.core.internal.contacts.rules;

import com.belviren.core.internal.contacts.ContactDBUtil;
import com.belviren.core.internal.contacts.ContactRule;
import com.belviren.core.internal.contacts.phoneticencoding.KoreanPhoneticEncoder;
import com.belviren.core.internal.contacts.phoneticencoding.PhoneticEncoder;
import com.belviren.core.internal.contacts.phoneticencoding.PhoneticEncodingUtils;
import com.belviren.core.internal.contacts.scoring.ConstantContactScore;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class KoreanContactRuleSet extends ContactRuleSet {

	@Override
	public boolean canProcess(String query) {
		return StringUtils.isKorean(query);
	}

	@Override
	public boolean skipExtraData() {
		return true;
	}

	@Override
	public List<ContactRule> generateRules(String query) {

		// A null or blank query yields null rather than an empty list, so callers must check for
		// null before iterating.
		if (StringUtils.isNullOrWhiteSpace(query)) {
			return null;
		}
		String origQuery = query;
		// Length is judged on the stripped text, while several rules still use origQuery. For
		// example "가 나다" strips to "가나다", which has length 3 and no trailing 이, so it gets a
		// phonetic rule on "가 나다" and a "%가나다%" rule.
		query = query.replaceAll("\\s+", "");
		List<ContactRule> rules = new ArrayList<ContactRule>();
		if (query.length() == 1) {

			// A single character becomes a prefix pattern, so "가" gives "가%".
			rules.add(new ContactRule("Full Match /w 1", queryToWhereClause(query + "%"), new ConstantContactScore(100)));

		} else if (query.length() == 2) {
			rules.add(new ContactRule("Full Match /w 2", queryToWhereClause(origQuery), new ConstantContactScore(100)));
			rules.add(new ContactRule("Partial Match /w 2", queryToWhereClauseWithoutNormalization("%" + query + "%"), new ConstantContactScore(100)));

		} else if (query.length() == 3) {
			// A trailing 이 adds rules on just the first two characters. For "가나이" these are "_가나"
			// or "가나", plus the stripped "가나이" itself.
			if (query.endsWith("이")) {
				rules.add(new ContactRule("Full Match /w 3", queryToWhereClauseWithPhonetic(origQuery), new ConstantContactScore(100)));
				rules.add(new ContactRule("Partial Match /w 3", queryToWhereClauseWithoutNormalization("_" + query.substring(0, 2)) + " OR " +
						queryToWhereClause(query.substring(0, 2)), new ConstantContactScore(100)));
				rules.add(new ContactRule("Full Match no space /w 3", queryToWhereClauseWithoutNormalization(query), new ConstantContactScore(100)));
			} else {
				rules.add(new ContactRule("Full Match /w 3", queryToWhereClauseWithPhonetic(origQuery), new ConstantContactScore(100)));
				rules.add(new ContactRule("Full Match plus post wildcard /w 3", queryToWhereClauseWithoutNormalization("%" + query + "%"), new ConstantContactScore(100)));
			}
		} else {

			int len = query.length();

			// Four or more characters get the phonetic rule on the original text and a "%…%" rule
			// on the stripped text. Unlike the shorter partial rules, that second rule goes
			// through the normalizing helper.
			rules.add(new ContactRule("Full Match /w 3+", queryToWhereClauseWithPhonetic(origQuery), new ConstantContactScore(100)));
			rules.add(new ContactRule("Full Match with wildcards /w 3+", queryToWhereClause("%" + query + "%"), new ConstantContactScore(100)));
			String front2 = query.substring(len - 2, len);
			if (origQuery.matches("..*\\s..*")) {
				String secondWord = origQuery.split("\\s")[1];
			}
		}
		return rules;
	}

	private String queryToWhereClause(String query) {
		return ContactDBUtil.queryToWhereClauseWithNormalization(query, "vnd.android.cursor.item/name", "data1");
	}

	private String queryToWhereClauseWithoutNormalization(String query) {
		return ContactDBUtil.queryToWhereClauseWithoutNormalization(query, "vnd.android.cursor.item/name", "data1");
	}

	private String queryToWhereClauseWithPhonetic(String query) {
		List<Class<? extends PhoneticEncoder>> encoderClasses = new ArrayList<Class<? extends PhoneticEncoder>>();
		encoderClasses.add(KoreanPhoneticEncoder.class);
		List<String> queryList = new ArrayList<String>();
		queryList.add(query);

		// include original query in phonetic search
		return queryToWhereClause(query) + " OR " + PhoneticEncodingUtils.queryToWhereClauseWithEncoding(queryList, encoderClasses, "data1");
	}
}
