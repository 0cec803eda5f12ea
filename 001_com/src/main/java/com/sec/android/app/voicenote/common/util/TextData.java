package com.sec.android.app.voicenote.common.util;

import java.io.Serializable;

public class TextData implements Comparable<TextData>, Serializable {
    /**
     * Kept fixed so that lists already stored in sttd atoms still deserialize.
     */
    private static final long serialVersionUID = -7074386552926531709L;
    // Candidate texts, one per hypothesis
    public String[] mText;
    // TimeStamp to TextData
    public long timeStamp;
    public double ConfidenceScore;
    // Actual elapsed time
    public long elapsedTime;
    // Type of this class's text
    public int dataType;

    public TextData() {
        // modify this value if need more number of hypothesis
        int numberOfHypo = 10;

        dataType = 0;
        // Each slot stays null until a hypothesis is stored.
        mText = new String[numberOfHypo];
    }

    @Override
    public int compareTo(TextData _data) {
        return Long.compare(this.timeStamp, _data.timeStamp);
    }

    /**
     * Both indexes must lie within mText, 0 to 9 by default.
     */
    public void swapText(int p1, int p2) {
        String temp = this.mText[p1];
        this.mText[p1] = this.mText[p2];
        this.mText[p2] = temp;
    }
}
