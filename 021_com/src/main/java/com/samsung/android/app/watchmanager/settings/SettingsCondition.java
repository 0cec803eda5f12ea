package com.samsung.android.app.watchmanager.settings;

/**
 * Holds the same pair as Condition but is public. Values are stored and returned as given, with no
 * checks on the type or the ID.
 */
public class SettingsCondition {

  String Type;
  String RelatedID;
  
  public SettingsCondition() {
  }

  /**
   * @brief Set Type and RelatedID
   * @param aType
   * @param aRelatedID
   */
  public SettingsCondition(String aType, String aRelatedID) {
    this.Type = aType;
    this.RelatedID = aRelatedID;
  }

  
  /**
   * @brief Set Type
   * @param aType
   */
  public void setType(String aType) {
    this.Type = aType;
  }

  /**
   * @brief Set RelatedID
   * @param aRelatedID
   */
  public void setRelatedID(String aRelatedID) {
    this.RelatedID = aRelatedID;
  }

  //--------------------------------------------------------------------------
  // Get Value
  /**
   * @brief Get Type
   * @return Type
   */
  public String getType() {
    return Type;
  }

    
  /**
   * @brief Get RelatedID
   * @return RelatedID
   */
  public String getRelatedID() {
    return RelatedID;
  }

}
