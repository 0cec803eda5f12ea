/*
 * Builds token sentences, audio statistics and interpretations from a recognition result XML
 * document delivered through SAX callbacks. startElement pushes each element name onto a stack and
 * creates sentences and empty word tokens, characters fills in word, statistics, slot and detail
 * text, and endElement pops the stack and closes slots, alternatives and interpretations. The
 * parsing context is not stored but recomputed by currentState from the stack path whenever a
 * callback needs it. At the end of each interpretation, finishInterpretation merges its fill text,
 * its chosen sentence and its slot sentences into fragments, and getSentenceResult and
 * getInterpretationSet then expose what was collected.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.MultiSentenceResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.TokenSentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.edit.WordToken;
import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationResult;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All collected state lives in instance fields, and no callback clears the sentences, statistics
 * or interpretations lists, so a parse adds to whatever an earlier parse with the same instance
 * left behind.
 */
public final class ResultParser extends DefaultHandler implements ResultReader.ResultSource {
    /**
     * Names of the open elements, innermost on top. An input element is pushed as input_postItn or
     * input_preItn so that currentState can tell the two kinds apart, and endElement maps them
     * back to input before comparing.
     */
    private Stack<String> elementStack = new Stack<String>();
    /**
     * Gets one entry each time an alternatives element closes: the sentence chosen there, which is
     * null when none of the three kinds was present.
     */
    private ArrayList<TokenSentence> sentences = new ArrayList<TokenSentence>();
    /**
     * Text of each direct child of NSS_Audio_Statistics, keyed by element name and shared by both
     * result objects.
     */
    private Map<String, String> statistics = new HashMap<String, String>();
    private TokenSentence literalSentence = null;
    private TokenSentence postItnSentence = null;
    private TokenSentence preItnSentence = null;
    /**
     * Taken from the latest interpretation's confidence attribute and copied into each new
     * literal, pre-ITN or post-ITN sentence. It is reset to 0 when a slot or alternatives element
     * ends, so an interpretation without the attribute gets whatever value is left.
     */
    private double confidence = 0.0D;
    /**
     * Slot sentences of the current interpretation, grouped by slot name and cleared in
     * finishInterpretation.
     */
    private HashMap<String, ArrayList<TokenSentence>> slotSentences = new HashMap<String, ArrayList<TokenSentence>>();
    private List<InterpretationResult> interpretations = new ArrayList<InterpretationResult>();
    private InterpretationResult currentInterpretation = null;
    /**
     * Set only for a slot with a non-empty name attribute, and cleared when that slot ends.
     */
    private TokenSentence slotSentence = null;
    private String slotName = null;
    /**
     * Text of the fill element, split into words by finishInterpretation.
     */
    private String fillText = null;
    private String detailName = null;
    private String detailText = null;
    private double detailConfidence = 0.0D;

    /**
     * A word's text arrives after createWord has added its empty token, so it is written to the
     * last token. An empty sentence means text came with no open word and raises SAXException.
     */
    private static void setWordText(Sentence sentence, String text)
            throws SAXException {
        if (sentence.size() == 0)
            throw new SAXException("sentence is empty in setWord!");

        ((WordToken) sentence.tokenAt(-1 + sentence.size()))
                .setText(text);
    }

    private static void createWord(Sentence sentence, Attributes attributes)
            throws SAXException {
        // Only the attribute count is checked. A missing start or end value makes Long.parseLong
        // throw NumberFormatException instead of SAXException.
        if (attributes.getLength() < 3)
            throw new SAXException(
                    "sentences is empty or attributes is missing in createWord!");

        long start = Long.parseLong(attributes.getValue("start"));
        long end = Long.parseLong(attributes.getValue("end"));
        double wordConfidence = Double.parseDouble(attributes.getValue("confidence"));
        // The text stays empty until characters supplies it through setWordText.
        String text = "";
        WordToken wordToken = new WordToken(text, start, end, wordConfidence);
        ((TokenSentence) sentence).addToken(wordToken);
    }

