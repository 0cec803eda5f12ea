/*
 * Holds one entry of a contact (a phone number, email, postal address or similar, chosen by kind),
 * with its label, numeric type, default flag and two float scores, and converts it to and from a
 * JSON object. fromJson fills every field with lenient opt reads, so missing keys become defaults,
 * and it maps the kind string back to the enum through setKind(String). toJson writes the fields
 * back, leaving out null strings and NaN scores. getTypeString reads kind and type together, so
 * both should be set before it is called.
 */
package com.samsung.svoicedatas.model.items;

import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactComponent extends ModelObject {

    /**
     * Key names shared by fromJson and toJson; renaming one changes the JSON format in both
     * directions.
     */
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_IS_DEFAULT = "isDefault";
    private static final String KEY_KIND = "kind";
    private static final String KEY_LABEL = "label";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MRU_SCORE = "MRUScore";
    private static final String KEY_NORMALIZED_ADDRESS = "normalizedAddress";
    private static final String KEY_SCORE = "score";

    /**
     * Labels returned by getTypeString; OTHER is the fallback for any kind and type pair that no
     * case matches.
     */
    private static final String TYPE_MOBILE = "MOBILE";
    private static final String TYPE_WORK = "WORK";
    private static final String TYPE_HOME = "HOME";
    private static final String TYPE_OTHER = "OTHER";


    private String address;
    /**
     * Int flag rather than boolean; optInt gives 0 when the key is absent.
     */
    private int isDefault = 0;
    /**
     * Starts as Unspecified, and setKind(String) also falls back to it, so kind is only null if
     * setKind(TYPE_COMPONENT_KIND) is passed null.
     */
    private TYPE_COMPONENT_KIND kind = TYPE_COMPONENT_KIND.Unspecified;
    private String label;
    private int type = 0;
    /**
     * optDouble returns NaN for a missing or non-numeric key, so after fromJson either score can
     * be NaN rather than 0.
     */
    private float MRUScore = 0;
    private String normalizedAddress;
    private float score = 0;

    /**
     * The constant names are also the only strings setKind(String) accepts, matched
     * case-sensitively.
     */
    public enum TYPE_COMPONENT_KIND {
        Phone,
        Email,
        Address,
        BirthDay,
        FaceBook,
        Unspecified
    }

    @Override
    public boolean fromJson(JSONObject object) {
        // optString turns an absent key into an empty string, not null, so a null string field
        // that goes through toJson and fromJson comes back as "".
        address = object.optString(KEY_ADDRESS);
        isDefault = object.optInt(KEY_IS_DEFAULT);
        setKind(object.optString(KEY_KIND));
        label = object.optString(KEY_LABEL);
        type = object.optInt(KEY_TYPE);
        // Example: JSON without "MRUScore" makes optDouble return NaN, which stays NaN as a float
        // and is then skipped by toJson.
        MRUScore = new Double(object.optDouble(KEY_MRU_SCORE)).floatValue();
        normalizedAddress = object.optString(KEY_NORMALIZED_ADDRESS);
        score = new Double(object.optDouble(KEY_SCORE)).floatValue();
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject retObject = new JSONObject();
        try {
            retObject.putOpt(KEY_ADDRESS, address);
            retObject.putOpt(KEY_IS_DEFAULT, isDefault);
            // The enum value is stored as is; setKind(String) is what maps its name back when the
            // JSON is read.
            retObject.putOpt(KEY_KIND, kind);
            retObject.putOpt(KEY_LABEL, label);
            retObject.putOpt(KEY_TYPE, type);
            // org.json rejects NaN numbers with a JSONException; without this guard the empty
            // catch would swallow it and every key after this one would be missing from the
            // result.
            if (!Float.isNaN(MRUScore)) {
                retObject.putOpt(KEY_MRU_SCORE, MRUScore);
            }
            retObject.putOpt(KEY_NORMALIZED_ADDRESS, normalizedAddress);
            if (!Float.isNaN(score)) {
                retObject.putOpt(KEY_SCORE, score);
            }
        } catch (JSONException e) {
        }
        return retObject;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public TYPE_COMPONENT_KIND getKind() {
        return kind;
    }

    public void setKind(TYPE_COMPONENT_KIND kind) {
        this.kind = kind;
    }

    /**
     * Exact, case-sensitive match on the enum names: "Email" gives Email, while "email", "" or
     * null give Unspecified.
     */
    public void setKind(String kindString) {
        TYPE_COMPONENT_KIND newKind;
        if(TYPE_COMPONENT_KIND.Phone.name().equals(kindString)) {
            newKind = TYPE_COMPONENT_KIND.Phone;
        } else if (TYPE_COMPONENT_KIND.Email.name().equals(kindString)) {
            newKind = TYPE_COMPONENT_KIND.Email;
        } else if (TYPE_COMPONENT_KIND.Address.name().equals(kindString)) {
            newKind = TYPE_COMPONENT_KIND.Address;
        } else if (TYPE_COMPONENT_KIND.BirthDay.name().equals(kindString)) {
            newKind = TYPE_COMPONENT_KIND.BirthDay;
        } else if (TYPE_COMPONENT_KIND.FaceBook.name().equals(kindString)) {
            newKind = TYPE_COMPONENT_KIND.FaceBook;
        } else
            newKind = TYPE_COMPONENT_KIND.Unspecified;
        this.kind = newKind;

    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    // Maps the numeric type to a label; the meaning of each number depends on the kind.
    public String getTypeString(){
        String retString = TYPE_OTHER;
        // Example: kind Phone with type 2 gives MOBILE; kind Email with type 2 gives OTHER because
        // Email has no case 2; BirthDay, FaceBook and Unspecified always give OTHER.
        if (kind == TYPE_COMPONENT_KIND.Phone) {
            switch (type) {
                case 1:
                    retString = TYPE_HOME;
                    break;
                case 2:
                    retString = TYPE_MOBILE;
                    break;
                case 3:
                    retString = TYPE_WORK;
                    break;
            }
        }
        else if (kind == TYPE_COMPONENT_KIND.Address){
            // For Address the value 2 means WORK, whereas Phone and Email use 3 for WORK.
            switch (type) {
                case 1:
                    retString = TYPE_HOME;
                    break;
                case 2:
                    retString = TYPE_WORK;
                    break;
            }
        }
        else if (kind == TYPE_COMPONENT_KIND.Email) {
            switch (type) {
                case 1:
                    retString = TYPE_HOME;
                    break;
                case 3:
                    retString = TYPE_WORK;
                    break;
            }
        }
        return retString;
    }


    public void setType(int type) {
        this.type = type;
    }

    public float getMRUScore() {
        return MRUScore;
    }

    public void setMRUScore(float mruScore) {
        MRUScore = mruScore;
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
}
