/*
 * Reads device feature settings by reflection on an optional platform feature class and caches
 * them in static fields for the rest of the messaging provider. init must run before any getter
 * gives a meaningful value. It loads the feature class, its singleton and the tag classes once,
 * then reads each setting in two steps: it takes a tag-name constant from a tag class and passes
 * it to one of the reflected getters. When the classes cannot be loaded, the device is marked as
 * not a Sec device and every setting keeps its default.
 */
package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.utils.SAMethodReflector;

import java.lang.reflect.Method;
import java.util.Locale;

public class SAAccessoryConfig {

    public static boolean TMO_CMAS_FEATURE = false;

    private final static String TAG = "GM/AccessoryConfig";

    /**
     * Reflected handles filled by loadCscFeature; the code treats a null value as the class or
     * method being absent.
     */
    private static Class<?> sCscFeatureClass;
    private static Method sCscGetString;
    private static Method sCscGetInteger;

    private static Class<?> sCscFeatureTagContactsClass;
    private static Class<?> sCscFeatureTagMmsClass;
    private static Class<?> sCscFeatureTagRilClass;

    /**
     * Singleton returned by the feature class's static getInstance; init checks it to decide
     * whether loading still needs to run.
     */
    private static Object sCscFeatureInstance;
    private static Method sCscGetEnableStatus;

    /**
     * Codes stored in sCmasProvider; init maps operator strings to them, and several strings can
     * map to the same code.
     */
    public static final int CMAS_PROVIDER_GENERAL = 0;
    public static final int CMAS_PROVIDER_TMO = 1;
    public static final int CMAS_PROVIDER_ATT = 2;
    public static final int CMAS_PROVIDER_VZW = 3;
    public static final int CMAS_PROVIDER_SPR = 4;
    public static final int CMAS_PROVIDER_USC = 5;
    public static final int CMAS_PROVIDER_CHO = 6;
    public static final int CMAS_PROVIDER_TFG = 7;
    public static final int CMAS_PROVIDER_SKT = 8;
    public static final int CMAS_PROVIDER_KT = 9;
    public static final int CMAS_PROVIDER_LGU = 10;

    private static Context sContext;
    private static String sCountryIso;
    /**
     * Stays 0 unless one of the two matching branches at the end of init applies.
     */
    private static int sContactMatchCliDigit = 0;
    /**
     * Starts true and is cleared only when init fails to load the feature classes.
     */
    private static boolean sSecDevice = true;

    private static int sCmasProvider = 0;
    private static Boolean sEnableUnknownAddressToNullInDB = false;
    private static boolean sEnableDualNumber4Korea = false;
    private static String sEnableRTSReject = "";
    private static boolean sEnableDocomoAccountAsDefault = false;

    /**
     * The three tag classes are looked up even when the feature class is missing, but the three
     * getters are resolved only when it is present. getInstance is invoked with a null target
     * because it is static.
     */
    public static void loadCscFeature() {

        sCscFeatureClass = SAMethodReflector.getClass("com.sec.android.app.CscFeature");
        if (null != sCscFeatureClass) {
            Method getInstance = SAMethodReflector.getMethod(sCscFeatureClass, "getInstance", null);
            if (null != getInstance) {
                sCscFeatureInstance = SAMethodReflector.invoke(null, getInstance, null);
            }
        }

        sCscFeatureTagMmsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagMms");
        sCscFeatureTagRilClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagRIL");
        sCscFeatureTagContactsClass = SAMethodReflector.getClass("com.sec.android.app.CscFeatureTagContacts");

        if (null == sCscFeatureClass) {
            return;
        }

        sCscGetString = SAMethodReflector.getMethod(sCscFeatureClass, "getString", String.class);
        sCscGetEnableStatus = SAMethodReflector.getMethod(sCscFeatureClass, "getEnableStatus", String.class);
        sCscGetInteger = SAMethodReflector.getMethod(sCscFeatureClass, "getInteger", String.class);

    }

