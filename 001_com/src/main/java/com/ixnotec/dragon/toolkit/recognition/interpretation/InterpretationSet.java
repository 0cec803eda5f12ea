/*
 * Stores a list of interpretations and a statistics map given at construction, and exposes the
 * list.
 */
package com.ixnotec.dragon.toolkit.recognition.interpretation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The interpretations of one recognition, best first, with the audio statistics sent with them.
 */
public final class InterpretationSet
{
    private final List<Interpretation> interpretations;
    private final Map<String, String> statistics;

    public InterpretationSet(List<InterpretationResult> interpretations, Map<String, String> statistics)
    {
        // The list is copied, so later changes to the caller's list do not show here; this
        // widening compiles because InterpretationResult is a subtype of Interpretation. The
        // statistics map is kept as given.
        this.interpretations = new ArrayList<Interpretation>(interpretations);
        this.statistics = statistics;
    }

    public final List<Interpretation> getInterpretations()
    {
        return interpretations;
    }
}
