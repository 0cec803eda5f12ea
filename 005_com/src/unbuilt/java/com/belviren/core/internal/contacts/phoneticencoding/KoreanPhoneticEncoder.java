/*
 * Encodes Korean names into a sound-alike key for contact matching. encode splits each precomposed
 * Hangul syllable into its jamo using the three tables. It sends the first character's jamo to a
 * surname buffer and the rest to a given-name buffer. getSoudnex then rewrites both buffers with
 * the rule maps and concatenates them, surname first. Results go into the base-class cache, and
 * getNameQueryPart embeds the encoded first query word in an equality test on each field.
 */
package com.belviren.core.internal.contacts.phoneticencoding;

import android.provider.ContactsContract.CommonDataKinds;

import com.belviren.core.internal.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class KoreanPhoneticEncoder extends PhoneticEncoder {

    private final static String MIMETYPE = "_svoice_korean_encoding";
    private final static String[] DATA_KINDS = {
        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
    };

    /**
     * The three tables have 19, 21 and 28 entries, and encode's syllable arithmetic depends on
     * these sizes. JONGSEONG entry 0 is never emitted, because encode skips a zero final index.
     */
    private static final char[] CHOSEONG = {
        0x3131, 0x3132, 0x3134, 0x3137,
        0x3138, 0x3139, 0x3141,
        0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b,
        0x314c, 0x314d, 0x314e
    };

    private static final char[] JUNGSEONG = {
        0x314f, 0x3150, 0x3151, 0x3152,
        0x3153, 0x3154, 0x3155,
        0x3156, 0x3157, 0x3158, 0x3159, 0x315a, 0x315b, 0x315c, 0x315d, 0x315e,
        0x315f, 0x3160, 0x3161, 0x3162, 0x3163
    };

    private static final char[] JONGSEONG = {
        0, 0x3131, 0x3132, 0x3133,
        0x3134, 0x3135, 0x3136, 0x3137,
        0x3139, 0x313a, 0x313b, 0x313c,
        0x313d, 0x313e, 0x313f, 0x3140,
        0x3141, 0x3142, 0x3144, 0x3145,
        0x3146, 0x3147, 0x3148, 0x314a,
        0x314b, 0x314c, 0x314d, 0x314e
    };

    private static final char[] ZONE = {0xac00, 0xd7a3};

    /**
     * Rules are applied in insertion order as substring replacements, so later rules see the
     * output of earlier ones. For example, a given name containing "ㄱㅎ" becomes "ㄱㅇ" by rule 4 and
     * then "ㄱ" by rule 12.
     */
    private static final LinkedHashMap<String, String> FISRT_NAME_RULES = new LinkedHashMap<String, String>(){{

        put("ㄴㄱ", "ㅇㄱ"); //1
        put("ㄴㅂ", "ㅁㅂ"); //2
        put("ㅁㄱ", "ㄴㄱ"); //3
        put("ㅎ", "ㅇ"); //4
        put("ㅐ", "ㅔ"); //5
        put("ㅖ", "ㅔ"); //6
        put("ㅘ", "ㅏ"); //7
        put("ㅝ", "ㅓ"); //8
        put("ㅟ", "ㅣ"); //9
        put("ㅢ", "ㅣ"); //10
        put("ㅣㅢ", "ㅣ"); //11
        put("ㄱㅇ", "ㄱ"); //12
        put("ㄴㅇ", "ㄴ"); //13
        put("ㄹㅇ", "ㄹ"); //14
        put("ㅁㅇ", "ㅁ"); //15
        put("ㅂㅇ", "ㅂ"); //16
    }};

    /**
     * Unlike the given-name rules, this map is matched against the whole surname jamo string
     * rather than a substring.
     */
    private static final LinkedHashMap<String, String> LAST_NAME_RULES = new LinkedHashMap<String, String>(){{

        put("ㄹㅠ", "ㅇㅠ"); //13
    }};

    @Override
    public String getMimeType() {
        return MIMETYPE;
    }

    @Override
    public boolean canEncode(String name) {
        return StringUtils.isKorean(name);
    }

    @Override
    public String encode(String value) {
        String result = null;

        if(cacheContainsValue(value)){
            result = getCachedValue(value);
        } else {
            // Spaces are removed first, so position 0 is the first non-space character, and that
            // character is always treated as the surname.
            String pinyinString = value.replace(" ", "");

            StringBuffer firstNamePronunce = new StringBuffer();
            String pronunceRules = new String(CHOSEONG) + new String(JUNGSEONG) + new String(JONGSEONG);
            StringBuffer lastNamePronunce = new StringBuffer();

            int numAlph = 0;
            for (char alph : pinyinString.toCharArray()) {
                // Standalone jamo found in any of the three tables are copied unchanged.
                if (pronunceRules.indexOf(alph) >= 0) {
                    if (numAlph == 0){
                        lastNamePronunce.append(alph);
                    } else {
                        firstNamePronunce.append(alph);
                    }
                } else if (isHangul(alph)) {
                    // For a syllable 589 above ZONE[0], the initial index is 589 / 588 = 1, the
                    // medial index is 589 / 28 % 21 = 0 and the final index is 589 % 28 = 1, so
                    // three jamo are appended.
                    int index = alph - 0xAC00;

                    StringBuffer pronunce = new StringBuffer();
                    pronunce.append(Character.toChars((int)Integer.valueOf(CHOSEONG[index / (JUNGSEONG.length * JONGSEONG.length)])));
                    pronunce.append(Character.toChars((int)Integer.valueOf(JUNGSEONG[index / JONGSEONG.length % JUNGSEONG.length])));

                    if (index % JONGSEONG.length != 0) {
                        pronunce.append(Character.toChars((int)Integer.valueOf(JONGSEONG[index % JONGSEONG.length])));
                    }

                    if (numAlph == 0){
                        lastNamePronunce.append(pronunce.toString());
                    } else {
                        firstNamePronunce.append(pronunce.toString());
                    }
                }
                // Incremented for every character, including ones neither branch accepts. A
                // non-Korean first character is therefore dropped and leaves the surname buffer
                // empty.
                numAlph++;
            }

            result = getSoudnex(firstNamePronunce.toString(), lastNamePronunce.toString());
            // The result is stored in the cache under the space-stripped text.
            addCachedValue(pinyinString, result);
        }

        return result;
    }

    private boolean isHangul(int c){
        return ZONE[0] <= c && c <= ZONE[1];
    }

    private String getSoudnex(String firstName, String lastName){

        //last name
        if (LAST_NAME_RULES.containsKey(lastName)) {
            lastName = LAST_NAME_RULES.get(lastName);
        }

        //first name
        for (String rule : FISRT_NAME_RULES.keySet()){

            if (firstName.contains(rule)) {
                firstName = firstName.replace(rule, FISRT_NAME_RULES.get(rule));
            }
        }

        return lastName + firstName;
    }

    @Override
    public String[] getDataColumns() {
        return new String[]{ CommonDataKinds.StructuredName.DISPLAY_NAME };
    }

    @Override
    protected String[] getDataKinds() {
        return DATA_KINDS;
    }

    @Override
    public String getNameQueryPart(List<String> words, String... fields) {
        StringBuffer namePart = new StringBuffer(" ( ");
        int counter = 0;
        for(String field: fields){
            // Only the first query word is encoded, and that same value is compared against every
            // field, with the tests joined by OR, as in " ( a = 'x' OR b = 'x') ". An empty words
            // list makes get(0) throw.
            String encodedWord = encode(words.get(0));
            namePart.append(field).append(" = '").append(encodedWord).append("'");
            counter++;
            if(counter != fields.length){
                namePart.append(" OR ");
            }
        }
        namePart.append(") ");

        return namePart.toString();
    }
}
