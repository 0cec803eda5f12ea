/*
 * Holds a fixed number of alternative edit choices for the range start to end of a
 * TokenEditBuffer. The choices are filled by addItem, which adds a shared item to every choice,
 * and by setChoiceTokens, which adds tokens to one choice; removeDuplicates then prunes them.
 * choose writes the picked choice back only while the buffer still reports the version captured at
 * construction. The modified flag is true only between a duplicate pass and the next change, so
 * removeDuplicates does work just once per round of edits.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoice;
import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoices;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

final class EditChoices implements AlterChoices
{

    private ArrayList<AlterChoice> choices;
    private TokenEditBuffer buffer;
    private long start, end;
    private boolean modified;
    private final long bufferVersion;

    public EditChoices(TokenEditBuffer dictBuffer, int choice_count, long start, long end, long version)
    {
        modified = false;
        bufferVersion = version;
        // The list starts with one empty EditChoice per slot, so choice_count of zero yields no
        // choices and a negative count makes the ArrayList constructor throw.
        choices = new ArrayList<AlterChoice>(choice_count);
        for (int i = 0; i < choice_count; i++)
        {
            choices.add(i, new EditChoice());
        }
        buffer = dictBuffer;
        this.start = start;
        this.end = end;
    }

    public void removeDuplicates()
    {
        // Each call to addItem or setChoiceTokens clears modified, so the pass runs again after
        // new content arrives.
        if (!modified)
        {
            if (choices.size() > 1)
            {
                ArrayList<AlterChoice> tempChoices = new ArrayList<AlterChoice>();
                ArrayList<String> strChoices = new ArrayList<String>();

                // The first choice is always kept, and later ones are kept only if their rendered
                // text is new, in their original order. For example, "a b", "a c", "a b" becomes
                // "a b", "a c".
                tempChoices.add(choices.get(0));
                strChoices.add(choices.get(0).toString());
                for (int i = 1; i < choices.size(); i++)
                {
                    AlterChoice currChoice = choices.get(i);
                    if (!strChoices.contains(currChoice.toString()))
                    {
                        tempChoices.add(currChoice);
                        strChoices.add(currChoice.toString());
                    }
                }

                // After pruning, indexes shift, so setChoiceTokens and choose address positions in
                // the pruned list.
                choices = tempChoices;
                modified = true; // this prevents duplicates from removed more
                // than once
            }
        }
    }

    public void setChoiceTokens(int choiceIndex, ArrayList<Token> tokens)
    {
        modified = false;
        // The cast holds because the constructor fills the list only with EditChoice objects and
        // pruning keeps those same objects. A bad index throws from ArrayList.get.
        EditChoice choice = (EditChoice)choices.get(choiceIndex);
        choice.applyTokens(tokens);
    }

    // add an editor item to all choices
    public void addItem(EditorItem item)
    {
        modified = false;
        for (AlterChoice c : choices)
        {
            EditChoice editChoice = (EditChoice)c;
            // The same item instance is added to every choice rather than one copy per choice.
            editChoice.addItem(item);
        }
    }

    // implemented AlterChoices methods
    @Override
    public final void choose(int index)
    {
        EditChoice chosen;
        if (index >= 0 && index < choices.size())
            chosen = (EditChoice)choices.get(index);
        else
            throw new IndexOutOfBoundsException("Index provided is not within range.");

        // A matching version guards against writing a stale range after the buffer was edited
        // since this object was made.
        if (buffer.isVersion(bufferVersion))
        {
            buffer.replaceItems(start, end, chosen.getItems());
        }
        else
        {
            throw new IllegalStateException("The DictationEditBuffer has been modified since this AlterChoices object was created.");
        }
    }

    @Override
    public final AlterChoice getChoiceAt(int index)
    {
        if (index < 0 || index >= choices.size())
        {
            return null;
        }
        return choices.get(index);
    }

    @Override
    public final int size()
    {
        return choices.size();
    }

    @Override
    public final String[] toStringArray()
    {
        String[] choiceStrings = new String[size()];
        // The loop stays within range, so getChoiceAt never returns null here.
        for (int i = 0; i < size(); i++)
        {
            choiceStrings[i] = getChoiceAt(i).toString();
        }
        return choiceStrings;
    }

}
