/*
 * First-in, first-out queue of text utterances shared through a lazily created singleton, with
 * every read and write guarded by one private lock object.
 */
package com.belviren.core.internal.debug;

import java.util.ArrayList;
import java.util.List;

public final class UttsProvider {
    private static volatile UttsProvider instance = null;
    private final Object syncObject;
    private List<String> textUtts;

    private UttsProvider() {
        this.syncObject = new Object();
        this.textUtts = new ArrayList<>();
    }

    public String getNextTextUtt() {
        synchronized (this.syncObject) {
            String str;
            // An empty queue returns null, and a null added through addTextUtt also comes back as
            // null, so the two cases look the same.
            if (this.textUtts.isEmpty()) {
                str = null;
            } else {
                str = this.textUtts.remove(0);
            }
            return str;
        }
    }

    public void initTextUtts(List<String> textUtts) {
        synchronized (this.syncObject) {
            // Copies the given list, so later changes by the caller don't affect the queue, and
            // replaces any items already queued.
            this.textUtts = new ArrayList<>(textUtts);
        }
    }

    public void addTextUtt(String textUtt) {
        synchronized (this.syncObject) {
            this.textUtts.add(textUtt);
        }
    }

    public void clearTextUtts() {
        synchronized (this.syncObject) {
            this.textUtts.clear();
        }
    }

    public static UttsProvider getInstance() {
        if (instance == null) {
            instance = new UttsProvider();
        }
        return instance;
    }
}
