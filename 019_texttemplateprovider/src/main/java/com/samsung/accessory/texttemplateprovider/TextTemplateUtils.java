/*
 * Provides static helpers for a text-template UI: byte-size counting and truncation of strings,
 * error dialogs, a menu display flag chosen by screen orientation, and emoji detection. The size
 * helpers weigh each char on its own. One set uses UTF-8 weights of 1 to 3 bytes. The other set
 * counts 1 byte for ASCII and 2 for anything else. Emoji detection uses a pattern held in a static
 * field. makeEmojiPattern must run first to build it from the emoticon list, and until then
 * hasEmojiString returns false.
 */
package com.samsung.accessory.texttemplateprovider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextTemplateUtils {

	private static final String TAG = "TTP/TextTemplateUtils";
	/**
	 * Null until makeEmojiPattern is called.
	 */
	private static Pattern EMOJI_PATTERN = null;

	public TextTemplateUtils() {
	}

	/**
	 * getInputExtras(true) creates the extras bundle if absent, so maxLength is always stored.
	 */
	public static void setMaximumLengthforWB(EditText editText, int maxLength) {
		editText.getInputExtras(true).putInt("maxLength", maxLength);
	}

	/**
	 * Each char is weighed separately, so "aé" gives 1 + 2 = 3. A char never exceeds 0xFFFF, so
	 * each half of a surrogate pair lands in the 3-byte branch.
	 */
	public static int getByteSizeUtf8(String str) {

		int byteSize = 0;
		int length = str.length();
		for (int i = 0; i < length; i++) {
			if (str.charAt(i) <= 0x007F) {
				byteSize++;
			} else if (str.charAt(i) <= 0x07FF) {
				byteSize += 2;
			} else if (str.charAt(i) <= 0xFFFF) {
				byteSize += 3;
			} else {
				byteSize += 4;
			}
		}
		return byteSize;

	}

	/**
	 * Returns how many leading chars fit in nLimit bytes. For "a가나" with limit 4 the running sizes
	 * are 1, 3, 5, so i steps back to 1 and the result is 2. A string that never reaches the limit
	 * gives min(length + 1, length) = length, and "" gives 0.
	 */
	public static int getByteSizeKsc5601(String str , int nLimit) {

		int byteSize = 0;
		int length = str.length();
		int i = 0 ;
		for (i = 0; i < length; i++) {
			if (str.charAt(i) <= 0x007F) {
				byteSize++;
			} else {
				byteSize +=  2 ;
			}
			
			if(byteSize == nLimit){
				break;
			}
			else if(byteSize >  nLimit ){
				i-= 1;
				break;
			}
		}
		return Math.min(i + 1, length);
	}
	 /**
	  * Uses the same 1-or-2 weights over the whole string, with null counting as 0.
	  */
	 public static int getByteSize(String str)
	    {
	        int size = 0;

	        if (str == null)
	            return 0;


	        for (int i = 0; i < str.length(); i++) {
	            // Check for 2-byte chars: > 127 (0x7F)
	            if (str.charAt(i) > 127) {
	                size += 2;
	            } else {
	                size += 1;
	            }
	        }
	        return size;
	    }
	
	/**
	 * Returns the longest prefix whose UTF-8 size is at most byteSize. For "aéb" with limit 3 the
	 * sizes run 1, 3, 4, so the result is "aé". A limit of 0 or less skips the loop and returns
	 * "".
	 */
	public static String substringByByteSizeUtf8(String str, int byteSize) {

		String resultStr = "";

		if (TextUtils.isEmpty(str))
			return "";

		int size = getByteSizeUtf8(str);
		if (str.equals("")) {
			return str;
		} else if (size <= byteSize) {
			return str;
		} else {
			int currentByteSize = 0;

			String pos = str.substring(0, 1);
			String remain = str;

			while (currentByteSize < byteSize) {
				if (pos.charAt(0) <= 0x007F) {
					currentByteSize++;
				} else if (pos.charAt(0) <= 0x07FF) {
					currentByteSize += 2;
				} else if (pos.charAt(0) <= 0xFFFF) {
					currentByteSize += 3;
				} else {
					currentByteSize += 4;
				}

				if (currentByteSize > byteSize)
					break;
				if (remain == null)
					break;
				if (remain.length() == 0)
					break;

				resultStr += pos;
				remain = remain.substring(1);
				// Once remain is empty, pos keeps the last char, but the remain.length() check
				// breaks the loop before it could be appended twice.
				if (remain.length() == 1) {
					pos = remain;
				} else if (remain.length() > 1) {
					pos = remain.substring(0, 1);
				}
			}
			return resultStr;
		}

	}
	
	
	/**
	 * Works like substringByByteSizeUtf8 with weights of 1 or 2. For "가a" with limit 2 the sizes
	 * run 2, 3, giving "가". A string that already fits is returned unchanged.
	 */
	public static String substringByByteSizeKsc5601(String str, int nlimit) {

 		String resultStr = "";
 		
  		if (TextUtils.isEmpty(str))
  	 		return "";

 		int size = getByteSize(str);
 		if (size > nlimit) {
			int currentByteSize = 0;
		
			String pos = str.substring(0, 1);
			String remain = str;
		
			while (currentByteSize < nlimit) {
				if (pos.charAt(0) <= 0x007F) {
					currentByteSize++;
				} else {
					currentByteSize += 2;
				}
			
				if (currentByteSize > nlimit)
					break;
				if (remain == null)
					break;
				if (remain.length() == 0)
					break;
			
				resultStr += pos;
				remain = remain.substring(1);
				
				if (remain.length() == 1) {
					pos = remain;
				} else if (remain.length() > 1) {
					pos = remain.substring(0, 1);
				}
			}
			return resultStr;
 		}
  		return str;
	}
	
	public static void showErrorDialog(Context context, String title,
			String errorString,
			DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelLister){

	        new AlertDialog.Builder(context)
	  	        .setTitle(title)
  	        	.setMessage(errorString)
  	        	.setPositiveButton(R.string.yes, clickListener)
  	        	.setOnCancelListener(cancelLister)
  	        	.show();
	}	
	
	public static AlertDialog showErrorDialog(Context context, String title,
			String errorString,
			DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelLister, final DialogInterface.OnDismissListener dismissLister){

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    			builder.setTitle(title)
	    				.setMessage(errorString)
	    				.setPositiveButton(R.string.yes, clickListener)
	    				.setOnCancelListener(cancelLister);
		// Returning true consumes MENU and SEARCH key events; other keys, including back, are
		// passed on, so back still cancels the dialog and reaches cancelLister.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface arg0, int itemId, KeyEvent arg2) {
				if( itemId == KeyEvent.KEYCODE_MENU || itemId == KeyEvent.KEYCODE_SEARCH){
					return true;
				}else{
					return false;
				}
			}});
	
		AlertDialog dlg = builder.create();
	
		dlg.show();
		// The dismiss listener is attached to the dialog after show, not through the builder.
		dlg.setOnDismissListener(dismissLister);
		return dlg;
	}
	
	/**
	 * Landscape adds SHOW_AS_ACTION_WITH_TEXT so the item's title can appear beside its icon.
	 */
	public static int getMenuItemActionForOrientation(){
		
		if(TextTemplateUtils.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
			return MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_WITH_TEXT;
		else
			return MenuItem.SHOW_AS_ACTION_ALWAYS;
	}
	
	public static int getScreenOrientation()
	{
		int orientationProp = TextTemplateApp.getApplication().getResources().getConfiguration().orientation;
		return orientationProp;
		
	}
	
	/**
	 * Both a missing pattern and any exception during matching yield false.
	 */
	public static boolean hasEmojiString(CharSequence cs) {
		try {
			Pattern ptn = TextTemplateUtils.getEmojiPattern();
			if (ptn != null) {
				Matcher ptnMatcher = ptn.matcher(cs);
				return ptnMatcher.find();
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	  /**
	   * Builds one alternation from every code in every row of the emoticon list, each quoted so
	   * it matches literally. Two codes give "(\Qa\E|\Qb\E)", because the trailing '|' is replaced
	   * by ')'.
	   */
	  public static Pattern getPattern()
	  {
	     String[][] EmoList = TextTemplateEmoticonList.getEmoticonList();
	     StringBuilder emojiPattern = new StringBuilder();
	     emojiPattern.append('(');
	     for(int i = 0; i < EmoList.length; i++) {
	       for(int j = 0; j < EmoList[i].length; j++) {
	         emojiPattern.append(Pattern.quote(unicodeToUTF16(EmoList[i][j])));
	         emojiPattern.append('|');
	         }
	       }
	     emojiPattern.replace(emojiPattern.length() - 1, emojiPattern.length(), ")");
	     return Pattern.compile(emojiPattern.toString());
	   } 
	  
	  /**
	   * Integer.decode reads prefixed hex such as "0x1F600". The length test assumes a
	   * two-character prefix, so more than four digits after it means the value is outside the
	   * BMP.
	   */
	  public static String unicodeToUTF16(String unicode){
	     int unicodeInteger = Integer.decode(unicode);
	     String convertedUTF16Str;

	     // Code points beyond the BMP are split into a surrogate pair
	     if( (unicode.length()-2) > 4 )
	         {
	             // For 0x1F600, the plane is 1, minus 1 gives 0. The low part is 0x200, so the
	             // rear unit is 0xDE00. The high part is 0xF400 >> 10 = 0x3D, so the front unit is
	             // 0xD83D.
	             int plane = (unicodeInteger & 0x1F0000) >> 16;
	             plane -= 1;

	             // & binds tighter than |, so this is 0xDC00 | (unicodeInteger & 0x3FF).
	             int rear2byte = 0xDC00 | unicodeInteger & 0x3FF;
	             String rear2byteString = "0x"+Integer.toHexString(rear2byte);

	             int former2byte = 0xD800 | (unicodeInteger & 0xfc00)>>10;
	             former2byte = former2byte | plane << 6;
	             String former2byteString = "0x"+Integer.toHexString(former2byte);

	             int rear2byteInt = Integer.decode(rear2byteString).intValue();
	             int former2byteInt = Integer.decode(former2byteString).intValue();

	             convertedUTF16Str = "" + (char)former2byteInt + (char)rear2byteInt;
	         }
	     else
	         {
	             convertedUTF16Str = "" + (char)unicodeInteger;
	         }
	     
	     return convertedUTF16Str;
	    }
	  
	  /**
	   * Rebuilds the pattern from the full list on every call.
	   */
	  public static void makeEmojiPattern()
	  {
		  EMOJI_PATTERN = getPattern();
	  }
	  
	  public static Pattern getEmojiPattern()
	  {
		  return EMOJI_PATTERN;
	  }
	}
