/*
 * Public holder of a condition's type and related ID as two strings, set through the constructors
 * or setters and returned unchanged by the getters. It has the same shape as the package-private
 * Condition.
 */
package com.samsung.android.hostmanager.settings;

public class SettingsCondition {
    String Type;
    String RelatedID;

    public SettingsCondition() {
    }

    public SettingsCondition(String type, String relatedID) {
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
