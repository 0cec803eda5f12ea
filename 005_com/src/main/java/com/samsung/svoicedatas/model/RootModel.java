/*
 * Defines the header that every message model shares, and its JSON form: sender, root type, detail
 * type, timestamp and version, each under a short key. Subclasses in this package set r_type and
 * d_type directly in their constructors, which run after this one, and add their own payload on
 * top of fromJson and toJson. The detail enum read back depends on the root type, so the single
 * d_type field holds values from four different enums.
 */
package com.samsung.svoicedatas.model;

import com.samsung.svoicedatas.ModelDataManager;
import com.samsung.svoicedatas.ModelObject;

import org.json.JSONException;
import org.json.JSONObject;

public class RootModel extends ModelObject {

    public static final String KEY_SENDER = "r_snd";
    public static final String KEY_TYPE = "r_type";
    public static final String KEY_TYPE_DETAIL = "d_type";
    public static final String KEY_TIME_STAMP = "r_tm";
    public static final String KEY_VERSION_V2 = "r_ver";
    public static final String KEY_DETAILES = "more_data";

    long time_stamp = 0;
    /**
     * Stays -1 only until the constructor copies ModelDataManager's version; a parsed r_ver
     * replaces it.
     */
    private int m_ver = -1;
    /**
     * Sender of this model. The constructor sets it and a parsed message replaces it.
     */
    private String r_snd = null;


    public enum TYPE_VALUES {
        INFO,
        ACTION,
        RESPONSE,
        ERROR,
        UNKNOWN
    }

    public enum TYPE_INFO_DETAIL_VALUES {
        NOT_SET,

        STATE_CHANGE,
        GENERAL_INFO,
        GENERAL_CORE_INFO,
        APP_LIST_INFO,

        VC_SETTINGS
    }

    public enum TYPE_ACTION_DETAIL_VALUES {
        NOT_SET,

        DISPLAY_MESSAGE,
        USER_MESSAGE,
        SHOW_WIDGET,
        INTENT,
        OPEN_APP,

        MIC_CLICK_EVENT,
        SEND_COMMAND,
    }

    public enum TYPE_RESPONSE_DETAIL_VALUES {
        WIDGET_CLICK_EVENT,
    }

    public enum TYPE_ERROR_DETAIL_VALUES {
        ERROR_FOUND
    }

    TYPE_VALUES r_type;
    /**
     * Typed Enum<?> because its enum class follows r_type; for example, INFO pairs with
     * TYPE_INFO_DETAIL_VALUES.
     */
    Enum<?>     d_type;

    public RootModel() {
        super();
        // New models are stamped with their creation time in milliseconds; parsing overwrites this
        // with the message's r_tm.
        time_stamp = System.currentTimeMillis();
        r_type = TYPE_VALUES.UNKNOWN;
        d_type = TYPE_ACTION_DETAIL_VALUES.NOT_SET;

        m_ver = ModelDataManager.getVersion();
        r_snd = getUuid();
    }

    public void             setRootType(TYPE_VALUES r_t) {
        r_type = r_t;
    }

    public TYPE_VALUES      getRootType() {
        return r_type;
    }

    /**
     * Only action detail values can be set here; other detail kinds come from subclass
     * constructors or fromJson.
     */
    public void             setDetailedType(TYPE_ACTION_DETAIL_VALUES d_t) {
        d_type = d_t;
    }

    public Enum<?>          getDetailedType() {
        return d_type;
    }

    @Override
    public boolean fromJson(JSONObject object) {
        if(object != null) {
            try {
                // r_type, r_snd and r_tm are required. A missing key or an unknown type name such
                // as "FOO" is logged and false is returned, yet fields assigned before the failing
                // step keep their new values.
                r_type = TYPE_VALUES.valueOf(object.getString(KEY_TYPE));
                r_snd = object.getString(KEY_SENDER);
                time_stamp = object.getLong(KEY_TIME_STAMP);

                // UNKNOWN has no case, so d_type keeps its prior value, NOT_SET or a subclass
                // default.
                switch (r_type) {
                    case ACTION:
                        d_type = TYPE_ACTION_DETAIL_VALUES.valueOf(object.getString(KEY_TYPE_DETAIL));
                        break;
                    case INFO:
                        d_type = TYPE_INFO_DETAIL_VALUES.valueOf(object.getString(KEY_TYPE_DETAIL));
                        break;
                    case ERROR:
                        d_type = TYPE_ERROR_DETAIL_VALUES.valueOf(object.getString(KEY_TYPE_DETAIL));
                        break;
                    case RESPONSE:
                        d_type = TYPE_RESPONSE_DETAIL_VALUES.valueOf(object.getString(KEY_TYPE_DETAIL));
                        break;
                }

                try {
                    // An absent r_ver leaves m_ver at the constructor's value.
                    m_ver = object.getInt(KEY_VERSION_V2);
                } catch (JSONException e1) {
                    // the version field is optional
                }
                return true;
            }   catch (JSONException e) {
                printExceptionLogs(e);
            } catch (NullPointerException e1) {
                printExceptionLogs(e1);
            } catch (java.lang.IllegalArgumentException e2) {
                printExceptionLogs(e2);
            }
        }
        return false;
    }

    @Override
    public JSONObject toJson() {
        JSONObject retObj = new JSONObject();
        if(retObj != null) {
            try {
                // putOpt skips null values, so a null sender leaves r_snd out of the output.
                retObj.putOpt(KEY_TIME_STAMP, time_stamp);
                retObj.putOpt(KEY_TYPE, r_type.name());
                retObj.putOpt(KEY_TYPE_DETAIL, d_type.name());
                retObj.putOpt(KEY_SENDER, r_snd);
                retObj.putOpt(KEY_VERSION_V2, getVersion());
            } catch (JSONException e) {
                printExceptionLogs(e);
            }
        }
        return  retObj;
    }

    @Override
    public int getVersion() {
        return m_ver;
    }

    @Override
    public String getChildPropName() {
        // Key under which nested payload is stored; BubbleRootModel writes its text object under
        // this key.
        return KEY_DETAILES;
    }

    public int getSender() {
        // Hash of the sender string, or -1 when none is set.
        return r_snd != null ? r_snd.hashCode() : -1 ;
    }
}
