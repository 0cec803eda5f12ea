/*
 * Answers two kinds of lookup: which device family the build belongs to, and what numeric ids
 * platform resources have. The family checks all test a product name read once at class load.
 * Named resources are resolved through the system Resources in the platform package, with one thin
 * getter per resource type that all pass through getDefTypeId. Styleable entries are found instead
 * by scanning the public fields of the internal R$styleable class through reflection.
 */
package com.samsung.accessory.sacontextprovider.backend;

import android.content.res.Resources;
import android.os.SystemProperties;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Looks up Android system resources by name, and internal styleables
 * of com.android.internal.R through reflection.
 */
public class SystemRes {
    private static final String TAG = SystemRes.class.getSimpleName();
    private static final String INTERNAL_PACKAGE_NAME = "android";
    private static String INTERNAL_R_PACKAGE_NAME = "com.android.internal";

    /**
     * Read once when the class loads; every project check below tests this value, so a later
     * change to the property is not seen.
     */
    private static String buildcarrier = SystemProperties.get("ro.product.name");
    /**
     * Fixed at class load. Example: a product name of hltexx starts with hlte, so isHProject and
     * this flag are both true.
     */
    public static final boolean FLAG_SUPPORT_SVIEW_COVER_V2 = isHProject() || isFProject() || isMs01Project();

    public static boolean isHProject() {
        // Prefix checks match whole name families, while the last four names must match exactly,
        // so Madrid matches but Madrid2 does not.
        return (buildcarrier.startsWith("h3g")
                || buildcarrier.startsWith("ha3g")
                || buildcarrier.startsWith("hlte")
                || buildcarrier.equals("Madrid")
                || buildcarrier.equals("ASH")
                || buildcarrier.equals("SC-01F")
                || buildcarrier.equals("SCL22")
        );
    }

    public static boolean isFProject() {
        return (buildcarrier.startsWith("flte"));
    }

    public static boolean isMs01Project() {
        return (buildcarrier.startsWith("ms013g")
                || buildcarrier.startsWith("ms01lte"));
    }

    private static final String DEF_TYPE_STYLE = "style";
    private static final String DEF_TYPE_DRAWABLE = "drawable";
    private static final String DEF_TYPE_STRING = "string";
    private static final String DEF_TYPE_DIMENSION = "dimen";
    private static final String DEF_TYPE_LAYOUT = "layout";
    private static final String DEF_TYPE_ID = "id";
    private static final String DEF_TYPE_ATTR = "attr";
    private static final String DEF_TYPE_STYLEABLE = "styleable";
    private static final String DEF_TYPE_BOOL = "bool";

    public static int getStyleResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_STYLE);
    }

    public static int getDrawableResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_DRAWABLE);
    }

    public static int getStringResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_STRING);
    }

    public static int getDimensionResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_DIMENSION);
    }

    public static int getLayoutResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_LAYOUT);
    }

    public static int getIdResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_ID);
    }

    public static int getAttrResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_ATTR);
    }

    public static int getBoolResId(String sid) {
        return getDefTypeId(sid, DEF_TYPE_BOOL);
    }

    /**
     * Looks the name up among the platform package's resources. getIdentifier returns 0 when no
     * resource of that type and name exists, and so does each typed getter above.
     */
    public static int getDefTypeId(String sid, String defType) {
        return Resources.getSystem().getIdentifier(sid, defType,
                INTERNAL_PACKAGE_NAME);
    }

    /**
     * Get resource id of Android internal style from com.android.internal.R.styleable
     *
     * @param sid the styleable field name, such as RatingBar or RatingBar_Small
     * @return resource ID of the given field, or 0 if it is not found
     */
    public static int getStyleableResId(String sid) {
        int resID = 0;
        try {
            Class<?> c = Class.forName(INTERNAL_R_PACKAGE_NAME + ".R$"
                    + DEF_TYPE_STYLEABLE);
            Field[] f = c.getFields();
            int i;
            // Walks the public fields in order and returns the first whose name equals sid
            // exactly, with case counting.
            for (i = 0; i < f.length; i++) {
                String cmpPtr = f[i].getName();
                if (cmpPtr.equals(sid)) {
                    // A field whose value is not an Integer fails this cast, and the catch below
                    // turns that failure, like a missing class or a denied access, into a 0
                    // result.
                    resID = (Integer) f[i].get(null);
                    return resID;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG,"Fail to find style attribute");
        }
        return resID;
    }

    /**
     * Get integer array of Android internal style from com.android.internal.R.styleable
     *
     * @param sid the styleable field name, such as RatingBar or RatingBar_Small
     * @return the integer array of the given field, or null if it is not found
     */
    public static final int[] getStyleableIntArray(String sid) {
        int[] resIDArray = null;
        try {
            Class<?> c = Class.forName(INTERNAL_R_PACKAGE_NAME + ".R$"
                    + DEF_TYPE_STYLEABLE);
            Field[] f = c.getFields();
            int i;
            for (i = 0; i < f.length; i++) {
                String cmpPtr = f[i].getName();
                if (cmpPtr.equals(sid)) {
                    // The same scan as getStyleableResId; a value that is not an int array throws
                    // here, and the catch makes the result null.
                    resIDArray = (int[]) f[i].get(null);
                    return resIDArray;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG,"Fail to find style attribute");
        }
        return resIDArray;
    }
}
