// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.questions.parser;

public class AnswerParser {
    /** No answer provider here: the response holds one empty answer. */
    public static ProviderResponse[] parse(String response) {
        return new ProviderResponse[] {new ProviderResponse()};
    }
}
