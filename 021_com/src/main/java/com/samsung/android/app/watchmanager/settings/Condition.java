/*
 * Holds a condition as two strings, a type and a related ID, set through the two-argument
 * constructor or the setters; the no-argument constructor leaves both null.
 */
package com.samsung.android.app.watchmanager.settings;

class Condition {
  String Type;
  String RelatedID;
  
  Condition() { }
  
  Condition(String aType, String  aRelatedID) {
    this.Type = aType;
    this.RelatedID = aRelatedID;
  }
  
  public void setType(String aType) {
    this.Type = aType;
  }
  public void setRelatedID(String  aRelatedID) {
    this.RelatedID = aRelatedID;
  }
  
  public String getType() {
    return Type;
  }
  public String getRelatedID() {
    return RelatedID;
  }
    
}
