/*
 * Holds one recognition choice as the native side builds it, with its text, score and words added
 * one by one, and converts it to an ElvisNbestList.Entry.
 */
package com.ixnotec.dragon.toolkit.elvis;

import java.util.ArrayList;

class NbestEntryJni {
    final String text;
    final int score;
    private final ArrayList<ElvisNbestList.Entry.Word> words;

    NbestEntryJni(String text, int score) {
        this.text = text;
        this.score = score;
        this.words = new ArrayList<>();
    }

    /**
     * Appends words in call order, each built with the final flag false.
     */
    void addWord(String wordClass, String subclass, String form, String tag, int[] sources, int idFrequency) {
        this.words.add(new ElvisNbestList.Entry.Word(wordClass, subclass, form, tag, sources, idFrequency, false));
    }

    ElvisNbestList.Entry createRealEntry(Grammar grammar) {
        boolean isGeneric;
        ElvisNbestList.Entry realEntry = new ElvisNbestList.Entry(this.text, this.score);
        for (ElvisNbestList.Entry.Word word : this.words) {
            WordSlot ws = null;
            if (grammar != null) {
                ws = grammar.getWordSlotByName(word.wordSlot);
            }
            // Words in generic slots of the grammar are rebuilt with the five-argument
            // constructor. Other words, and every word when grammar is null, are added unchanged.
            if (ws != null && ws.isGeneric()) {
                isGeneric = true;
            } else {
                isGeneric = false;
            }
            if (isGeneric) {
                realEntry.addWord(new ElvisNbestList.Entry.Word(word.wordSlot, word.surfaceForm, word.spokenForm,
                        word.fullPhrase, word.wordIds));
            } else {
                realEntry.addWord(word);
            }
        }
        return realEntry;
    }

    ArrayList<ElvisNbestList.Entry.Word> getWords() {
        return this.words;
    }
}