    /**
     * Caches the context, loads the reflection handles if needed, then reads each setting in turn.
     * The s-cover flag and the attached-state query reach SASyncStateManager only on a successful
     * load, because a failed load returns early.
     */
    public static void init(Context context, boolean scoverSupport) {
        sContext = context;

        // Loading runs only while the instance is missing, so repeated init calls reuse the first
        // successful lookup.
        if (null == sCscFeatureInstance) {
            loadCscFeature();
        }

        // The contacts and RIL tag classes are not part of this check, only the feature class, its
        // instance and the Mms tag class.
        if (null == sCscFeatureInstance ||
            null == sCscFeatureClass ||
            null == sCscFeatureTagMmsClass) {
            Log.d(TAG, "Cannot load CscFeature");
            sSecDevice = false;
            return;
        }

        String CMAS_OPERATOR = (String)SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_CMASOPERATOR");
        String CMASprovider = (String)SAMethodReflector.invoke(sCscFeatureInstance, sCscGetString, CMAS_OPERATOR);
        Log.d(TAG, "operator = " + CMAS_OPERATOR + " CMASprovider " + CMASprovider);

        // A null operator string leaves sCmasProvider unchanged, so it keeps its earlier value (0
        // on the first run). Examples: "us-att-3g" gives CMAS_PROVIDER_ATT (2), "kor_open" gives
        // CMAS_PROVIDER_SKT (8), and any unlisted string gives CMAS_PROVIDER_GENERAL (0).
        if (CMASprovider != null) {
            if (CMASprovider.equals("us-vzw")) {
                sCmasProvider = CMAS_PROVIDER_VZW;
            } else if (CMASprovider.equals("us-usc")) {
                sCmasProvider = CMAS_PROVIDER_USC;
            } else if (CMASprovider.equals("us-spr")) {
                sCmasProvider = CMAS_PROVIDER_SPR;
            } else if (CMASprovider.equals("us-att-lte")) {
                sCmasProvider = CMAS_PROVIDER_ATT;
            } else if (CMASprovider.equals("us-att-3g")) {
                sCmasProvider = CMAS_PROVIDER_ATT;
            } else if (CMASprovider.equals("us-att")) {
                sCmasProvider = CMAS_PROVIDER_ATT;
            } else if (CMASprovider.equals("us-tmo")) {
                sCmasProvider = CMAS_PROVIDER_TMO;
            } else if (CMASprovider.equals("la-cho")) {
                sCmasProvider = CMAS_PROVIDER_CHO;
            } else if (CMASprovider.equals("la-tfg")) {
                sCmasProvider = CMAS_PROVIDER_TFG;
            } else if ("skt".equals(CMASprovider)) {
                sCmasProvider = CMAS_PROVIDER_SKT;
            } else if ("kt".equals(CMASprovider)) {
                sCmasProvider = CMAS_PROVIDER_KT;
            } else if ("lgu".equals(CMASprovider)) {
                sCmasProvider = CMAS_PROVIDER_LGU;
            } else if ("kor_open".equals(CMASprovider)) {
                sCmasProvider = CMAS_PROVIDER_SKT;
            } else {
                sCmasProvider = CMAS_PROVIDER_GENERAL;
            }
        }

        String TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR =
                (String)SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR");
        sEnableUnknownAddressToNullInDB =
                (Boolean)SAMethodReflector.invoke(sCscFeatureInstance, sCscGetEnableStatus, TAG_CSCFEATURE_MESSAGE_CREATENULLDB4EMPTYORIGINATOR);

        String TAG_CSCFEATURE_MESSAGE_ENABLEDUALNUMBER4KOREA =
                (String)SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEDUALNUMBER4KOREA");
        sEnableDualNumber4Korea =
                (Boolean)SAMethodReflector.invoke(sCscFeatureInstance, sCscGetEnableStatus, TAG_CSCFEATURE_MESSAGE_ENABLEDUALNUMBER4KOREA);

        String TAG_CSCFEATURE_MESSAGE_ENABLEDETAILERRORPOPUPWHENSENDING =
                (String)SAMethodReflector.getFieldValue(sCscFeatureTagMmsClass, null, "TAG_CSCFEATURE_MESSAGE_ENABLEDETAILERRORPOPUPWHENSENDING");
        // Stored as the raw string from getString, not as a flag; getEnableRTSReject returns it as
        // is.
        sEnableRTSReject =
                (String)SAMethodReflector.invoke(sCscFeatureInstance, sCscGetString, TAG_CSCFEATURE_MESSAGE_ENABLEDETAILERRORPOPUPWHENSENDING);

        String TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT =
                (String) SAMethodReflector.getFieldValue(sCscFeatureTagRilClass, null, "TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT");
        Integer callerIdMatchDigit =
                (Integer) SAMethodReflector.invoke(sCscFeatureInstance, sCscGetInteger, TAG_CSCFEATURE_RIL_CALLERIDMATCHINGDIGIT);

        String TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM =
                (String) SAMethodReflector.getFieldValue(sCscFeatureTagContactsClass, null, "TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM");
        Boolean isDigitMatchingUsed =
                (Boolean) SAMethodReflector.invoke(sCscFeatureInstance, sCscGetEnableStatus, TAG_CSCFEATURE_CONTACT_ENABLEDYNCALLERIDMATCHINGDIGITWITHAUTOSIM);

        String TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT =
                (String) SAMethodReflector.getFieldValue(sCscFeatureTagContactsClass, null, "TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT");
        sEnableDocomoAccountAsDefault =
                (Boolean) SAMethodReflector.invoke(sCscFeatureInstance, sCscGetEnableStatus, TAG_CSCFEATURE_CONTACT_ENABLEDOCOMOACCOUNTASDEFAULT);

        // The match length comes from PhoneNumberUtils. When the RIL digit setting is anything but
        // -1, it is the min-match value. When the setting is -1 and dynamic matching is enabled,
        // it is getLTNContactsMatchLength(context). When the setting is -1 and matching is
        // disabled, the previous value (0 initially) stays.
        if (Integer.valueOf(callerIdMatchDigit).intValue() != -1) {
            sContactMatchCliDigit = (Integer) SAMethodReflector.invoke(null,
                    SAMethodReflector.getMethod(PhoneNumberUtils.class, "getMinMatch"));
        } else if (isDigitMatchingUsed) {
            sContactMatchCliDigit = (Integer) SAMethodReflector.invoke(null,
                    SAMethodReflector.getMethod(PhoneNumberUtils.class, "getLTNContactsMatchLength", Context.class), context);
        }

        SASyncStateManager.setEnableSCoverView(scoverSupport);

        SASyncStateManager.getAttachedState(context, true);
    }

