/*
 * Answers the core's client-side configuration queries through ClientSuppliedValuesInterface. Most
 * methods return fixed values or do nothing. The rest read live data: the language configuration
 * from SASVoiceGlobal, the system driving-mode setting, the device model for audio and playback
 * choices, core and provider settings, and the MMS subject from a cursor.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;
import com.belviren.core.facade.audio.ClientAudioValues;
import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.dialogmanager.util.IntegratedAppInfoInterface;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.display.WakeLockManager;
import com.belviren.core.internal.safereader.ISafeReaderAlertHandler;
import com.belviren.core.internal.safereader.SafeReaderAlert;
import com.belviren.core.internal.util.ADMController;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.ClientSuppliedValuesInterface;
import com.belviren.midas.samsungutils.utils.IntegratedAppInfo;

import java.util.LinkedList;

public class SASVoiceServiceValues implements ClientSuppliedValuesInterface {

    /**
     * Created on the first getMemoApplicationInfo call and reused afterwards.
     */
    private IntegratedAppInfoInterface memoAppInfo;

    @Override
    public Configuration getConfiguration() {
        // The configuration comes from the language context held by SASVoiceGlobal rather than
        // from the application's own resources.
        final Context svLangContext = SASVoiceGlobal.getSvLangContext();
        return svLangContext.getResources().getConfiguration();
    }

    @Override
    public boolean shouldIncomingMessagesReadout() {
        return false;
    }

    @Override
    public Class<?> getLaunchingClass() {
        return null;
    }

    @Override
    public String getMmsBodyText(Cursor cursor) {
        return null;
    }

    @Override
    public void enableAppCarMode() {
    }

    @Override
    public boolean isLanguageChangeAllowed() {
        return false;
    }

    @Override
    public void getForegroundFocus(ISafeReaderAlertHandler foregroundListener) {
    }

    @Override
    public void updateCurrentLocale(Resources resources) {
    }

    @Override
    public boolean isMessagingLocked() {
        return false;
    }

    @Override
    public WakeLockManager getWakeLockManager() {
        return null;
    }

    @Override
    public boolean isTalkbackOn() {
        return false;
    }

    @Override
    public boolean isAppCarModeEnabled() {
        return false;
    }

    @Override
    public void releaseForegroundFocus(ISafeReaderAlertHandler foregroundListener) {
    }

    @Override
    public VVSActionHandler getSafeReaderHandler(boolean useCarMode, LinkedList<SafeReaderAlert> alertList) {
        return null;
    }

    @Override
    public int getRegularWidgetMax() {
        return 9;
    }

    @Override
    public int getMaxDisplayNumber() {
        return 6;
    }

    @Override
    public boolean isPhoneDrivingModeEnabled() {
        // A nonzero system driving_mode_on value means enabled. If the setting is missing, it
        // falls back to isAppCarModeEnabled, which always returns false in this class.
        Context context = ApplicationAdapter.getInstance().getApplicationContext();

        boolean enabled;

        try {
            int drivingModeOn = Settings.System.getInt(context.getContentResolver(),
                    "driving_mode_on");
            enabled = drivingModeOn == 0 ? false : true;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            enabled = isAppCarModeEnabled();
        }
        return enabled;
    }

    @Override
    public String getHomeAddress() {
        return null;
    }

    @Override
    public void disableAppCarMode() {
    }

    /**
     * Device models matched exactly by shouldSetWideBandSpeechToUse16khzVoice.
     */
    final String[] m8KhzModels = new String[] {
            "SHV-E210S",
            "SHV-E210K",
            "SHV-E210L",
            "SHW-M440S",
            "SCH-I939",
            "SCH-I939D",
            "SCH-N719",
            "GT-N7102",
            "GT-N7102i",
            "GT-I9308",
            "GT-N7108",
            "SGH-I317M",
            "SGH-T889V"
    };

    /**
     * Returns true at once when Build.MODEL equals a listed model. The match is case-sensitive, so
     * "GT-N7102i" matches but "GT-N7102I" does not. For any other model, the result is
     * SASVoiceGlobal's wide-band flag.
     */
    @Override
    public boolean shouldSetWideBandSpeechToUse16khzVoice() {
        final String buildModel = Build.MODEL;
        if (buildModel != null && m8KhzModels.length > 0) {
            for (String model : m8KhzModels) {
                if (model.equals(buildModel)) {
                    Log.d("ServiceValues", "shouldSetWideBandSpeechToUse16khzVoice() : true");
                    return true;
                }
            }
        }

        final boolean shouldCallWBS = SASVoiceGlobal.getShouldCallWBS();
        if (shouldCallWBS == false) {
            Log.d("ServiceValues", "shouldSetWideBandSpeechToUse16khzVoice() : false");
            return false;
        }
        return true;
    }

    @Override
    public void disablePhoneDrivingMode() {
    }

    @Override
    public void enablePhoneDrivingMode() {
    }

    @Override
    public int getDrivingModeWidgetMax() {
        return 0;
    }

    @Override
    public String getDefaultFieldId() {
        return "dm_main";
    }

    @Override
    public boolean isBlockingMode() {
        return false;
    }

    /**
     * Uses a substring match, so a model such as "SHV-E500S" returns true and a null model returns
     * false.
     */
    public boolean isShannonAP() {
        final String currentModel = Build.MODEL;
        boolean toReturn;
        if (currentModel == null) {
            toReturn = false;
        } else if (currentModel.contains("SHV-E500")) {
            toReturn = true;
        } else {
            toReturn = false;
        }
        return toReturn;
    }

    @Override
    public boolean isCurrentModelNotExactlySynchronizedWithPlayingTts() {
        return isShannonAP();
    }

    @Override
    public boolean isMiniTabletDevice() {
        return false;
    }

    @Override
    public boolean isEyesFree() {
        return false;
    }

    @Override
    public boolean isViewCoverOpened() {
        return false;
    }

    @Override
    public ContentResolver getContentResolver() {
        return null;
    }

    /**
     * The memo info object is built lazily, so every call after the first returns the same
     * instance.
     */
    @Override
    public IntegratedAppInfoInterface getMemoApplicationInfo() {
        if (memoAppInfo == null) {
            memoAppInfo = new IntegratedAppInfo(
                    IntegratedAppInfoInterface.IntegrateAppType.MEMO);
        }
        return memoAppInfo;
    }

    @Override
    public IntegratedAppInfoInterface getFmRadioApplicationInfo() {
        return null;
    }

    @Override
    public boolean isSeamless() {
        return false;
    }

    @Override
    public boolean isEmbeddedBrowserUsedForSearchResults() {
        return false;
    }

    @Override
    public boolean isVideoCallingSupported() {
        return false;
    }

    @Override
    public boolean supportsSVoiceAssociatedServiceOnly() {
        // Reads the core boolean setting is_svoice_for_gear, which defaults to false when unset.
        return com.belviren.core.internal.settings.Settings.getBoolean("is_svoice_for_gear", false);
    }

    @Override
    public boolean useGoogleSearch() {
        return true;
    }

    @Override
    public AssetManager getAssets() {
        return null;
    }

    @Override
    public ADMController getADMController() {
        return null;
    }

    /**
     * Below SDK 19 it returns the raw "sub" column. From SDK 19 on, it also reads the "sub_cs"
     * charset column. A nonzero charset with a non-null subject is decoded again through
     * EncodedStringValue, while a zero charset returns the stored string unchanged.
     */
    @Override
    public String getMmsSubject(Cursor cursor) {
        String sub = null ;
        int kitkat = 19;
        if (Build.VERSION.SDK_INT < kitkat) {
            sub = cursor.getString(cursor.getColumnIndex("sub"));
        } else {
            int sub_cs = cursor.getInt(cursor.getColumnIndexOrThrow("sub_cs"));
            sub = cursor.getString(cursor.getColumnIndexOrThrow("sub"));

            if (sub_cs != 0 && sub != null) {
                EncodedStringValue v = new EncodedStringValue(sub_cs, PduPersister.getBytes(sub));
                sub = v.getString();
            }
        }
        return sub;
    }

    @Override
    public ClientAudioValues getClientAudioValues() {
        return null;
    }

    @Override
    public void showViewCoverUi() {
    }

    @Override
    public boolean isInDmFlowChanging() {
        return false;
    }

    @Override
    public void setInDmFlowChanging(boolean inFlowChanging) {
    }

    @Override
    public boolean isTutorialMode() {
        return false;
    }

    @Override
    public boolean isGearProviderExistOnPhone() {

        return true;
    }

    @Override
    public boolean isIUXComplete() {
        // A new query manager is built on every call and reads SETTINGS/iux_complete from the
        // config provider. The comparison ignores case, so "TRUE" and "true" both give true.
        ApplicationQueryManager applicationQueryManager = new ApplicationQueryManager(
                ApplicationAdapter.getInstance().getApplicationContext(),
                "content://com.belviren.client.vlingoconfigprovider");
        String iux_complete = applicationQueryManager.getValue("SETTINGS/iux_complete");
        return iux_complete.toLowerCase().equals("true");
    }

    @Override
    public boolean isReadMessageBodyEnabled() {
        return false;
    }

    @Override
    public boolean isMessageReadbackFlowEnabled() {
        return false;
    }

}
