package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JsonObjectWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a {@link Token} made of a word.
 */
public final class WordToken implements Token, JSONCompliant {

	// Whether the text field contained the *no-space-before directive
	private boolean noSpaceBefore = false;

	// Whether the text field contained the *no-space-after directive
	private boolean noSpaceAfter = false;

	// The textual content of this token
	private String text;

	// Start time for this token.
	private long startTime;

	// End time for this token.
	private long endTime;

	// Confidence of this token
	private double confidence;

	/**
	 *  This creates a word-token. 
	 */
	public WordToken(String text, long startTime, long endTime, double confidence) {
		// text must not be null, or this throws NullPointerException.
		this.text = new String(text);
		this.startTime = startTime;
		this.endTime = endTime;
		this.confidence = confidence;

		// We cope with the *no-space-before in the text field  
		if (this.text.indexOf("\\*no-space-before") != -1) {
			noSpaceBefore = true;

			// We suppress the "*no-space-before" substring (17 characters)
			int index = this.text.indexOf("\\*no-space-before");
			if (index + 17 == this.text.length()) {
				this.text = this.text.substring(0, index);
			} else {
				this.text = this.text.substring(0, index) + this.text.substring(index + 17);
			}

		}

		// We cope with the *no-space-after in the text field  
		if (this.text.indexOf("\\*no-space-after") != -1) {
			noSpaceAfter = true;

			// We suppress the "*no-space-after" substring (16 characters)
			int index = this.text.indexOf("\\*no-space-after");
			if (index + 16 == this.text.length()) {
				this.text = this.text.substring(0, index);
			} else {
				this.text = this.text.substring(0, index) + this.text.substring(index + 16);
			}

		}

	}

	/** @hide */
	static WordToken fromJSON(JSONObject json) throws JSONException {
		String word = json.getString("word");
		long start = json.getLong("start");
		long end = json.getLong("end");
		double conf = json.getDouble("conf");
		return new WordToken(word, start, end, conf);
	}

	/**
	 * Get the textual content of the token.
	 */
	public final String getText() {
		return text;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 *  Set the textual content of the token.
	 */
	public final void setText(String text) {
		// The new text is not scanned for directives, and the space flags keep their current
		// values.
		this.text = text;
	}

	/** @hide */
	public final WordToken copy() {
		// The stored text no longer contains directives, so the constructor cannot find them
		// again; the flags are copied by hand.
		final WordToken copy = new WordToken(this.text, this.startTime, this.endTime, this.confidence);
		copy.noSpaceAfter = this.noSpaceAfter;
		copy.noSpaceBefore = this.noSpaceBefore;
		return copy;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** @hide */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

	/** @hide */
	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof WordToken)) {
			return false;
		}
		final WordToken other = (WordToken) obj;

		// The space flags are left out, so tokens differing only in those flags are equal.
		return text.equals(other.text) && startTime == other.startTime && endTime == other.endTime
				&& confidence == other.confidence;
	}

	/** @hide */
	@Override
	public final double getConfidenceScore() {
		return confidence;
	}

	/** @hide */
	@Override
	public final long getEndTime() {
		return endTime;
	}

	/** @hide */
	@Override
	public final long getStartTime() {
		return startTime;
	}

	/** @hide */
	@Override
	public final EditorItem.Type getType() {
		return EditorItem.Type.TOKEN;
	}

	/** @hide */
	@Override
	public final boolean hasNoSpaceAfterDirective() {
		return noSpaceAfter;
	}

	/** @hide */
	@Override
	public final boolean hasNoSpaceBeforeDirective() {
		return noSpaceBefore;
	}

	/** @hide */
	@Override
	public final int hashCode() {
		// The times are truncated to int, which still gives equal hashes for equal tokens.
		return text.hashCode() + (int) startTime + (int) endTime + (int) (confidence * 1000);
	}

	/** @hide */
	@Override
	public final int length() {
		return text.length();
	}

	/** @hide */
	@Override
	public final JSONObject toJSON() {
		// The space flags are written back as directives in "word", so fromJSON restores them
		// through the constructor.
		JsonObjectWrapper json = new JsonObjectWrapper();
		json.putValue("word", text + (noSpaceBefore ? "\\*no-space-before" : "")
				+ (noSpaceAfter ? "\\*no-space-after" : ""));
		json.putValue("start", startTime);
		json.putValue("end", endTime);
		json.putValue("conf", confidence);
		return json;
	}

	/** @hide */
	@Override
	public final String toString() {
		return new String(text);
	}
}