    public static boolean isSecDevice() {
        return sSecDevice;
    }

    /**
     * True for provider codes 8, 9 and 10. The "kor_open" string also qualifies, because init maps
     * it to SKT.
     */
    public static boolean isKORCMASFeatureEnabled() {
        return (getCMASProvider() == CMAS_PROVIDER_SKT || getCMASProvider() == CMAS_PROVIDER_KT || getCMASProvider() == CMAS_PROVIDER_LGU);
    }

    public static int getCMASProvider() {
        return sCmasProvider;
    }

    public static boolean getEnableUnknownAddressToNullInDB() {
        return sEnableUnknownAddressToNullInDB;
    }

    /**
     * Taken from the default locale on the first call and cached, so later locale changes are not
     * seen.
     */
    public static String getCurrentCountryIso() {
        if (null == sCountryIso) {
            sCountryIso = Locale.getDefault().getCountry();
        }

        return sCountryIso;
    }

    /**
     * The context argument is not used; the value is the one computed in init.
     */
    public static int getContactMatchCliDigit(Context context) {
        return sContactMatchCliDigit;
    }

    public static boolean getEnableDualNumber4Korea() {
        return sEnableDualNumber4Korea;
    }

    public static String getEnableRTSReject() {
        return sEnableRTSReject;
    }

    public static boolean getEnableDocomoAccountAsDefault() {
        return sEnableDocomoAccountAsDefault;
    }
}
