/*
 * Keeps the editable text of a dictation as an ordered list of editor items, such as recognised
 * tokens, single-space white-space items and typed word items, whose strings joined in order form
 * the buffer text. A character position is mapped to an item index and an offset inside that item
 * by adding item lengths from the start. Every range argument is a start position with an
 * exclusive end position. Edits rewrite the items. append and merge also feed new audio results
 * into the held MultiSentenceResult and turn the resulting tokens of its first sentence into
 * items. A version counter rises with edits; the value handed to EditChoices can later be compared
 * with isVersion.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.edit;

import com.ixnotec.dragon.toolkit.recognition.dictation.AlterChoices;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationEditBuffer;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem;
import com.ixnotec.dragon.toolkit.recognition.dictation.EditorItem.Type;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;
import java.util.List;

public final class TokenEditBuffer implements DictationEditBuffer {
    /**
     * Buffer contents in text order; each item's length is its share of the character positions.
     */
    private ArrayList<EditorItem> items;
    /**
     * Tokens longer than this many characters are not inserted.
     */
    private final long maxLength;
    private DictationResult result;
    /**
     * Raised by each editing call, sometimes more than once per call when one edit calls another.
     */
    private long version;

    public final class EditRange {
        public Position start = new Position();
        public Position end = new Position();

        public EditRange() {
        }
    }

    /**
     * A location as item index plus character offset in that item; item equal to items.size() with
     * offset 0 stands for the end of the text.
     */
    public final class Position {
        public int item = 0;
        public int offset = 0;

        public Position() {
        }
    }

    /**
     * Audio start and end times for a character range; -1 marks a bound for which no token was
     * found.
     */
    public final class TimeRange {
        public long endTime = -1;
        public long startTime = -1;

        public TimeRange() {
        }
    }

    public TokenEditBuffer(long maxLength, MultiSentenceResult dr) {
        this.version = 0;
        this.maxLength = maxLength;
        this.items = new ArrayList<>();
        this.result = dr;
        // Only the first sentence's tokens become items, and passing false means no space goes
        // before the first token.
        if (this.result.size() > 0) {
            appendTokens(dr.getSentence(0).getTokens(), false);
        }
    }

    /**
     * Maps character positions start and end to items, e.g. with "Hello", " ", "world" start 3 and
     * end 8 give item 0 offset 3 and item 2 offset 2.
     */
    private EditRange findRange(long start, long end) throws IndexOutOfBoundsException {
        if (start < 0 || end < start) {
            throw new IndexOutOfBoundsException("start is less than 0 or end is less than start!");
        }
        EditRange ret = new EditRange();
        long currentPos = 0;
        for (int i = 0; i < this.items.size(); i++) {
            EditorItem item = this.items.get(i);
            if (start >= currentPos && start < ((long) item.length()) + currentPos) {
                ret.start.item = i;
                ret.start.offset = (int) (start - currentPos);
            }
            // Returning once end is located is enough because start is at most end, so start was
            // found in this or an earlier item.
            if (end >= currentPos && end < ((long) item.length()) + currentPos) {
                ret.end.item = i;
                ret.end.offset = (int) (end - currentPos);
                return ret;
            }
            currentPos += (long) item.length();
        }
        // A position equal to the total text length maps to the end marker item == items.size().
        if (start == currentPos) {
            ret.start.item = this.items.size();
            ret.start.offset = 0;
        }
        if (end == currentPos) {
            ret.end.item = this.items.size();
            ret.end.offset = 0;
        }
        // An unfound start cannot reach here, because start <= end and an end beyond the text
        // throws.
        if (end > currentPos) {
            throw new IndexOutOfBoundsException("end is greater than buffer length!");
        }
        return ret;
    }

    private void incrementVersion() {
        this.version++;
    }

    private void insertItems(int items_index, ArrayList<EditorItem> newItems) {
        this.items.addAll(items_index, newItems);
    }

    private void insertTokens(int start_item, List<? extends Token> newTokens, boolean isNewSentence) {
        // With isNewSentence true the first token gets a leading space; with false it joins
        // whatever precedes it. Later tokens get a space unless the token has a no-space-before
        // directive or the previous one had a no-space-after directive.
        boolean noSpaceAfterPrevious = !isNewSentence;
        if (newTokens != null) {
            int currentItem = start_item;
            for (int tokenIdx = 0; tokenIdx < newTokens.size(); tokenIdx++) {
                // The cast requires every token to be a WordToken.
                WordToken token = (WordToken) newTokens.get(tokenIdx);
                boolean hasNoSpace = token.hasNoSpaceBeforeDirective();
                // stop at the first token that alone exceeds the maximum length
                if ((long) token.length() > this.maxLength) {
                    // Tokens already added stay, so the list may be inserted only in part.
                    return;
                }
                if (hasNoSpace || noSpaceAfterPrevious) {
                    int currentItem2 = currentItem;
                    this.items.add(currentItem, token);
                    currentItem = currentItem2 + 1;
                } else {
                    this.items.add(currentItem, new TextItem(" ", Type.WHITE_SPACE));
                    int currentItem3 = currentItem + 1;
                    this.items.add(currentItem3, token);
                    currentItem = currentItem3 + 1;
                }
                noSpaceAfterPrevious = token.hasNoSpaceAfterDirective();
            }
        }
    }

    private void appendTokens(List<? extends Token> newTokens, boolean isNewSentence) {
        insertTokens(this.items.size(), newTokens, isNewSentence);
    }

    /**
     * Same walk as findRange for one position, e.g. 7 in "Hello", " ", "world" gives item 2 offset
     * 1; n equal to the text length gives the end marker.
     */
    private Position positionAt(long n) throws IndexOutOfBoundsException {
        if (n < 0) {
            throw new IndexOutOfBoundsException("Position is less than 0!");
        }
        Position ret = new Position();
        int i = 0;
        long size = 0;
        while (i < this.items.size()) {
            EditorItem item = this.items.get(i);
            if (n < size || n >= ((long) item.length()) + size) {
                size += (long) item.length();
                i++;
            } else {
                ret.item = i;
                ret.offset = (int) (n - size);
                return ret;
            }
        }
        if (n != size) {
            throw new IndexOutOfBoundsException("Position is greater than buffer length!");
        }
        ret.item = this.items.size();
        ret.offset = 0;
        return ret;
    }

    /**
     * Takes character positions and returns audio times. startTime comes from the first token at
     * or after startTime, else the end of the last token before it. endTime comes from the last
     * token starting before endTime, else the start of the next token. E.g. Hello (0-400 ms) and
     * world (450-900 ms) at characters 0 and 6, range 6..11 gives 450..900.
     */
    private TimeRange timeRangeOf(long startTime, long endTime) {
        if (startTime < 0 || endTime < startTime) {
            throw new IndexOutOfBoundsException("start is less than 0 or end is less than start!");
        }
        TimeRange ret = new TimeRange();
        long currentPos = 0;
        Token before = null;
        Token lastToken = null;
        Token after = null;
        Token nextToken = null;
        int i = 0;
        while (i < this.items.size()) {
            EditorItem item = this.items.get(i);
            if (item.getType() == Type.TOKEN) {
                if (currentPos < startTime) {
                    before = (Token) item;
                }
                if (currentPos >= startTime && after == null) {
                    after = (Token) item;
                }
                if (currentPos < endTime) {
                    lastToken = (Token) item;
                }
                // The walk stops at the first token at or after endTime, so the length check below
                // fires only when it ran off the end of the text.
                if (currentPos >= endTime) {
                    nextToken = (Token) item;
                    break;
                }
            }
            currentPos += (long) item.length();
            i++;
        }
        if (endTime > currentPos) {
            throw new IndexOutOfBoundsException("end is greater than buffer length!");
        }
        if (after != null) {
            ret.startTime = after.getStartTime();
        } else if (before != null) {
            ret.startTime = before.getEndTime();
        }
        if (lastToken != null) {
            ret.endTime = lastToken.getEndTime();
        } else if (nextToken != null) {
            ret.endTime = nextToken.getStartTime();
        }
        return ret;
    }

    private AlterChoices buildChoices(long start, long length) {
        // The second argument is an end position, so both bounds are converted with positionAt.
        Position startPos = positionAt(start);
        Position endPos = positionAt(length);
        EditChoices ret = new EditChoices(this, this.result.size(), start, length, this.version);
        int itemIndex;
        // A start inside an item adds just the cut part as a word, e.g. 2..4 in "Hello" adds "ll".
        if (startPos.offset != 0) {
            itemIndex = startPos.item + 1;
            String startText = this.items.get(startPos.item).toString();
            int startStop = startPos.item == endPos.item ? endPos.offset : startText.length();
            ret.addItem(new TextItem(startText.substring(startPos.offset, startStop), Type.WORD));
        } else {
            itemIndex = startPos.item;
        }
        for (int i = itemIndex; i <= endPos.item - 1; i++) {
            EditorItem editorItem = this.items.get(i);
            switch (editorItem.getType()) {
                case WORD:
                case WHITE_SPACE:
                    ret.addItem(this.items.get(i));
                    break;
                // A whole token is not added as an item; instead, for each sentence that has
                // tokens in that token's time span, those tokens go to the choices under that
                // sentence index.
                case TOKEN:
                    Token token = (Token) this.items.get(i);
                    for (int sentIdx = 0; sentIdx < this.result.size(); sentIdx++) {
                        ArrayList<Token> tks = ((TokenSentence) this.result.sentenceAt(sentIdx)).tokensInRange(token.getStartTime(), token.getEndTime());
                        if (!tks.isEmpty()) {
                            ret.setChoiceTokens(sentIdx, tks);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The trailing partial item is added only if it was not already cut out together with the
        // start above.
        if (endPos.offset != 0 && (startPos.offset == 0 || endPos.item != startPos.item)) {
            ret.addItem(new TextItem(this.items.get(endPos.item).toString().substring(0, endPos.offset), Type.WORD));
        }
        ret.removeDuplicates();
        return ret;
    }

    public final void replaceItems(long start, long length, ArrayList<EditorItem> newItems) {
        // The start is resolved before delete changes the list; when it falls inside an item,
        // delete keeps that item's leading part, so the new items go one index later.
        Position startPos = positionAt(start);
        delete(start, length);
        if (startPos.offset == 0) {
            insertItems(startPos.item, newItems);
        } else {
            insertItems(startPos.item + 1, newItems);
        }
    }

    public final boolean isVersion(long version) {
        return version == this.version;
    }

    @Override
    public final void append(byte[] newDR) throws IllegalArgumentException {
        // The version rises even when the parsed result turns out empty.
        incrementVersion();
        DictationResult newDictResult = DictationResultManager.createDictationResult(newDR);
        if (newDictResult.size() > 0) {
            long originalEndTimeMs = 0;
            if (this.result.size() > 0) {
                // The end time of sentence 0 before appending marks where the new tokens begin.
                originalEndTimeMs = this.result.sentenceAt(0).getEndTime();
            }
            this.result.append(newDictResult);
            TokenSentence newSentence = (TokenSentence) this.result.sentenceAt(0);
            if (newSentence.size() > 0) {
                List<Token> tokens = newSentence.tokensInRange(originalEndTimeMs, newSentence.getEndTime());
                if (this.items.size() > 0) {
                    EditorItem lastItem = this.items.get(this.items.size() - 1);
                    // Spacing before the first new token depends on the last item: after white
                    // space or on an empty buffer none is added, after a token one is added unless
                    // it has a no-space-after directive, and after typed text one is always added.
                    if (lastItem.getType() != Type.WHITE_SPACE) {
                        if (lastItem.getType() == Type.TOKEN) {
                            appendTokens(tokens, !((Token) lastItem).hasNoSpaceAfterDirective());
                            return;
                        } else {
                            appendTokens(tokens, true);
                            return;
                        }
                    }
                }
                appendTokens(tokens, false);
            }
        }
    }

    @Override
    public final void delete(long position) throws IndexOutOfBoundsException {
        // Deletes the single character at position as the range [position, position+1).
        delete(position, 1 + position);
    }

    @Override
    public final void delete(long start, long length) throws IndexOutOfBoundsException, IllegalArgumentException {
        // length here is the exclusive end position.
        if (start >= length) {
            throw new IllegalArgumentException("The indicated range is invalid. The range is treated as [start, end), therefore start cannot be greater or equal to end.");
        }
        incrementVersion();
        EditRange r = findRange(start, length);
        // A start at the very end of the text leaves nothing to delete and is reported as out of
        // bounds.
        if (r.start.item == this.items.size()) {
            throw new IndexOutOfBoundsException("Index out of bounds!");
        } else if (r.end.item == r.start.item) {
            // A range inside one item, e.g. [1,3) in "Hello", rewrites it as the word item "Hlo";
            // a token edited this way becomes plain typed text.
            String currentItem = this.items.get(r.end.item).toString();
            this.items.set(r.end.item, new TextItem(currentItem.substring(0, r.start.offset) + currentItem.substring(r.end.offset), Type.WORD));
        } else {
            int startingItem = r.start.item;
            int endingItem = r.end.item;
            EditorItem item = this.items.get(r.start.item);
            // A start inside an item keeps its leading part and moves the removal to the next
            // item; a start at offset 0 removes the whole start item.
            if (r.start.offset != 0) {
                String itemText = item.toString();
                this.items.set(r.start.item, new TextItem(itemText.substring(0, r.start.offset), Type.WORD));
                startingItem++;
            }
            if (r.end.item != this.items.size()) {
                item = this.items.get(r.end.item);
                // The end item keeps only the text after the end offset; at offset 0 it stays
                // whole because subList's end is exclusive.
                if (r.end.offset != 0) {
                    String itemText = item.toString();
                    this.items.set(r.end.item, new TextItem(itemText.substring(r.end.offset), Type.WORD));
                }
            }
            if (startingItem < endingItem) {
                this.items.subList(startingItem, endingItem).clear();
            }
        }
    }

    @Override
    public final AlterChoices getChoices(long start, long length) throws IndexOutOfBoundsException, IllegalArgumentException {
        if (start >= length) {
            throw new IllegalArgumentException("The indicated range is invalid. The range is treated as [start, end), therefore start cannot be greater or equal to end.");
        } else if (start < 0 || start > length() || length < 0 || length > length()) {
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");
        } else {
            return buildChoices(start, length);
        }
    }

    @Override
    public final EditorItem[] getItems() {
        // A new array on each call, holding the same item objects as the buffer.
        return this.items.toArray(new EditorItem[this.items.size()]);
    }

    @Override
    public final void insert(long position, char c) throws IndexOutOfBoundsException {
        if (position < 0 || position > length()) {
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");
        }
        insert(position, Character.toString(c));
    }

    @Override
    public final void insert(long position, String s) throws IndexOutOfBoundsException {
        // Null or empty text changes nothing, not even the version.
        if (s != null && s.length() != 0) {
            incrementVersion();
            Position pos = positionAt(position);
            int currentItem = pos.item;
            // Inserting inside an item merges that item's text with s and removes it, so all of it
            // is re-split below and a token there becomes plain words.
            if (pos.offset != 0) {
                String currentItemString = this.items.get(pos.item).toString();
                s = currentItemString.substring(0, pos.offset) + s + currentItemString.substring(pos.offset);
                this.items.remove(pos.item);
            }
            // split the text into word and single-space items
            int nextSpace = s.indexOf(" ");
            int previousSpace = 0;
            // Each space becomes its own white-space item and each run between spaces a word item,
            // e.g. "a  b" gives "a", " ", " ", "b".
            while (nextSpace != -1) {
                if (nextSpace == previousSpace) {
                    this.items.add(currentItem, new TextItem(" ", Type.WHITE_SPACE));
                    currentItem++;
                } else if (nextSpace > previousSpace) {
                    this.items.add(currentItem, new TextItem(s.substring(previousSpace, nextSpace), Type.WORD));
                    currentItem++;
                    this.items.add(currentItem, new TextItem(" ", Type.WHITE_SPACE));
                    currentItem++;
                }
                previousSpace = nextSpace + 1;
                nextSpace = s.indexOf(" ", previousSpace);
            }
            if (previousSpace < s.length()) {
                this.items.add(currentItem, new TextItem(s.substring(previousSpace), Type.WORD));
            }
        }
    }

    @Override
    public final long length() {
        // Recomputed from the whole joined text on each call, so the cost grows with the buffer
        // size.
        return (long) toString().length();
    }

    @Override
    public final void merge(byte[] result, long start, long length) throws IllegalArgumentException {
        // length is the exclusive end and must not pass the end of the text.
        if (start < 0 || length > length() || start >= length) {
            throw new IllegalArgumentException("Invalid start or end position");
        }
        incrementVersion();
        // Audio times are read before delete removes the tokens that carry them; with no tokens at
        // all in the buffer startTime stays -1, and the result's merge then throws
        // IllegalArgumentException.
        TimeRange timeRange = timeRangeOf(start, length);
        delete(start, length);
        DictationResult newDictResult = DictationResultManager.createDictationResult(result);
        long originalStartTimeMs;
        long originalEndTimeMs;
        if (newDictResult.size() > 0) {
            originalStartTimeMs = timeRange.startTime;
            // New tokens are taken to run from the old start time to that time plus the end time
            // of the new result's first sentence.
            originalEndTimeMs = timeRange.startTime + newDictResult.sentenceAt(0).getEndTime();
            this.result.merge(newDictResult, timeRange.startTime, timeRange.endTime);
            TokenSentence newSentence = (TokenSentence) this.result.sentenceAt(0);
            if (newSentence.size() > 0) {
                List<Token> tokens = newSentence.tokensInRange(originalStartTimeMs, originalEndTimeMs);
                // The insertion point is looked up again in the shortened buffer, after the
                // deleted range is gone.
                int insertionItem = positionAt(start).item;
                // Same spacing rule as append, judged by the item just before the insertion point;
                // at the start of the text no space is added.
                if (insertionItem > 0) {
                    EditorItem prevToken = this.items.get(insertionItem - 1);
                    if (prevToken.getType() != Type.WHITE_SPACE) {
                        if (prevToken.getType() == Type.TOKEN) {
                            insertTokens(insertionItem, tokens, !((Token) prevToken).hasNoSpaceAfterDirective());
                        } else {
                            insertTokens(insertionItem, tokens, true);
                        }
                    } else {
                        insertTokens(insertionItem, tokens, false);
                    }
                } else {
                    insertTokens(insertionItem, tokens, false);
                }
            }
            if (timeRange.startTime == -1) {
                timeRange.startTime = this.result.sentenceAt(0).getStartTime();
            }
            if (timeRange.endTime == -1) {
                timeRange.endTime = this.result.sentenceAt(0).getEndTime();
            }
            return;
        }
        timeRange.startTime = 0;
        timeRange.endTime = 0;
    }

    @Override
    public final void replace(long start, long length, String s) throws IndexOutOfBoundsException {
        // length is the exclusive end; delete and insert each raise the version again.
        long numChars = length();
        if (start < 0 || start > numChars || length < 0 || length > numChars) {
            throw new IndexOutOfBoundsException("Indicated position is out of bounds.");
        }
        incrementVersion();
        delete(start, length);
        insert(start, s);
    }

    @Override
    public final String toString() {
        if (this.items.size() == 0) {
            return "";
        }
        String ret = new String();
        for (int i = 0; i < this.items.size(); i++) {
            ret = ret + this.items.get(i).toString();
        }
        return ret;
    }

    /**
     * Applies a whole new text by changing only the part that differs from the current text, so
     * items outside that part, tokens included, are kept.
     */
    @Override
    public final void update(String text) throws IllegalArgumentException {
        if (text == null) {
            throw new IllegalArgumentException("text cannot be null.");
        }
        incrementVersion();
        String currentString = toString();
        CharSequence oldBuffer = currentString.subSequence(0, currentString.length());
        CharSequence newBuffer = text.subSequence(0, text.length());
        // find the common prefix and suffix, then apply the changed middle part
        int diffStart = 0;
        int oldEnd = oldBuffer.length();
        int newEnd = newBuffer.length();
        int minLength = oldEnd;
        if (oldEnd > newEnd) {
            minLength = newEnd;
        }
        int i = 0;
        while (i < minLength && oldBuffer.charAt(i) == newBuffer.charAt(i)) {
            diffStart++;
            i++;
        }
        int diffEnd = 0;
        oldEnd--;
        newEnd--;
        // The suffix scan is bounded by minLength but may overlap the prefix, which the clamping
        // and length check below correct.
        while (diffEnd < minLength && oldBuffer.charAt(oldEnd - diffEnd) == newBuffer.charAt(newEnd - diffEnd)) {
            diffEnd++;
        }
        int oldDiffEnd = oldEnd - diffEnd;
        int newDiffEnd = newEnd - diffEnd;
        // E.g. "cat sat" to "cat mat": prefix 4, suffix 2, so oldEnd and newEnd are both 1 and
        // replace(4, 5, "m") runs.
        oldEnd = (oldDiffEnd - diffStart) + 1;
        if (oldEnd < 0) {
            oldEnd = 0;
        }
        newEnd = (newDiffEnd - diffStart) + 1;
        if (newEnd < 0) {
            newEnd = 0;
        }
        // Corrects overlap, e.g. "aa" to "aaa": both lengths clamp to 0, the check fails, newEnd
        // becomes 1 and "a" is inserted at 2.
        if (newBuffer.length() != (oldBuffer.length() - oldEnd) + newEnd) {
            if (oldBuffer.length() > newBuffer.length()) {
                oldEnd = oldBuffer.length() - newBuffer.length();
            } else {
                newEnd = newBuffer.length() - oldBuffer.length();
            }
        }
        if (oldEnd == 0 && newEnd == 0) {
            return;
        }
        // delete, insert or replace is chosen by whether the old or the new middle part is empty.
        if (newEnd == 0) {
            delete((long) diffStart, ((long) oldEnd) + ((long) diffStart));
        } else if (oldEnd == 0) {
            insert((long) diffStart, text.substring(diffStart, newEnd + diffStart));
        } else {
            replace((long) diffStart, ((long) oldEnd) + ((long) diffStart), text.substring(diffStart, newEnd + diffStart));
        }
    }
}
