/*
 * Package-private pair of a type string and a related ID string. The two-argument constructor or
 * the setters fill it, and the getters read it back; no value is checked.
 */
package com.samsung.android.gear2plugin.settings;

class Condition {
    String Type;
    String RelatedID;
    
    /**
     * Leaves both fields null until the setters are called.
     */
    Condition()
    {
        
    }
    Condition(String type, String relatedID)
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
