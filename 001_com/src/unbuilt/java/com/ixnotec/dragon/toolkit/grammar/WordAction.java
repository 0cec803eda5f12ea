/*
 * Pairs a Word with an action code (1 add, 2 remove, 3 update) and reads or writes lists of these
 * in a binary form. That form is an int count, then for each entry the action byte followed by the
 * Word's writeTo layout. readListFrom and readPersistentListFrom both read what writeListTo
 * writes, into an ArrayList or a PersistentList respectively.
 */
package com.ixnotec.dragon.toolkit.grammar;

import persistent.collections.PersistentList;

import com.ixnotec.dragon.toolkit.util.internal.Checks;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WordAction implements Serializable
{
    public static final byte ADD = 1;
    public static final byte REMOVE = 2;
    public static final byte UPDATE = 3;
    private final Word word;
    private final byte action;

    public WordAction(Word word, byte action)
    {
        // Any code other than 1, 2 or 3 is passed to Checks.checkCondition as a failed condition.
        Checks.checkCondition(this, (action == ADD || action == REMOVE || action == UPDATE), "Invalid action");
        this.word = word;
        this.action = action;
    }

    /**
     * true maps to ADD and false to REMOVE; UPDATE is reachable only through the byte constructor.
     */
    public WordAction(Word word, boolean isadded)
    {
        this.word = word;
        this.action = (isadded) ? ADD : REMOVE;
    }

    /**
     * The action byte is read without the range check that the public byte constructor applies.
     */
    private WordAction(ObjectInputStream ois) throws IOException {
        this.action = ois.readByte();
        this.word = new Word(ois);
    }

    public static List<WordAction> readListFrom(ObjectInputStream ois) throws IOException
    {
        // A negative count makes the ArrayList constructor throw IllegalArgumentException, and a
        // count of 0 yields an empty list.
        int listsize = ois.readInt();
        List<WordAction> list = new ArrayList<WordAction>(listsize);
        while(listsize-- > 0) {
            list.add(new WordAction(ois));
        }
        return list;
    }

    public static PersistentList<WordAction> readPersistentListFrom(ObjectInputStream ois) throws IOException
    {
        int listsize = ois.readInt();
        PersistentList<WordAction> list = PersistentList.empty();
        while(listsize-- > 0) {
            list = list.plus(new WordAction(ois));
        }
        return list;
    }

    public static void writeListTo(List<WordAction> list, ObjectOutputStream oos) throws IOException
    {
        oos.writeInt(list.size());
        for(WordAction wordaction : list)
        {
            oos.writeByte(wordaction.action);
            wordaction.word.writeTo(oos);
        }
    }

    @Override
    public final boolean equals(Object other)
    {
        // instanceof also rejects null. word must be non-null here and in hashCode.
        if(!(other instanceof WordAction)) {
            return false;
        }
        return (this.action == ((WordAction)other).action) && (this.word.equals(((WordAction)other).word));
    }

    public int getAction()
    {
        return this.action;
    }

    public String getActionString()
    {
        if(this.action == ADD) {
            return "add";
        }
        if(this.action == REMOVE) {
            return "remove";
        }
        if(this.action == UPDATE) {
            return "update";
        }
        // Reached only by a code outside 1–3, which is possible for actions read from a stream.
        Checks.checkCondition(this, false, "invalid action");
        return null;
    }

    public Word getWord()
    {
        return this.word;
    }

    @Override
    public final int hashCode()
    {
        // For example, the same word with ADD and with REMOVE gives hashes that differ by 1.
        return 31*this.word.hashCode()+this.action;
    }

    public boolean isAdded()
    {
        return this.action == ADD;
    }

    @Override
    public final String toString()
    {
        return "[Word:"+this.word+", Action:"+this.action+"]";
    }
}
