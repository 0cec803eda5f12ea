/*
 * Expands a short Chinese name into every combination of its characters' normalized variants, as
 * returned by ContactPinyinTools, and joins them into one ';'-delimited string. canNormalize
 * accepts only names of 1 to 9 characters that are Chinese once underscores are removed, and only
 * under the "zh-CN" application language. normalize lazily obtains a Context and creates one
 * ContactPinyinTools instance that it keeps for later calls. cleanTool calls
 * destroyPinyinTranscriptionList on that instance.
 */
package com.belviren.core.internal.contacts.normalizers;

import android.content.Context;

import com.belviren.core.internal.contacts.ContactPinyinTools;
import com.belviren.core.internal.settings.Settings;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Produces the possible phonetic versions of the given Chinese name,
 * each one enclosed by ';' separators.
 **/
public class PhoneticNormalizer extends ContactNameNormalizer {

	Context context = null;
	ContactPinyinTools tools = null;

	public void setContext(Context context) {
		this.context = context;
	}

	public void cleanTool() {
		if (tools != null) {
			tools.destroyPinyinTranscriptionList();}
	}

	@Override
	public boolean canNormalize(String name) {
		boolean result = false;
		if (name != null) {
			try {
				if ((name.length() > 0) && (name.length() < 10) && (StringUtils.isChineseString(name.replaceAll("_","")))
						&& (Settings.getLanguageApplication().equals("zh-CN"))) {
					result = true;
				}
			} catch (NullPointerException npe) {
				// smth is null
			}
		}
		return result;
	}

	@Override
	public String normalize(String name) {

		if (context == null) {
			context = ApplicationAdapter.getInstance().getApplicationContext();
		}

		if (tools == null) {
			tools = new ContactPinyinTools(context);
		}

		// This becomes the product of the alternative counts across characters. If any character
		// has no alternatives, the product is zero, the loop below never runs, and the result is
		// just ";".
		int numberOfVariations = 1; // number of possible combinations;
		List<List<Character>> nameCharsPhoneticList = new ArrayList<List<Character>>();
		for (char nameInChar : name.toCharArray()) {
			List<Character> samePhoneticList = tools.findNormalizedCharacterList(nameInChar);
			nameCharsPhoneticList.add(samePhoneticList);
			numberOfVariations *= samePhoneticList.size();
		}

		// When every character has exactly one alternative there is a single form, so a
		// three-character name yields ";xyz;".
		if (numberOfVariations == 1) {
			StringBuilder normalizedName = new StringBuilder(";");
			for (List<Character> list : nameCharsPhoneticList) {
				normalizedName.append(list.get(0));
			}
			normalizedName.append(";");
			return normalizedName.toString();
		}

		StringBuilder normalizedName = new StringBuilder((name.length() + 1) * numberOfVariations + 2);
		normalizedName.append(";");
		int[] matrix = new int[nameCharsPhoneticList.size()];
		int index;

		for (index = 0; index < matrix.length; index++) {
			matrix[index] = 0;
		}

		index = 0;
		// matrix works as a mixed-radix counter: its lowest position steps first, and a carry
		// resets every lower position. Lists [a,b] and [c,d] therefore give ";ac;bc;ad;bd;". After
		// the last combination no position can step, and the outer loop ends on its count.
		for (int variation = 0; variation < numberOfVariations; variation++) {
			for (int i = 0; i < nameCharsPhoneticList.size(); i++) {
				normalizedName.append(nameCharsPhoneticList.get(i).get(matrix[i]));
			}
			normalizedName.append(';');

			for (int i = index; i < nameCharsPhoneticList.size(); i++) {
				if (matrix[i] + 1 == nameCharsPhoneticList.get(i).size()) {
					continue;
				} else {
					index = i;
					matrix[index]++;
					for (int j = 0; j < index; j++) {
						matrix[j] = 0;
					}
					index = 0;
					break;
				}
			}
		}

		return normalizedName.toString();
	}
	
}
