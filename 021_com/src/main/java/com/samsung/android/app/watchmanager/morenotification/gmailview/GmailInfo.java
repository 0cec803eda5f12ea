/*
 * Holds one mail entry's title, summary, link, issued time, id and author name as a plain mutable
 * holder, with a getter and setter for each field and no validation, so a getter returns exactly
 * what the constructor or setter last stored.
 */
package com.samsung.android.app.watchmanager.morenotification.gmailview;

public class GmailInfo {
    private String mTitle;
    private String mSummary;
    private String mLink;
    private long mIssued;
    private String mId;
    private String mAuthorName;

    /**
     * Leaves every String field null and mIssued at 0 until the setters fill them in.
     */
    public GmailInfo() {

    }

    /**
     * Stores each argument unchanged, including null, so getters may return null.
     */
    public GmailInfo(String title, String summary, String link, long issued, String id,
            String authorName) {
        this.mTitle = title;
        this.mSummary = summary;
        this.mLink = link;
        this.mIssued = issued;
        this.mId = id;
        this.mAuthorName = authorName;
    }

    public void setTitle(String input) {
        mTitle = input;
    }

    public void setSummary(String input) {
        mSummary = input;
    }

    public void setLink(String input) {
        mLink = input;
    }

    public void setIssued(long input) {
        mIssued = input;
    }

    public void setId(String input) {
        mId = input;
    }

    public void setAuthorName(String input) {
        mAuthorName = input;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getLink() {
        return mLink;
    }

    public long getIssued() {
        return mIssued;
    }

    public String getId() {
        return mId;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

}