    /**
     * Expects currentInterpretation to be non-null and turns it into an ordered list of fragments.
     * With fill text, fill words are matched by position against the words of the chosen sentence
     * and slot tags become dictation fragments. Without fill text, every token becomes a fragment.
     */
    private void finishInterpretation() {
        int wordIndex = 0;
        if ((this.fillText != null) && (this.currentInterpretation.getDelegate() != null)) {
            Sentence sentence = this.currentInterpretation.getDelegate();
            // One holder per space-separated word; only the first word of a token carries it.
            ArrayList<TokenHolder> holders = new ArrayList<TokenHolder>();
            for (int tokenIndex = 0; tokenIndex < sentence.size(); tokenIndex++) {
                Token token = sentence.tokenAt(tokenIndex);
                // A token whose text is "John Smith" counts as two words, so it gets two holders:
                // the first holds the token and the second holds null.
                int wordCount = token.toString().split(" ").length;
                boolean first = true;
                for (int part = 0; part < wordCount; part++) {
                    holders.add(new TokenHolder(first ? token : null));
                    first = false;
                }
            }
            // Example: tokens "call" and "John Smith" give holders [call, John Smith, null]. The
            // fill "call [name] * * [/name]" adds a TOKEN fragment for call at index 0, opens slot
            // name, skips indexes 1 and 2 for the two stars, and the closing tag then adds the
            // name slot fragment.
            String[] words = this.fillText.split(" ");
            String slot = null;
            for (String word : words) {
                if ((word.startsWith("[")) && (word.endsWith("]")) && (!word.startsWith("[/"))) {
                    // "[dest]" yields the slot name "dest". The check on "[/" keeps closing tags
                    // out of this branch.
                    slot = word.substring(1, -1 + word.length());
                } else if ((word.startsWith("[/")) && (word.endsWith("]"))) {
                    // The name inside the closing tag is ignored; the slot opened last is used. If
                    // no slot sentence of that name was collected, the map lookup gives null.
                    MultiSentenceResult slotResult = new MultiSentenceResult(
                            this.slotSentences.get(slot), null);
                    Interpretation.Fragment slotFragment = new Interpretation.Fragment(
                            Interpretation.Fragment.Kind.DICTATION_RESULT, slot,
                            slotResult);
                    this.currentInterpretation.addFragment(slotFragment);
                    this.currentInterpretation.addChoice(slot, slotResult);
                    slot = null;
                } else {
                    // A star, or a continuation word whose holder is null, uses up one position
                    // without adding a fragment, so a token that spans several words yields only
                    // one fragment.
                    if (!word.equals("*")) {
                        Token token;
                        if (wordIndex < holders.size())
                            token = holders.get(wordIndex).token;
                        else
                            token = null;
                        if (token != null) {
                            Interpretation.Fragment tokenFragment = new Interpretation.Fragment(
                                    Interpretation.Fragment.Kind.TOKEN, "", token);
                            this.currentInterpretation.addFragment(tokenFragment);
                        }
                    }
                    wordIndex++;
                }
            }
        } else {
            // With no fill text, or no chosen sentence, each token of the chosen sentence (if
            // there is one) becomes a TOKEN fragment in order.
            Sentence sentence = this.currentInterpretation.getDelegate();
            if (sentence != null)
                for (; wordIndex < sentence.size(); wordIndex++) {
                    Token token = sentence.tokenAt(wordIndex);
                    Interpretation.Fragment tokenFragment = new Interpretation.Fragment(
                            Interpretation.Fragment.Kind.TOKEN, "", token);
                    this.currentInterpretation.addFragment(tokenFragment);
                }
        }
        // An interpretation with no chosen sentence, for example one whose alternatives never
        // closed, is dropped.
        if (this.currentInterpretation.getDelegate() != null)
            this.interpretations.add(this.currentInterpretation);
        // Clearing these per-interpretation values keeps one interpretation's fill text and slots
        // from reaching the next one.
        this.currentInterpretation = null;
        this.fillText = null;
        this.slotSentences.clear();
    }

    // Derives the parser state from the path of currently open elements.
    private int currentState() {
        // The walk starts at the root. Each known element moves the state forward only from one
        // specific earlier state, and unknown elements leave it unchanged, so their descendants
        // inherit their parent's context.
        int state = 0;
        for (int index = 0; index < this.elementStack.size(); index++) {
            String element = this.elementStack.get(index);
            if (element.equals("result")) {
                state = 1;
            } else if ((state == 1) && (element.equals("NSS_Audio_Statistics"))) {
                // Example: for the stack [result, NSS_Audio_Statistics, InputAudioLength], index 1
                // equals 3 - 2, so 2 is returned. For [result, NSS_Audio_Statistics] alone the
                // walk goes on and returns 1, which means only direct children count as
                // statistics.
                if (index == -2 + this.elementStack.size())
                    return 2;
            } else if ((state == 1) && (element.equals("interpretation"))) {
                state = 3;
            } else if ((state == 3) && (element.equals("SWI_literalTimings"))) {
                state = 4;
            } else if ((state == 3) && (element.equals("alternatives"))) {
                state = 4;
            } else if ((state == 3) && (element.equals("SWI_meaning_fillers"))) {
                state = 16;
            } else if ((state == 16) && (element.equals("slot"))) {
                state = 17;
            } else if ((state == 4) && (element.equals("word"))) {
                state = 7;
            } else if (((state == 4) || (state == 16))
                    && (element.equals("input_postItn"))) {
                state = 5;
            } else if ((state == 5) && (element.equals("word"))) {
                state = 8;
            } else if (((state == 4) || (state == 16))
                    && (element.equals("input_preItn"))) {
                state = 6;
            } else if ((state == 6) && (element.equals("word"))) {
                state = 9;
            } else if ((state == 17) && (element.equals("word"))) {
                state = 18;
            } else if ((state == 3) && (element.equals("SLOT_TYPE"))) {
                state = 19;
            } else if ((state == 3) && (element.equals("details"))) {
                state = 20;
            } else if ((state == 20) && (element.equals("fill"))) {
                state = 21;
            }
        }
        return state;
    }

