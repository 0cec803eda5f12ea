package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoice;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem.Type;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

/**
 * One alternative in an alter session, stored as a sequence of editor items.
 */
final class EditChoice implements AlterChoice
{

    private ArrayList<EditorItem> items;

    public EditChoice()
    {
        items = new ArrayList<EditorItem>();
    }

    public final ArrayList<EditorItem> getItems()
    {
        return items;
    }

    public final void addItem(EditorItem item)
    {
        items.add(item);
    }

    public final void applyTokens(ArrayList<Token> tokens)
    {
        // Some tokens in this choice may already exist in the items.
        // Get their index in the list of existing items

        // There may be more than one of the same token so start looking right
        // to left
        int existing = items.lastIndexOf(tokens.get(0));
        // Counts the leading tokens already present in the items; it stays 0 unless the match runs
        // to the end.
        int i = 0;

        if (existing != -1)
        {
            int matched = 0;
            // keep looking for the first corresponding token
            while (true)
            {
                // The tokens must be non-empty, since tokens.get(0) above throws on an empty list.
                if (existing < items.size())
                {
                    EditorItem item = items.get(existing);
                    if (item.getType() == Type.WHITE_SPACE)
                    {
                        existing++;
                        continue;
                    }
                    if (item.getType() != Type.WORD && matched < tokens.size()
                                    && item.equals(tokens.get(matched)))
                    {
                        existing++;
                        matched++;
                        continue;
                    }
                }
                else
                {
                    // matched tokens only count when the match runs to the end of the items
                    i = matched;
                }
                break;
            }
        }

        // If all tokens match, no need to do anything.
        if (i == tokens.size())
        {
            // if the last item is a whitespace AND the one before is a token,
            // remove the whitespace because the insert point is there and we
            // will
            // capture that in the alter session
            if (items.size() > 1 && items.get(items.size() - 1).getType() == Type.WHITE_SPACE
                            && items.get(items.size() - 2).getType() == Type.TOKEN)
            {
                // Only a whitespace item right after a token is dropped; other trailing items
                // stay.
                items.remove(items.size() - 1);
            }
            return;
        }

        // get the last edit item to check spacing
        EditorItem lastUnchangedItem = null;
        if (items.size() > 0)
        {
            lastUnchangedItem = items.get(items.size() - 1);
        }

        // Check spacing before inserting more to the last item.
        boolean noSpaceBefore = true; // so we don't add one if first token
                                      // directs no
                                      // space
        if (lastUnchangedItem != null)
        {
            // Only a token's no-space-after directive applies; after whitespace or text items,
            // noSpaceBefore stays true and no space is added.
            if (lastUnchangedItem.getType() == Type.TOKEN)
            {
                noSpaceBefore = ((Token)lastUnchangedItem).hasNoSpaceAfterDirective();
            }
        }
        // Some tokens still need to be added
        while (i < tokens.size())
        {
            // Every token still to be added must be a WordToken, or the cast throws.
            WordToken token = (WordToken)tokens.get(i);

            // check token for spacing directive if valid adjust spacing first
            // issue white space item if we are cased to do so

            if (!token.hasNoSpaceBeforeDirective() && !noSpaceBefore)
            {
                // A space goes in only when neither side forbids it; "hello" followed by a
                // no-space-before "," gives "hello,".
                items.add(new TextItem(" ", Type.WHITE_SPACE));
            }
            items.add(token);
            noSpaceBefore = token.hasNoSpaceAfterDirective();
            i++;
        }
    }

    // Implemented AlterChoice methods

    @Override
    public final int size()
    {
        return items.size();
    }

    @Override
    public final EditorItem editorItemAt(int i)
    {
        // Out-of-range indexes give null instead of throwing.
        if (i < 0 || i >= items.size())
        {
            return null;
        }
        return items.get(i);
    }

    @Override
    public final String toString()
    {
        String result = "";

        if (items != null && items.size() != 0)
        {
            result = new String();

            for (int i = 0; i < items.size(); i++)
            {
                result += items.get(i).toString();
            }
        }
        return result;
    }
}
