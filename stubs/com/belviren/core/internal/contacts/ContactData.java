// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.contacts;

public class ContactData {
    public enum Kind {
        Phone, Email, Address, Birthday, Facebook
    }

    public String address;
    public int isDefault;
    public Kind kind;
    public String label;
    public int type;
    private float mRUScore;
    private String normalizedAddress;
    private float score;

    public float getMRUScore() {
        return mRUScore;
    }

    public void setMRUScore(float mRUScore) {
        this.mRUScore = mRUScore;
    }

    public String getNormalizedAddress() {
        return normalizedAddress;
    }

    public void setNormalizedAddress(String normalizedAddress) {
        this.normalizedAddress = normalizedAddress;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }
}
