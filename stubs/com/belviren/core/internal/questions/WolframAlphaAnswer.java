// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.questions;

public class WolframAlphaAnswer {
    private final java.util.Set<String> sections = new java.util.HashSet<>();

    public WolframAlphaAnswer(com.belviren.core.internal.questions.parser.ProviderResponse response) {
    }

    public boolean hasSection(String name) {
        return sections.contains(name);
    }
}
