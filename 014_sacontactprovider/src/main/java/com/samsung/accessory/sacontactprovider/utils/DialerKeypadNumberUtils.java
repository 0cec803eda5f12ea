/*
 * Turns contact names and dialled digits into comparable keys for searching contacts from a dial
 * pad. makeActionCode maps each letter or digit of a name through keyOf to its key digit and
 * splits words with WORD_SEPARATOR. convertDigitsToTraditionalChinese works one digit at a time:
 * the caller passes back the list from the previous call, and each call extends every entry with
 * the symbols of the new last digit. Both methods keep no state between calls.
 */
package com.samsung.accessory.sacontactprovider.utils;

import java.util.ArrayList;

/**
 * Dial pad helpers for the smart search of contacts by digits.
 * <p>
 * {@link #makeActionCode(String)} turns a name into the digits its letters sit on (ABC=2 ...
 * WXYZ=9), one group per word, groups joined by '^'; so "Ann Lee" gives "266^533", and a query
 * matches a name when it starts the code or follows a '^'.
 * </p>
 * <p>
 * {@link #convertDigitsToTraditionalChinese(String, ArrayList)} does the same search for the
 * Zhuyin keypad of Hong Kong and Taiwan: each digit stands for a group of Zhuyin symbols, and the
 * candidates for a digit string are the candidates of its prefix, each followed by one symbol of
 * the last digit.
 * </p>
 */
public class DialerKeypadNumberUtils {
	/**
	 * Marks a word boundary in an action code; it is written only between two keyed characters, so
	 * a code never starts or ends with it.
	 */
	private static final char WORD_SEPARATOR = '^';

	/**
	 * Indexed by digit value: entry n holds the symbols of key n and is read through last - '0'.
	 */
	private static final String[] ZHUYIN_KEYS = {
		"\u3126\u3127\u3128\u3129",         // 0: er, i, u, yu
		"\u3105\u3106\u3107\u3108",         // 1: b p m f
		"\u3109\u310a\u310b\u310c",         // 2: d t n l
		"\u310d\u310e\u310f",               // 3: g k h
		"\u3110\u3111\u3112",               // 4: j q x
		"\u3113\u3114\u3115\u3116",         // 5: zh ch sh r
		"\u3117\u3118\u3119",               // 6: z c s
		"\u311a\u311b\u311c\u311d",         // 7: a o e eh
		"\u311e\u311f\u3120\u3121",         // 8: ai ei ao ou
		"\u3122\u3123\u3124\u3125",         // 9: an en ang eng
	};

	private DialerKeypadNumberUtils() {
	}

	/** The dial pad digit of a Latin letter or digit, or 0 for any other character. */
	private static char keyOf(char c) {
		// Upper-casing first lets both cases share one range test; for example 'q' becomes 'Q',
		// passes 'O', and falls into the range up to 'S', giving '7'.
		char u = Character.toUpperCase(c);
		if (u >= '0' && u <= '9') return u;
		// Everything outside ASCII A to Z, including accented and non-Latin letters, returns the
		// char 0, which callers treat as having no key.
		if (u < 'A' || u > 'Z') return 0;
		if (u <= 'C') return '2';
		if (u <= 'F') return '3';
		if (u <= 'I') return '4';
		if (u <= 'L') return '5';
		if (u <= 'O') return '6';
		if (u <= 'S') return '7';
		if (u <= 'V') return '8';
		return '9';
	}

	/**
	 * The action code of a name: letters and digits as dial pad digits, words separated by '^'.
	 * Characters with no key are dropped. Null or empty names give an empty code.
	 */
	public static String makeActionCode(String name) {
		StringBuilder code = new StringBuilder();
		// Null gives the empty code; an empty name also gives it, because the loop never runs.
		if (name == null) return "";
		boolean newWord = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Setting newWord only when code is non-empty drops separators before the first key,
			// and a run of separators yields one boundary; "  Ann--Lee" gives "266^533".
			if (Character.isWhitespace(c) || c == '-' || c == '.' || c == ',') {
				newWord = code.length() > 0;
				continue;
			}
			char key = keyOf(c);
			// A character with no key is skipped without clearing newWord, so a pending boundary
			// is still written before the next keyed character.
			if (key == 0) continue;
			if (newWord) {
				code.append(WORD_SEPARATOR);
				newWord = false;
			}
			code.append(key);
		}
		return code.toString();
	}

	/**
	 * The Zhuyin candidates of a digit string. {@code previous} holds the candidates of the
	 * string less its last digit (null for the first digit); each is followed by every symbol of
	 * the last digit. A last character that is no digit gives no candidates.
	 */
	public static ArrayList<String> convertDigitsToTraditionalChinese(String digits, ArrayList<String> previous) {
		ArrayList<String> candidates = new ArrayList<String>();
		// Null or empty input returns an empty, non-null list, so callers can always iterate the
		// result.
		if (digits == null || digits.isEmpty()) return candidates;
		char last = digits.charAt(digits.length() - 1);
		// Only the last character is checked; earlier characters are never read, because their
		// work is carried in previous.
		if (last < '0' || last > '9') return candidates;
		String symbols = ZHUYIN_KEYS[last - '0'];
		ArrayList<String> prefixes = new ArrayList<String>();
		// A null previous stands for one empty prefix, so the first digit yields its symbols
		// alone. An empty but non-null previous yields no candidates at all.
		if (previous == null) {
			prefixes.add("");
		} else {
			prefixes.addAll(previous);
		}
		// The result holds previous.size() times the symbol count of the last digit; "1" gives 4
		// candidates, and "12" built from those 4 gives 16.
		for (String prefix : prefixes) {
			for (int i = 0; i < symbols.length(); i++) {
				candidates.add(prefix + symbols.charAt(i));
			}
		}
		return candidates;
	}
}
