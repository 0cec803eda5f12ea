/*
 * Holds the voice core's process-wide state in static fields and answers questions about the
 * device. init hands the context to the application adapter and keeps the resource provider,
 * server info and revision, which the getters then return; destroy clears the provider and the
 * server info. The endpoint manager is created once when the class loads, and every call returns
 * that same instance.
 */
package com.belviren.core.internal;

import android.os.SystemProperties;

/**
 * The voice core's device facts.
 */
public class BelvirenAndroidCore {
    /**
     * Sales codes matched exactly and case sensitively against the device's sales code property.
     */
    static final String[] CHINA_SALES_CODES = {"CHN", "CHM", "CHC", "CHU", "CTC"};

    /**
     * True for phones sold in China (sales code "ro.csc.sales_code" one of the China codes).
     */
    public static boolean isChinesePhone() {
        String salesCode = SystemProperties.get("ro.csc.sales_code");
        for (String code : CHINA_SALES_CODES) {
            // Comparing from the list entry also gives false for a null property value.
            if (code.equals(salesCode)) {
                return true;
            }
        }
        return false;
    }

    private static ResourceIdProvider resourceProvider;
    private static com.belviren.core.internal.util.CoreServerInfo serverInfo;
    private static String revision;
    private static final com.belviren.core.internal.endpoints.EndpointManager endpointManager =
            new com.belviren.core.internal.endpoints.EndpointManager();

    /**
     * Sets the core up for a client: its context, the resources its prompts are read from, the
     * servers it talks to and the client's software revision.
     */
    public static void init(android.content.Context context, ResourceIdProvider resIdProvider, String configProviderUri,
            String deviceModel, String dialogOriginator, com.belviren.core.internal.util.CoreServerInfo coreServerInfo,
            String svn, com.belviren.core.internal.notification.NotificationPopUpFactory popUpFactory, Object extra) {
        com.belviren.core.internal.util.ApplicationAdapter.getInstance().init(context);
        resourceProvider = resIdProvider;
        serverInfo = coreServerInfo;
        revision = svn;
    }

    public static void destroy() {
        resourceProvider = null;
        serverInfo = null;
    }

    public static ResourceIdProvider getResourceProvider() {
        return resourceProvider;
    }

    public static String getRevision() {
        return revision;
    }

    public static com.belviren.core.internal.endpoints.EndpointManager getSmEndpointManager() {
        return endpointManager;
    }

    public static com.belviren.core.internal.dialogmanager.DialogFieldID getFieldId(
            com.belviren.core.internal.dialogmanager.FieldIds id) {
        // The enum constant's name is lowercased, so a constant named CALL_NAME gives the ID
        // "call_name".
        return new com.belviren.core.internal.dialogmanager.DialogFieldID(id.name().toLowerCase());
    }

    /** The core runs inside its client app here, not as the voice app's associated service. */
    public static boolean isAssociatedService() {
        return false;
    }
}
