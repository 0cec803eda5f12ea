/*
 * Package-private holder of a condition's type and related ID, two strings set through either
 * constructor or the setters and read back unchanged.
 */
package com.samsung.android.hostmanager.settings;

class Condition {
    String Type;
    String RelatedID;

    Condition() {
    }

    Condition(String type, String relatedID) {
        this.Type = type;
        this.RelatedID = relatedID;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public void setRelatedID(String RelatedID) {
        this.RelatedID = RelatedID;
    }

    public String getType() {
        return this.Type;
    }

    public String getRelatedID() {
        return this.RelatedID;
    }
}
