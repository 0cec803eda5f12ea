/*
 * Helpers for the messaging screens: counting and truncating text by byte size under either a
 * UTF-8 model or a two-bytes-per-non-ASCII model, dialog and menu helpers, component
 * enable/disable, locale-aware timestamp formatting, emoji detection and tablet checks. Timestamps
 * flow from formatTimeStampString into formatDateTime2, which reads the date order through
 * getDateFormatOrder and reuses the previous result through the single-entry CachedDate. Those
 * caches and sNow are static and shared by all callers. Emoji detection works only after
 * makeEmojiPattern has built the regex through getPattern and unicodeToUTF16; until then
 * hasEmojiString returns false.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.texttemplateprovider.TextTemplateEmoticonList;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SAMiniMsgUtils {
	private static final String TAG = "GM/MiniMsgUtils";

    public static final String REPLY_CHOICE_VALUE = "reply_choice_value";
    public static final int MODE_REPLY_TEMPLATES = 0;
    public static final int MODE_REPLY_KEYBOARDS = 1;
    public static final int MODE_REPLY_SVOICE = 2;

	private final static String DAY_UNIT_KOREA   = "일";     // 31 day
	private final static String YEAR_UNIT_KOREA  = "년";     // 2012 year
	private final static String YEAR_UNIT_JAPAN  = "年";     // 2012 year
	private final static String DAY_UNIT_JAPAN   = "日";     // 31 day
	private final static String YEAR_UNIT_CHINA  = "年";     // 2012 year
	private final static String DAY_UNIT_CHINA   = "日";     // 31 day
	private final static String DAY_UNIT_GERMAN  = ".";      // 31 day

	/**
	 * Date field order such as {'d','M','y'}, cached between calls by getDateFormatOrder.
	 */
	private static char[] sDateOrder;
	/**
	 * Shared Calendar reused for every formatting call. It is only touched inside synchronized
	 * (sNow), so setTimeInMillis and the later get calls of one caller cannot interleave with
	 * another's.
	 */
	private static Calendar sNow = Calendar.getInstance();

	/**
	 * Last seen value of the "date_format" system setting. It starts as the literal text "null",
	 * so the first non-null setting always recomputes sDateOrder.
	 */
	private static String sOldDateOrderValue = "null";

	/**
	 * Stays null until makeEmojiPattern runs.
	 */
	private static Pattern EMOJI_PATTERN = null;
	
	/**
	 * Puts "maxLength" into the EditText's input extras Bundle; getInputExtras(true) creates the
	 * Bundle if it is missing. Nothing here limits the text itself.
	 */
	public static void setMaximumLengthforWB(EditText editText, int maxLength){
		editText.getInputExtras(true).putInt("maxLength", maxLength);
	}

    /**
     * Counts bytes by the UTF-8 width of each char: up to 0x7F is 1, up to 0x7FF is 2, otherwise
     * 3. Example: "aé한" gives 1 + 2 + 3 = 6. Each half of a surrogate pair is a separate char and
     * is counted on its own.
     */
    public static int getByteSizeUtf8(String msg) {
        int wordCount;
        int inChar = msg.length();
		
		wordCount = 0;
        for (int i = 0; i < inChar; i++) {
            if (msg.charAt(i) <= 0x007F) {
            	wordCount += 1;
			} else if (msg.charAt(i) <= 0x07FF) {
				wordCount += 2;
			} else if (msg.charAt(i) <= 0xFFFF) {
				wordCount += 3;
			} else {
				wordCount += 4;
			}
        }

        return wordCount;
    }

    /**
     * Returns how many leading chars fit in nLimit bytes, counting ASCII as 1 and anything else as
     * 2. Example: "aé" with nLimit 2: 'a' makes 1, 'é' makes 3, which is over 2, so the index
     * steps back to 0 and the result is 1.
     */
    public static int getByteSizeKsc5601(String msg, int nLimit) {
        int wordCount;
        int inChar = msg.length();
		
		wordCount = 0;
		int nCurrentChar = 0;
        for (nCurrentChar = 0; nCurrentChar < inChar; nCurrentChar++) {
	        if (msg.charAt(nCurrentChar) > 0x007F) {
				// 한글은 한글자 (2byte) 	
				wordCount += 2;
			} else {
				// 영문, 숫자, 특수문자는 반글자 (1byte) 	
				wordCount += 1;
			}

			// Hitting the limit exactly keeps the current char. Overshooting drops it by stepping
			// the index back one.
			if (wordCount == nLimit) {
				break;
			} else if (wordCount > nLimit) {
				nCurrentChar--;
				break;
			} 
        }

        // When the loop ends without reaching the limit, nCurrentChar equals the length, and min
        // clamps the +1 back. An empty string gives 0. A limit of 0 gives 0 through the step-back
        // to -1.
        return Math.min(nCurrentChar + 1, inChar);
    }

	/**
	 * Same 1-or-2 byte model as getByteSizeKsc5601, but returns the total instead of a char count.
	 * Null gives 0.
	 */
	public static int getByteSize(String d) {
		if (d == null) {
			return 0;
		}
		int byteSize = 0;
		for (int i = 0; i < d.length(); i++) {
			if (d.charAt(i) > 0x007F) {
				// Korean language (2 byte) 	
				byteSize += 2;
			} else {
				// English, Numbers and special characters (1 byte) 	
				byteSize += 1;
			}
		}
		return byteSize;
	}

    /**
     * Returns the longest prefix whose UTF-8 size, as counted by getByteSizeUtf8, is at most
     * limitByteSize. Example: "abc" with limit 2 gives "ab". Null or empty input gives "", and
     * text that already fits is returned unchanged.
     */
    public static String substringByByteSizeUtf8(String msg, int limitByteSize) {
        String msgRet;
        String msgTemp;
		int msgSizecounter = 0;
		String msgOrigin;

		if(TextUtils.isEmpty(msg)) {
			msgRet = "";
			return msgRet;
		}

		int totalByteSize = getByteSizeUtf8(msg);

        if(!msg.equals("") && (totalByteSize > limitByteSize)) {
			msgRet = "";
			msgOrigin = msg;
			msgTemp = msgOrigin.substring(0, 1);
			// Each pass adds the width of msgTemp, which is the first char of what remains in
			// msgOrigin. The char is appended only while the running total stays within the limit.
			// Because the total is known to exceed the limit, the else branch always ends the loop
			// before the input runs out.
			while (true) {
				if (msgTemp.charAt(0) <= 0x007F) {
					msgSizecounter += 1;
				} else if (msgTemp.charAt(0) <= 0x07FF) {
					msgSizecounter += 2;
				} else if (msgTemp.charAt(0) <= 0xFFFF) {
					msgSizecounter += 3;
				} else {
					msgSizecounter += 4;
				}
				if (msgSizecounter <= limitByteSize) {
					if (msgOrigin != null && msgOrigin.length() != 0) {
						msgRet = msgRet + msgTemp;
					} else {
						break;
					}
					// Drops the consumed char. When msgOrigin becomes empty, msgTemp keeps its
					// last value and the empty check above ends the loop on the next pass.
					msgOrigin = msgOrigin.substring(1);

					if (msgOrigin.length() == 1) {
						msgTemp = msgOrigin;
					} else if (msgOrigin.length() > 1) {
						msgTemp = msgOrigin.substring(0, 1);
					}
				} else {
					break;
				}
			}
        } else {
			msgRet = msg;
		}

        return msgRet;
    }

    /**
     * Same prefix truncation as substringByByteSizeUtf8, but with the 1-or-2 byte model of
     * getByteSize. Example: "a한b" with limit 3 gives "a한".
     */
    public static String substringByByteSizeKsc5601(String msg, int limitByteSize) {
        String msgRet;
        String msgTemp;
		int msgSizecounter = 0;
		String msgOrigin;
		
		if(TextUtils.isEmpty(msg)) {
			msgRet = "";
			return msgRet;
		}

		int totalByteSize = getByteSize(msg);

        if(totalByteSize > limitByteSize) {
			msgRet = "";
			msgOrigin = msg;
			msgTemp = msgOrigin.substring(0, 1);
			while (true) {
				if (msgTemp.charAt(0) > 0x007F) {
					// Korean language (2 byte) 	
					msgSizecounter += 2;
				} else {
					// English, Numbers and special characters (1 byte) 	
					msgSizecounter += 1;
				}
				if (msgSizecounter <= limitByteSize) {
					if (msgOrigin != null && msgOrigin.length() != 0) {
						msgRet = msgRet + msgTemp;
					} else {
						break;
					}
					msgOrigin = msgOrigin.substring(1);

					if (msgOrigin.length() == 1) {
						msgTemp = msgOrigin;
					} else if (msgOrigin.length() > 1) {
						msgTemp = msgOrigin.substring(0, 1);
					}
				} else {
					break;
				}
			}
        } else {
			msgRet = msg;
		}

        return msgRet;
    }

	/**
	 * Builds and shows a dialog with a single positive button labelled R.string.yes. Nothing is
	 * returned, so the caller cannot dismiss it later.
	 */
	public static void showErrorDialog(Context context, String title, String message,
									   DialogInterface.OnClickListener OkClickListener,
									   DialogInterface.OnCancelListener cancelClickListener) {

		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.yes, OkClickListener)
				.setOnCancelListener(cancelClickListener).show();
	}
	
	/**
	 * Returns the shown dialog so the caller can keep it and dismiss it. The key listener returns
	 * true for MENU and SEARCH, so those keys are consumed while the dialog is up.
	 */
	public static AlertDialog showErrorDialog(Context context, String title, String message,
											  DialogInterface.OnClickListener OkClickListener,
											  DialogInterface.OnCancelListener cancelClickListener,
											  DialogInterface.OnDismissListener  DismissListener) {
		
		AlertDialog.Builder mBuilderWithTheme = new AlertDialog.Builder(context);
		mBuilderWithTheme
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.yes, OkClickListener)
				.setOnCancelListener(cancelClickListener);
		
		AlertDialog mPopupAlertForSentError = null;
		
		/* Swallow the menu and search keys so they don't affect the popup. */
		DialogInterface.OnKeyListener ignoreMenuSearchKeyListener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH;
			}  
	 	};
	 	
		mBuilderWithTheme.setOnKeyListener(ignoreMenuSearchKeyListener);

		mPopupAlertForSentError = mBuilderWithTheme.create();
	 	mPopupAlertForSentError.show();
		// The dismiss listener is set on the built dialog after show(), so it fires only on later
		// dismissals.
		mPopupAlertForSentError.setOnDismissListener(DismissListener);
		return mPopupAlertForSentError;
	}

	/**
	 * In landscape the menu item also shows its text beside the icon; otherwise it is always shown
	 * as an action without the text flag.
	 */
	public static int getMenuItemActionForOrientation(){
		if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
			return MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT;
		}
		return MenuItem.SHOW_AS_ACTION_ALWAYS;
	}

	/**
	 * Reads the orientation from the application-wide Resources, not from any Activity.
	 */
	public static int getScreenOrientation() {
		return SAProvidersApp.getApplication().getResources().getConfiguration().orientation; 
	}
	
	/**
	 * DONT_KILL_APP keeps the app process running while the component state changes. componentName
	 * is the class name inside this context's package.
	 */
	public static void disableComponent(Context context, String componentName) {		
		ComponentName component =   new ComponentName(context, componentName);		
		context.getPackageManager().setComponentEnabledSetting( component,
			PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
			PackageManager.DONT_KILL_APP);
	}
	
	public static void enableComponent(Context context, String componentName) {		
		ComponentName component =   new ComponentName(context, componentName);		
		context.getPackageManager().setComponentEnabledSetting( component,
			PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
			PackageManager.DONT_KILL_APP);
	}
	
    /**
     * Picks what to show by how far the time is from now: a different year shows date and year, a
     * different day of this year shows the date, and today shows the time. fullFormat adds date
     * and time on top of that choice. Both Time values use the default time zone.
     */
    public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
        Time then = new Time();
        then.set(when);
        Time now = new Time();
        now.setToNow();

        // Basic settings for formatDateTime() we want for all cases.
        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT |
                          DateUtils.FORMAT_CAP_AMPM;

        // If the message is from a different year, show the date and year.
        if (then.year != now.year) {
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
        } else if (then.yearDay != now.yearDay) {
            // If it is from a different day than today, show only the date.
            formatFlags |= DateUtils.FORMAT_SHOW_DATE;
        } else {
            // Otherwise, if the message is from today, show the time.
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }

        // If caller wants full date and time always,
        // set format flags accordingly.
        if (fullFormat) {
            formatFlags |=
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        return formatDateTime2(context, when, formatFlags);
    }
	
    /**
     * Builds the text by hand instead of a single DateUtils pattern so that the order of day,
     * month and year follows the device's date order, with CJK or German unit suffixes. Example,
     * English, order dMy, date and year without time: d = "15", m = "Mar", y = "2012", giving "15
     * Mar 2012". With time it becomes the time text, then ", ", then the date.
     */
    private static String formatDateTime2(Context context, long timeInMillis, int flags) {
        char[] dateOrder = getDateFormatOrder(context);
        // Falls back to the order day, month, year if no order is available.
        if (dateOrder == null) {
            String defaultDateFormat = "dMy";
            dateOrder = defaultDateFormat.toCharArray();
        }

        String result = null;

        // Single-entry cache: a repeat call with the same time, flags and order returns the stored
        // string, provided the 24-hour setting and the language are also unchanged.
        if (CachedDate.equals(timeInMillis, flags, dateOrder)) {
            result = CachedDate.getDateTime();
        } else {
            String currentLanguage = Locale.getDefault().getLanguage();

            StringBuffer formatedStringBuffer = new StringBuffer();

            // Expand the flags for time, date and year.
            boolean showTime = (flags & DateUtils.FORMAT_SHOW_TIME) == DateUtils.FORMAT_SHOW_TIME;
            boolean showYear = (flags & DateUtils.FORMAT_SHOW_YEAR) == DateUtils.FORMAT_SHOW_YEAR;
            boolean showDate = (flags & DateUtils.FORMAT_SHOW_DATE) == DateUtils.FORMAT_SHOW_DATE;

            // Only the time part comes from DateUtils.formatDateTime, which follows the device's
            // 12/24-hour setting.
            if (showTime) {
                // the way to write dateTime is hh:mm
                formatedStringBuffer.append(DateUtils.formatDateTime(context, timeInMillis,
                        DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
                                | DateUtils.FORMAT_SHOW_TIME));
            }

            // if show Year & date is false, we don't need to writeDate
            if (showYear == false && showDate == false) {
                // With neither date nor year there is nothing more to add, so the time-only text
                // is cached and returned.
                result = formatedStringBuffer.toString();
                CachedDate.update(timeInMillis, flags, dateOrder, result);
                return formatedStringBuffer.toString();
            }
             
            if ( true == showTime ) {
                formatedStringBuffer.append(", ");
            }
            
            // Korean and Japanese clear the time written above, because their time is appended
            // after the date further down.
            if( (Locale.KOREAN.getLanguage().equals(currentLanguage)) || 
                (Locale.JAPANESE.getLanguage().equals(currentLanguage)) ){
                formatedStringBuffer.setLength(0);
            }
            
            String y = "";
            String m = "";
            String d = "";

            synchronized (sNow ) {
                sNow.setTimeInMillis(timeInMillis);
                // The first pass only computes the parts. Month text appears only with
                // FORMAT_SHOW_DATE, so a year-only request still yields just the year.
                for (int i = 0; i < dateOrder.length; i++) {
                    switch (dateOrder[i]) {
                        case 'y':
                            if (showYear) {
                                y = String.valueOf(sNow.get(Calendar.YEAR));
                                y = y + getYearUnit();
                            }
                            break;
                        case 'M':
                            if (showDate) {
                                m = DateUtils.getMonthString(sNow.get(Calendar.MONTH),
                                        DateUtils.FORMAT_ABBREV_MONTH);
                            }
                            break;
                        case 'd':
                            if (showDate) {
                                d = String.valueOf(sNow.get(Calendar.DATE));
                                d = d + getDayUnit();
                            }
                            break;
                    }
                }

                // The second pass appends the parts in dateOrder order. blankAdd puts one space
                // between parts that are present and none before the first.
                String blankAdd = "";
                for (int j = 0; j < dateOrder.length; j++) {
                    switch (dateOrder[j]) {
                        case 'y':
                            if (showYear) {
                                formatedStringBuffer.append(blankAdd);
                                formatedStringBuffer.append(y);
                                blankAdd = " ";
                            }
                            break;
                        case 'M':
                            if (showDate) {
                                formatedStringBuffer.append(blankAdd);
                                formatedStringBuffer.append(m);
                                blankAdd = " ";
                            }
                            break;
                        case 'd':
                            if (showDate) {
                                formatedStringBuffer.append(blankAdd);
                                formatedStringBuffer.append(d);
                                blankAdd = " ";
                            }
                            break;
                    }
                }
            }

            // Korean and Japanese put the time after the date:
            // Korean separates it with ", ", Japanese with a space.
            if (Locale.KOREAN.getLanguage().equals(currentLanguage)) { 
                if (showTime) {
                    formatedStringBuffer.append(", ").append(
                            DateUtils.formatDateTime(context,timeInMillis,
                                    DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
                                            | DateUtils.FORMAT_SHOW_TIME));
                }
            } else if(Locale.JAPANESE.getLanguage().equals(currentLanguage)) { 
                if (showTime){
                    formatedStringBuffer.append(" ").append(
                            DateUtils.formatDateTime(context, timeInMillis,
                                    DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM
                                            | DateUtils.FORMAT_SHOW_TIME));
                }
            }

            result = formatedStringBuffer.toString();
            CachedDate.update(timeInMillis, flags, dateOrder, result);
        }
        return result;
     }    
    
    /**
     * The "date_format" system setting is used only to detect a change; the order itself comes
     * from DateFormat.getDateFormatOrder.
     */
    private static char[] getDateFormatOrder (Context context) {
        final String newDateOrderValue = Settings.System.getString(context.getContentResolver(), "date_format");

        // With no setting, the order is recomputed on every call instead of cached.
        if (newDateOrderValue == null) {
            sDateOrder = android.text.format.DateFormat.getDateFormatOrder(context);
        } else {
            // A non-null setting recomputes the order only when its text differs from the last
            // seen value.
            if (!sOldDateOrderValue.equals(newDateOrderValue)) {
                sOldDateOrderValue = newDateOrderValue;
                sDateOrder = android.text.format.DateFormat.getDateFormatOrder(context);
            }
        }

        return sDateOrder;
    }
	
    /**
     * Holds the inputs and output of the most recent formatDateTime2 call in static fields, so all
     * callers share one entry. sWhen starts at -1, so the first call for any real time misses.
     */
    private static class CachedDate {
        private static long sWhen = -1;
        private static int sFormatFlags = -1;
        private static char[] sOrder = new char[3];
        private static boolean s24HR = false;
        private static String sDateTime = null;
        private static String mLocale;
        
    
        /**
         * With a null order, a match needs only the same time and a stored order that is also
         * null. Otherwise the flags, each char of order, the 24-hour setting and the default
         * language must all equal the stored ones.
         */
        public static boolean equals (long when, int flags, char[] order) {
            if (when == sWhen) {
                if (order == null) {
                    if (sOrder == null) {
                        return true;
                    }
                } else if (flags == sFormatFlags) {
                    for (int i = 0; i < order.length; i++) {
                        if (order[i] != sOrder[i]) {
                            return false;
                        }
                    }
                    if (s24HR == android.text.format.DateFormat.is24HourFormat(SAProvidersApp.getContext())
                            && mLocale.equals(Locale.getDefault().getLanguage())) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Records the current 24-hour setting and language next to the result, so a later change
         * to either forces a fresh format. The order array is stored by reference.
         */
        public static void update(long when, int flags, char[] order, String datetime) {
            sWhen = when;
            sFormatFlags = flags;
            sOrder = order;
            sDateTime = datetime;
            s24HR = android.text.format.DateFormat.is24HourFormat(SAProvidersApp.getContext());
            mLocale = Locale.getDefault().getLanguage();
        }

        public static String getDateTime() {
            return sDateTime;
        }
    }
    
    /**
     * Korean, Japanese and Chinese languages get a year suffix; other languages get "". Only the
     * language part is compared, so zh-CN, zh-TW and plain zh all match.
     */
    private static String getYearUnit() {
        final String currentLanguage = Locale.getDefault().getLanguage();
        String unit = "";
        if (Locale.KOREAN.getLanguage().equals(currentLanguage)) {
            unit = YEAR_UNIT_KOREA;
        } else if (Locale.JAPANESE.getLanguage().equals(currentLanguage)) {
            unit = YEAR_UNIT_JAPAN;
        } else if (Locale.CHINA.getLanguage().equals(currentLanguage) ||     // zh-CN
                   Locale.CHINESE.getLanguage().equals(currentLanguage) ||   // zh
                   Locale.TAIWAN.getLanguage().equals(currentLanguage) ||    // zh-TW
                   Locale.SIMPLIFIED_CHINESE.getLanguage().equals(currentLanguage)) {
            unit = YEAR_UNIT_CHINA;
        }

        return unit;
    }

    /**
     * Like getYearUnit, but also gives German a "." suffix, so the 15th appears as "15.".
     */
    private static String getDayUnit() {
        final String currentLanguage = Locale.getDefault().getLanguage();
        String unit = "";
        if (Locale.KOREAN.getLanguage().equals(currentLanguage)) {
            unit = DAY_UNIT_KOREA;
        } else if (Locale.JAPANESE.getLanguage().equals(currentLanguage)) {
            unit = DAY_UNIT_JAPAN;
        } else if (Locale.CHINA.getLanguage().equals(currentLanguage) ||     // zh-CN
                   Locale.CHINESE.getLanguage().equals(currentLanguage) ||   // zh
                   Locale.TAIWAN.getLanguage().equals(currentLanguage) ||    // zh-TW
                   Locale.SIMPLIFIED_CHINESE.getLanguage().equals(currentLanguage)) {
            unit = DAY_UNIT_CHINA;
        } else if ((Locale.GERMAN.getLanguage().equals(currentLanguage)) ||
                   (Locale.GERMANY.getLanguage().equals(currentLanguage))){
            unit = DAY_UNIT_GERMAN;
        }

        return unit;
    }
    
    /**
     * Returns true if any emoticon from the list occurs anywhere in input. Before makeEmojiPattern
     * has run, or if matching throws, the result is false.
     */
    public static boolean hasEmojiString(CharSequence input) {
    	boolean matched = false;
		try {
			Pattern ptn = getEmojiPattern();
			if (ptn != null) {
				Matcher match = ptn.matcher(input);
				matched = match.find();
			}
		} catch (Exception e) {

		}
		return matched;
    }
    
    /**
     * Builds one regex alternation of every emoticon in the two-dimensional list, each converted
     * to UTF-16 text and quoted so it matches literally.
     */
    public static Pattern getPattern() {
     
    	String[][] EmoList = TextTemplateEmoticonList.getEmoticonList();

        final StringBuilder emojiPattern = new StringBuilder();
        emojiPattern.append('(');

        for (int i = 0; i < EmoList.length; i++) {
            for (int j = 0; j < EmoList[i].length; j++) {
                emojiPattern.append(Pattern.quote(unicodeToUTF16(EmoList[i][j])));
                emojiPattern.append('|');
            }
        }

        // Replaces the trailing '|' after the last entry with the closing ')'.
        emojiPattern.replace(emojiPattern.length() - 1, emojiPattern.length(), ")");
        return Pattern.compile(emojiPattern.toString());
    }

    
    /**
     * Takes a code point written as a number string that Integer.decode accepts, such as
     * "0x1F600". More than four digits after the two-char prefix means a code point above U+FFFF,
     * which becomes a surrogate pair; anything shorter becomes one char.
     */
    public static String unicodeToUTF16(String unicode){

        if(unicode.length()-2 > 4){
            // Code points beyond the BMP become a surrogate pair.
            final int code = Integer.decode(unicode);
            final int zzzzz = (code & 0x1F0000) >> 16;
            final int uuuuu = zzzzz-1;
            final String rear2byte = "0x"+Integer.toHexString(0xdc00 | (code & 0x03ff));
            final String former2byte = "0x"+Integer.toHexString(0xd800 | ((code & 0xfc00) >> 10) | (uuuuu<<6));

            final int rear2byteInt = Integer.decode(rear2byte); 
            final int former2byteInt = Integer.decode(former2byte); 

            return "" + (char)former2byteInt + (char)rear2byteInt;
        } else{
            return ""+(char)(int)Integer.decode(unicode.toString());
        }
    }

    
    /**
     * Must run before hasEmojiString can ever return true. It rebuilds the pattern from the
     * emoticon list on every call.
     */
    public static void makeEmojiPattern() {
    	EMOJI_PATTERN = getPattern();
    }
    
    public static Pattern getEmojiPattern() {
    	return EMOJI_PATTERN;
    }
    
	/**
	 * Decides only by whether the "ro.build.characteristics" system property contains "tablet".
	 */
	public static boolean isTablet(){
		String deviceType = SystemProperties.get("ro.build.characteristics");

		if(deviceType != null && (deviceType.contains("tablet"))){
			return true;
		}

		return false;
	}

	/**
	 * Estimates the physical diagonal from pixels divided by dpi on each axis. Example: 2560x1600
	 * at 300 dpi gives 8.53 and 5.33 inches, a diagonal of about 10.06, so the result is true.
	 * Devices that are not tablets are false whatever their size.
	 */
	public static boolean isWideTablet(Context context) {
		if (isTablet()) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			float widthPix = metrics.widthPixels;
			float heightPix = metrics.heightPixels;
			float widthDpi = metrics.xdpi;
			float heightDpi = metrics.ydpi;
			float widthInches = widthPix / widthDpi;
			float heightInches = heightPix / heightDpi;
			double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

			if (diagonalInches > 10.0) {
				return true;
			}
		}
		return false;
	}
}
