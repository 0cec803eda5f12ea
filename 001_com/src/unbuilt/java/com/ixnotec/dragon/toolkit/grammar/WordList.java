/*
 * Abstract source of word actions, offering a full iterator or a changes-only one, with
 * fullUpdateRequired choosing between them; iterators accept or discard changes and report
 * checksum and count.
 */
package com.ixnotec.dragon.toolkit.grammar;

import java.util.Iterator;

public abstract class WordList
{
    public abstract int getAcceptedChecksum();
    public abstract WordIterator getFullIterator();
    public abstract boolean fullUpdateRequired();
    public abstract WordIterator getModifiedIterator();
    
    public static interface WordIterator extends Iterator<WordAction>
    {
        void acceptChanges();
        void discardChanges();
        int getChecksum();
        int getCount();
    }
}
