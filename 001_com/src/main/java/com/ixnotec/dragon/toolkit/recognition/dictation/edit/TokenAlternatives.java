/*
 * Wraps a list of Alternative objects behind the Alternatives interface and answers size and index
 * lookups from it.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Alternatives;

import java.util.List;

/**
 * The alternatives of a {@link MultiSentenceResult} for a time range.
 */
final class TokenAlternatives implements Alternatives {
    private final List<Alternative> alternatives;

    TokenAlternatives(List<Alternative> alternatives) {
        // Keeps the list it is given, not a copy, so later changes to that list show through size
        // and getAlternativeAt; an index outside 0 to size() - 1 throws from List.get.
        this.alternatives = alternatives;
    }

    @Override
    public final int size() {
        return alternatives.size();
    }

    @Override
    public final Alternative getAlternativeAt(int index) {
        return alternatives.get(index);
    }
}