    @Override
    public final MultiSentenceResult getSentenceResult() {
        return new MultiSentenceResult(this.sentences, this.statistics);
    }

    @Override
    public final InterpretationSet getInterpretationSet() {
        // Returns null rather than an empty set when no interpretation with a chosen sentence was
        // collected.
        if ((this.interpretations == null) || (this.interpretations.size() <= 0))
            return null;
        return new InterpretationSet(this.interpretations, this.statistics);
    }

    @Override
    public final void characters(char[] chars, int start,
            int length) throws SAXException {
        new StringBuilder("Received characters: ").append(new String(
                chars, start, length));
        StringBuffer buffer = new StringBuffer(length);
        buffer.append(chars, start, length);
        // State 2 and states 7 to 21 are only reached while an element of the matching kind is
        // open, so text between elements falls into states that are ignored here.
        int state = currentState();
        if (state == 2) {
            String element = this.elementStack.peek();
            // The audio length is stored twice, once under the short key IAL and once under its
            // element name.
            if (element.equals("InputAudioLength"))
                this.statistics.put("IAL", new String(buffer));
            this.statistics.put(element, new String(buffer));
        } else if (state == 7) {
            setWordText(this.literalSentence, new String(buffer));
        } else if (state == 8) {
            setWordText(this.postItnSentence, new String(buffer));
        } else if (state == 9) {
            setWordText(this.preItnSentence, new String(buffer));
        } else if (state == 18) {
            // A nameless slot has no sentence, so its word text is dropped.
            if (this.slotSentence != null)
                setWordText(this.slotSentence, new String(buffer));
        } else if (state == 19) {
            this.currentInterpretation.setText(new String(buffer));
        } else if (state == 21) {
            // The fill text is kept both for slot merging and as the value of the fill detail.
            this.fillText = new String(buffer);
            this.detailText = new String(buffer);
        } else if (state == 20)
            this.detailText = new String(buffer);

    }

    @Override
    public final void endElement(String uri, String localName,
            String qName) throws SAXException {
        new StringBuilder("Received endElement ").append(localName);
        // The popped name must match the closing element. On a mismatch, sentences and statistics
        // are set to null.
        String element = this.elementStack.pop();
        if (element.equals("input_postItn"))
            element = "input";
        else if (element.equals("input_preItn"))
            element = "input";
        if (!element.equals(localName)) {
            this.sentences = null;
            this.statistics = null;
        } else {
            ArrayList<TokenSentence> slotList;
            // A slot closing also clears the slot state and the shared confidence, even when the
            // slot had no name.
            if (localName.equals("slot")) {
                if ((this.slotName != null) && (this.slotSentence != null)) {
                    // Slots with the same name accumulate in document order within one
                    // interpretation. Nameless slots were never given a sentence and are dropped.
                    if (!this.slotSentences.containsKey(this.slotName)) {
                        slotList = new ArrayList<TokenSentence>();
                        this.slotSentences.put(this.slotName, slotList);
                    } else {
                        slotList = this.slotSentences.get(this.slotName);
                    }
                    slotList.add(this.slotSentence);
                }
                this.slotName = null;
                this.slotSentence = null;
                this.confidence = 0.0D;
            }
            // Runs only after any slots inside the interpretation have closed and been grouped in
            // slotSentences.
            if (localName.equals("interpretation"))
                finishInterpretation();
            if (localName.equals("alternatives")) {
                // Prefer the post-ITN sentence, then the literal one, then the pre-ITN one.
                TokenSentence chosen;
                if (this.postItnSentence != null)
                    chosen = this.postItnSentence;
                else if (this.literalSentence != null)
                    chosen = this.literalSentence;
                else if (this.preItnSentence != null)
                    chosen = this.preItnSentence;
                else
                    chosen = null;
                // Alternatives is expected inside an interpretation. The chosen sentence becomes
                // that interpretation's delegate and is also appended to the plain sentence list.
                this.currentInterpretation.setDelegate(chosen);
                this.sentences.add(chosen);
                this.literalSentence = null;
                this.postItnSentence = null;
                this.preItnSentence = null;
                this.confidence = 0.0D;
            }
            // The stack has already been popped, so state 20 here means the closed element was a
            // child of details. Example: when fill closes, the stack ends at details, and the
            // detail is recorded with name fill, the fill text and the last confidence read.
            if (currentState() == 20)
                this.currentInterpretation.addDetail(this.detailName, this.detailText, this.detailConfidence);
        }
    }

