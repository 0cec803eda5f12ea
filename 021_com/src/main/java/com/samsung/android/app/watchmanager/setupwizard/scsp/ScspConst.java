/*
 * Holds constants for SCSP downloads: a preferences file name and its keys, download directory
 * paths, a configuration key and file name, and status values. The private constructor leaves
 * INSTANCE as the only object.
 */
package com.samsung.android.app.watchmanager.setupwizard.scsp;

/*
    The constant values used for SCSP downloads
*/
public final class ScspConst
{
    public static final ScspConst INSTANCE = new ScspConst();

    public static final String PREF_FILE_NAME_SCSP_DOWNLOAD = "scsp_download";
    public static final String PREF_KEY_SCSP_RESOURCE = "SCSP_RESOURCE";
    public static final String PREF_KEY_SCSP_CONFIGURATION = "SCSP_CONFIGURATION";
    public static final String ETAG = "ETAG";
    public static final String TIME = "TIME";

    public static final String DOWNLOAD_MODEL_IMAGE_PATH = "/scsp/model_image/";
    public static final String DOWNLOAD_CONFIGURATION_PATH = "/scsp/configuration/";

    public static final String GW_CONFIGURATION_KEY = "galaxy-wearable-configuration-f778";
    public static final String GW_CONFIGURATION_FILE_NAME = "galaxy_wearable_configuration.json";

    /**
     * RESOURCE_LIST_STATUS_NEED_TO_DOWNLOAD and CONFIGURATION_DOWNLOAD_STATUS_DOWNLOADED are both
     * 200, so a status value alone does not tell which kind of result it came from.
     */
    public static final int RESOURCE_LIST_STATUS_NEED_TO_DOWNLOAD = 200;
    public static final int RESOURCE_LIST_STATUS_NOTHING_TO_UPDATE = 304;

    public static final int CONFIGURATION_DOWNLOAD_STATUS_DOWNLOADED = 200;

    private ScspConst() {
    }
}
