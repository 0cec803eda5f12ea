package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JsonArrayWrapper;
import com.ixnotec.dragon.toolkit.util.json.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a {@link Sentence} with {@link WordToken}s.
 */
public class TokenSentence implements Sentence, JSONCompliant {

	// List of the {@link Token}s in this Sentence
	private final ArrayList<WordToken> tokens;

	private double confidence;

	// Creates an empty sentence
	/** @hide */
	public TokenSentence() {
		tokens = new ArrayList<WordToken>();
	}

	// Creates a sentence from a list of tokens 
	private TokenSentence(ArrayList<WordToken> newTokens, double confidence) {
		this.confidence = confidence;
		this.tokens = newTokens;
	}

	/**
	 * Returns the index of the first token starting at or after time, or -1 if none does. The scan
	 * relies on tokens being ordered by start time.
	 */
	private int indexAtTime(long time) {
		for (int i = 0; i < tokens.size(); ++i) {
			if (tokenAt(i).getStartTime() >= time) {
				return i;
			}
		}
		return -1;
	}

	/** @hide */
	static TokenSentence fromJSON(JSONObject json) throws JSONException {
		// A missing "conf" or "tokens" key throws JSONException.
		double conf = json.getDouble("conf");
		JSONArray jsTokens = json.getJSONArray("tokens");
		ArrayList<WordToken> tokens = new ArrayList<WordToken>(jsTokens.length());
		for (int i = 0; i < jsTokens.length(); i++) {
			tokens.add(WordToken.fromJSON(jsTokens.getJSONObject(i)));
		}
		return new TokenSentence(tokens, conf);
	}

	/**
	 * Inserting from last to first at the same index keeps the inserted tokens in their original
	 * order after the existing token at index.
	 */
	private void insertTokens(int index, TokenSentence sentenceToInsert) {
		for (int i = sentenceToInsert.tokens.size() - 1; i >= 0; --i) {
			tokens.add(index, sentenceToInsert.tokens.get(i));
		}
	}

	/**
	 *  Returns the tokens overlapping the range (startTime, endTime).
	 */
	public final ArrayList<Token> tokensInRange(long startTime, long endTime) {

		final ArrayList<Token> result = new ArrayList<Token>();

		for (int i = 0; i < tokens.size(); ++i) {
			final WordToken curToken = (WordToken) tokenAt(i);
			final long curStartTime = curToken.getStartTime();
			final long curEndTime = curToken.getEndTime();

			// The bounds are strict, so a token that only touches startTime or endTime is not
			// counted.
			if ((curStartTime < endTime) && (curEndTime > startTime)) {
				result.add(curToken);
			} else {
				// Stops early because later tokens are assumed to start later. A token starting
				// exactly at endTime does not stop the scan.
				if (curStartTime > endTime) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 *  Sets the confidence of this sentence.
	 */
	public final void setConfidence(double confidence) {
		this.confidence = confidence;
	}

	/**
	 *  Shifts the timings of the tokens from startIndex on by offset.
	 */
	final void shiftTimes(long offset, int startIndex) {

		for (int i = startIndex; i < tokens.size(); ++i) {
			final WordToken curToken = (WordToken) tokenAt(i);
			curToken.setStartTime(curToken.getStartTime() + offset);
			curToken.setEndTime(curToken.getEndTime() + offset);
		}
	}

	/**
	 * Replaces a section of this sentence denoted by timingBegin and timingEnd, with the tokens coming from the replacementSentence. 
	 * 
	 * @param replacementSentence
	 *            The replacement sentence.
	 * @param timingBegin
	 *            The starting time of the token section that should get replaced.
	 * @param timingEnd
	 *            The ending time of the token section that should get replaced.
	 * @param newTimingEnd
	 *            The offset added to the timings of the tokens following the replaced section.
	 */
	final void replaceRange(TokenSentence replacementSentence, long timingBegin, long timingEnd, long newTimingEnd) {

		//check the timings
		if (timingBegin < 0 || timingEnd < 0) {
			throw new IllegalArgumentException("Timings cannot be negative");
		}

		if (timingBegin > timingEnd) {
			throw new IllegalArgumentException(
					"The timings are corrupted, the timingBegin is greater than the timingEnd");
		}

		// The sentence to be inserted
		TokenSentence sentenceToInsert = null;

		if (replacementSentence != null) {
			// We copy the replacement sentence because we are going to shift the timings and insert it
			sentenceToInsert = (TokenSentence) replacementSentence.copy();
		}

		// No token to replace, insert sentence directly if provided
		if (tokens.size() == 0) {
			// On an empty sentence the replacement's confidence is taken over. In every other case
			// the confidence stays unchanged.
			if (sentenceToInsert != null) {
				tokens.addAll(sentenceToInsert.tokens);
				confidence = sentenceToInsert.confidence;
			}
			// The sentence is empty, replaced range is empty too
			return;
		}

		// List of tokens in the replaced range
		ArrayList<Token> replacedTokens = this.tokensInRange(timingBegin, timingEnd);

		// If there are tokens to be replaced, we remove them
		if (replacedTokens.size() != 0) {
			for (int i = 0; i < replacedTokens.size(); i++) {
				// remove() matches by WordToken.equals (text, times, confidence), so the first
				// value-equal token in the list is removed.
				tokens.remove(replacedTokens.get(i));
			}
		}

		// Shift the tokens following the replaced range by newTimingEnd
		int indexToShiftAt = indexAtTime(timingBegin);
		if (indexToShiftAt != -1) {
			// newTimingEnd is added as an offset, not set as an absolute time.
			this.shiftTimes(newTimingEnd, indexToShiftAt);
		}

		// Index of the first token starting at or after timingBegin
		int tokenInsertionIndex = indexAtTime(timingBegin);

		// If no token starts at or after timingBegin, we insert the tokens in the end of the sentence
		if (tokenInsertionIndex == -1) {
			tokenInsertionIndex = this.tokens.size();
		}

		// if we just deleted the replaced range
		if (sentenceToInsert == null) {
			return;
		}

		// Shift timings of the sentence to be inserted
		if (sentenceToInsert.tokens.size() != 0)
		{
			//shift the sentence to match the timing
			sentenceToInsert.shiftTimes(timingBegin, 0);

			//insert the sentence
			this.insertTokens(tokenInsertionIndex, sentenceToInsert);
		}
	}

	/**
	 *  Add a token at the end of the sentence.
	 */
	public final void addToken(WordToken token) {
		tokens.add(token);
	}

	/** @hide */
	protected final Sentence copy() {
		final TokenSentence newSentence = new TokenSentence();

		newSentence.confidence = confidence;
		for (int i = 0; i < tokens.size(); ++i) {
			newSentence.tokens.add(((WordToken) tokenAt(i)).copy());
		}

		return newSentence;
	}

	/**
	 * Returns the live list, so any change to it changes this sentence.
	 */
	final List<WordToken> getTokens() {
		return tokens;
	}

	/**
	 * Replaces the line separators ('\r\n' or '\n') found in the tokens
	 * with the system's 'line.separator' ('\n' if it is not set).
	 */
	final void normalizeLineSeparators() {

		String lineSep = System.getProperty("line.separator");
		if (lineSep == null) {
			lineSep = "\n";
		}

		for (int i = 0; i < tokens.size(); i++) {
			final WordToken curToken = (WordToken) tokenAt(i);
			// Collapsing "\r\n" first stops the second pass from turning one line break into two
			// separators.
			final StringBuffer newText = new StringBuffer(curToken.getText());
			int cur = 0;

			//replacing all the \r\n, by \n
			while (true) {
				// cur is not advanced, because the '\n' left at cur cannot start another "\r\n".
				cur = newText.toString().indexOf("\r\n", cur);
				if (cur == -1) {
					break;
				}
				newText.deleteCharAt(cur);
				newText.deleteCharAt(cur);
				newText.insert(cur, '\n');
			}

			//replacing all the \n, with lineSep
			cur = 0;
			while (true) {
				cur = newText.toString().indexOf("\n", cur);
				if (cur == -1) {
					break;
				}
				newText.deleteCharAt(cur);
				newText.insert(cur, lineSep);
				// Skips past the inserted separator so that a separator containing '\n' is not
				// matched again forever.
				cur = cur + lineSep.length();
			}

			curToken.setText(newText.toString());
		}
	}

	/** @hide */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return this.copy();
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TokenSentence)) {
			return false;
		}
		TokenSentence other = (TokenSentence) obj;

		// Confidence is compared exactly, with no tolerance.
		return confidence == other.confidence && tokens.equals(other.tokens);
	}