    @Override
    public final void startElement(String uri, String localName,
            String qName, Attributes attributes)
            throws SAXException {
        new StringBuilder("Received startElement ").append(localName);
        String name = localName;
        // Only an input of type post-itn or pre-itn is pushed under a different name; any other
        // input is pushed as plain input.
        String stackName = name;
        if (name.equals("result")) {
            // result must be the root: if any element is already open, a SAXException is raised.
            if (this.elementStack.size() != 0)
                throw new SAXException(
                        "StartElement> Found result but it is not the first token.");
        } else if (name.equals("interpretation")) {
            // Without the attribute, the confidence left from earlier elements is used.
            if ((attributes.getLength() > 0)
                    && (attributes.getValue("confidence") != null))
                this.confidence = Double.parseDouble(attributes
                        .getValue("confidence"));
            this.currentInterpretation = new InterpretationResult(this.confidence);
        } else if (name.equals("SWI_literalTimings")) {
            this.literalSentence = new TokenSentence();
            this.literalSentence.setConfidence(this.confidence);
        } else if (name.equals("input")) {
            if ((attributes.getLength() > 0)
                    && (attributes.getValue("type") != null)) {
                if (attributes.getValue("type").equals("post-itn")) {
                    stackName = "input_postItn";
                    this.postItnSentence = new TokenSentence();
                    this.postItnSentence.setConfidence(this.confidence);
                } else if (attributes.getValue("type").equals("pre-itn")) {
                    stackName = "input_preItn";
                    this.preItnSentence = new TokenSentence();
                    this.preItnSentence.setConfidence(this.confidence);
                }
                // An input inside a named slot passes its own confidence to the slot sentence
                // instead of the interpretation's.
                if ((this.slotSentence != null) && (attributes.getValue("confidence") != null)) {
                    double inputConfidence = Double.parseDouble(attributes
                            .getValue("confidence"));
                    this.slotSentence.setConfidence(inputConfidence);
                }
            }
        } else {
            if (name.equals("slot")) {
                int attributeCount = attributes.getLength();
                String slotAttribute = attributes.getValue("name");
                // A missing or empty name leaves slotName and slotSentence null, so the slot's
                // words are not kept.
                if ((attributeCount > 0) && (slotAttribute != null) && (!slotAttribute.equals(""))) {
                    this.slotName = slotAttribute;
                    this.slotSentence = new TokenSentence();
                }
            } else if (name.equals("word")) {
                // The new element is not yet on the stack, so the state here reflects its parent,
                // for example 4 for a word directly under SWI_literalTimings.
                if (currentState() == 4) {
                    createWord(this.literalSentence, attributes);
                } else if (currentState() == 5) {
                    createWord(this.postItnSentence, attributes);
                } else if (currentState() == 6) {
                    createWord(this.preItnSentence, attributes);
                } else if (currentState() == 17) {
                    createWord(this.slotSentence, attributes);
                }
            }
        }
        // Evaluated before the push as well, so only direct children of details update the detail
        // name and confidence. Fill is one of those children.
        if (currentState() == 20) {
            this.detailName = name;
            if ((attributes.getLength() > 0)
                    && (attributes.getValue("confidence") != null))
                this.detailConfidence = Double.parseDouble(attributes
                        .getValue("confidence"));
        }
        // The push comes last so that all the state checks above see the parent's context.
        this.elementStack.push(stackName);
    }

    /**
     * A single entry per word of the chosen sentence, used to match fill words by position.
     */
    private final class TokenHolder {
        Token token;

        TokenHolder(Token token) {
            this.token = token;
        }
    }
}
