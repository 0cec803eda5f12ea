/*
 * A TokenSentence that also serves as an Interpretation. It keeps its text, a delegate sentence,
 * fragments, an ordered list of choices and a fixed confidence given at construction. Its string
 * form comes from the delegate, while getText returns the separately set text.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.TokenSentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InterpretationResult extends TokenSentence implements Interpretation
{
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<Choice> choices = new ArrayList<Choice>();

    public InterpretationResult(double confidenceScore)
    {
        this.confidence = confidenceScore;
    }

    @Override
    public final List<Interpretation.Choice> getChoices()
    {
        // Returns the internal list itself, so callers' changes alter this result.
        return choices;
    }

    public final void addFragment(Fragment fragment)
    {
        fragments.add(fragment);
    }

    public final void setDelegate(TokenSentence delegate)
    {
        this.delegate = delegate;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    private TokenSentence delegate;

    private String text;

    /**
     * Keyed by display, so a second choice with the same display replaces the map entry while the
     * list keeps both.
     */
    private final Map<String, Choice> choicesByText = new HashMap<String, Choice>();

    private final double confidence;

    public final void addChoice(String display, DictationResult result)
    {
        // This Choice constructor reads the result's text and the confidence of its first
        // sentence, so the result must be non-null and hold at least one sentence.
        Choice choice = new Choice(display, result);
        this.choices.add(choice);
        this.choicesByText.put(display, choice);
    }

    /**
     * A detail of the interpretation (such as its fill) becomes a choice whose text is the detail's
     * name and whose display is the detail's text.
     */
    public final void addDetail(String name, String text, double confidence)
    {
        // The argument order is swapped on purpose: text becomes the display and name becomes the
        // choice text.
        addChoice(text, name, confidence);
    }

    public final void addChoice(String display, String text, double confidence)
    {
        Choice choice = new Choice(display, text, confidence);
        this.choices.add(choice);
        this.choicesByText.put(display, choice);
    }

    @Override
    public final String getText()
    {
        return text;
    }

    public final TokenSentence getDelegate()
    {
        return delegate;
    }

    @Override
    public final double getConfidenceScore()
    {
        // Returns the constructor's value, not the delegate's score.
        return confidence;
    }

    @Override
    public final String toString()
    {
        // An unset delegate renders as an empty string.
        return delegate != null ? delegate.toString() : "";
    }
}