	/** @hide */
	@Override
	public double getConfidenceScore() {
		return confidence;
	}

	/** @hide */
	@Override
	public long getEndTime() {
		// An empty sentence reports 0 for both start and end time. Otherwise the first and last
		// tokens give the times, which relies on their order.
		if (tokens.isEmpty()) {
			return 0;
		}
		int i = tokens.size() - 1;
		return tokens.get(i).getEndTime();
	}

	/** @hide */
	@Override
	public long getStartTime() {
		if (tokens.isEmpty()) {
			return 0;
		} else {
			return tokens.get(0).getStartTime();
		}
	}

	@Override
	public final int hashCode() {
		// Confidence is scaled and truncated, so 0.8765 adds 876. Equal confidences always give
		// equal hashes, which keeps this consistent with equals.
		return tokens.hashCode() + (int) (confidence * 1000);
	}

	/** @hide */
	@Override
	public int size() {
		return tokens.size();
	}

	/** @hide */
	@Override
	public JSONObject toJSON() {
		// Writes the same "conf" and "tokens" keys that fromJSON reads.
		JsonObjectWrapper json = new JsonObjectWrapper();
		json.putValue("conf", confidence);
		JsonArrayWrapper jsTokens = new JsonArrayWrapper();
		for (WordToken tok : tokens) {
			jsTokens.addValue(tok.toJSON());
		}
		json.putValue("tokens", jsTokens);
		return json;
	}

	@Override
	public String toString() {
		if (tokens.size() == 0) {
			return "";
		}

		// To cope with the "no-space-before" and "no-space-after" directives.
		// We need to remember the boolean if it was set to true earlier or not. 
		boolean noSpaceAfter = true; // To cope with the first token of the sentence, we initialize this to true

		final StringBuffer result = new StringBuffer();

		//We have to keep in mind that each token may have a "no-space-before" or "no-space-after" directives.
		for (int i = 0; i < tokens.size(); ++i) {
			final WordToken curToken = tokens.get(i);
			if (!curToken.hasNoSpaceBeforeDirective()) {
				// A space is written only if this token has no no-space-before and the previous
				// one had no no-space-after.
				if (!noSpaceAfter) {
					result.append(' ');
				}
			}

			result.append(tokenAt(i).toString());

			noSpaceAfter = curToken.hasNoSpaceAfterDirective();
		}
		return result.toString();
	}

	/** @hide */
	@Override
	public Token tokenAt(int i) {
		return tokens.get(i);
	}
}
