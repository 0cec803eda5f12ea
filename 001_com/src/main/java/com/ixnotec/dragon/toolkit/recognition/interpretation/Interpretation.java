package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.List;

/**
 * An interpretation of dictation data. It contains a text representation of its content, as well as the list of
 * alternative {@link Choice} objects for this text.
 */
public interface Interpretation
{
    /**
     * Gets the choices of this interpretation, i.e. the list of alternatives for this text.
     * @return The list of alternatives attached to this interpretation.
     */
    List<Choice> getChoices();

    /**
     * Gets the text representation of this interpretation.
     * @return the text of this interpretation
     */
    String getText();

    /**
     * An alternative attached to an interpretation: a display string, a text, an optional {@link DictationResult}
     * and a confidence score.
     */
    final class Choice
    {
        /** Display string of this alternative */
        public final String display;

        /** Text of this alternative */
        public final String text;

        /** Dictation result of this alternative, or null if it was created from a text. */
        public final DictationResult result;

        /** Confidence score of this alternative. */
        public final double confidence;

        public Choice(String display, DictationResult result)
        {
            // Confidence comes from the first sentence only; result must be non-null and hold at
            // least one sentence, or this throws.
            this(display, result.toString(), result, result.sentenceAt(0).getConfidenceScore());
        }

        public Choice(String display, String text, double confidence)
        {
            // Choices built from plain text carry no DictationResult.
            this(display, text, null, confidence);
        }

        private Choice(String display, String text, DictationResult result, double confidence)
        {
            this.display = display;
            this.text = text;
            this.result = result;
            this.confidence = confidence;
        }
    }

    /**
     * A fragment of an {@link Interpretation}, made either from a token or from a dictation result.
     */
    final class Fragment
    {
        /**
         * The kind is whatever the caller passes; neither constructor checks it against the
         * fragment's content.
         */
        public enum Kind
        {
            TOKEN,
            DICTATION_RESULT
        }

        public final double confidence;
        public final DictationResult result;
        public final String text;
        public final Token token;
        public final Kind kind;

        public Fragment(Kind kind, String text, DictationResult result)
        {
            // Takes the first sentence's confidence; token stays null, so result must be non-null
            // with at least one sentence.
            this(kind, text, null, result, result.sentenceAt(0).getConfidenceScore());
        }

        public Fragment(Kind kind, String text, Token token)
        {
            // The token must be non-null; result stays null for token fragments.
            this(kind, text, token, null, token.getConfidenceScore());
        }

        private Fragment(Kind kind, String text, Token token, DictationResult result, double confidence)
        {
            this.text = text;
            this.token = token;
            this.result = result;
            this.kind = kind;
            this.confidence = confidence;
        }
    }
}
