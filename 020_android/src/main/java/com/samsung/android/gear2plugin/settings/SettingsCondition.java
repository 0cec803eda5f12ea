/*
 * Public pair of a type string and a related ID string, with the same fields and accessors as the
 * package-private Condition. Values come from the constructor or setters and are not checked.
 */
package com.samsung.android.gear2plugin.settings;

public class SettingsCondition {
    String Type;
    String RelatedID;
    
    /**
     * Leaves both fields null until the setters are called.
     */
    public SettingsCondition()
    {
        
    }
    public SettingsCondition(String type, String relatedID)
    {
        Type = type;
        RelatedID = relatedID;
    }

    public void setType(String type)
    {
        Type = type;
    }
    
    public void setRelatedID(String relatedID)
    {
        RelatedID = relatedID;
    }
    
    public String getType()
    {
        return Type;
    }
    
    public String getRelatedID()
    {
        return RelatedID;
    }
}
