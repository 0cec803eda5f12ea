/*
 * Supplies fixed client values to the voice core through ClientSuppliedValuesInterface. Most
 * getters return null, false or a constant, and the enable, disable and focus hooks do nothing.
 * Only three methods read device state: isPhoneDrivingModeEnabled reads a system setting,
 * isIUXComplete queries a content provider through ApplicationQueryManager, and
 * shouldSetWideBandSpeechToUse16khzVoice matches Build.MODEL against a fixed list. Callers must be
 * ready for null from the object-returning getters.
 */
package com.samsung.svoice.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.dialogmanager.util.IntegratedAppInfoInterface;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.display.WakeLockManager;
import com.belviren.core.internal.safereader.ISafeReaderAlertHandler;
import com.belviren.core.internal.safereader.SafeReaderAlert;
import com.belviren.core.internal.util.ADMController;
import com.belviren.core.internal.util.ApplicationAdapter;
import com.belviren.core.internal.util.ClientSuppliedValuesInterface;

import java.util.LinkedList;

public class ServiceValues implements ClientSuppliedValuesInterface{

	@Override
	public String getHomeAddress() {
		return null;
	}

	@Override
	public Class<?> getLaunchingClass() {
		return null;
	}

	@Override
	public boolean isMessagingLocked() {
		return false;
	}

	@Override
	public IntegratedAppInfoInterface getMemoApplicationInfo() {
		return null;
	}

	@Override
	public AssetManager getAssets() {
		return null;
	}

	@Override
	public ContentResolver getContentResolver() {
		return null;
	}

	@Override
	public WakeLockManager getWakeLockManager() {
		return null;
	}

	@Override
	public Configuration getConfiguration() {
		return null;
	}

	@Override
	public boolean isLanguageChangeAllowed() {
		return true;
	}

	@Override
	public String getMmsBodyText(Cursor mmsBodyCursor) {
		return null;
	}

    @Override
    public String getMmsSubject(Cursor c) {
        return null;
    }
	/**
	 * Always false, and this value also becomes the fallback result of isPhoneDrivingModeEnabled.
	 */
	@Override
	public boolean isAppCarModeEnabled() {
		return false;
	}

	/**
	 * Any nonzero value of driving_mode_on counts as enabled. If the setting does not exist, the
	 * SettingNotFoundException is printed and isAppCarModeEnabled decides the result, which here
	 * is false.
	 */
	@Override
	public boolean isPhoneDrivingModeEnabled() {
	    Context applicationContext = ApplicationAdapter.getInstance().getApplicationContext () ;
        boolean result = false;
        
        try {
          if (Settings.System.getInt (applicationContext.getContentResolver (), "driving_mode_on") != 0) {
              result = true;
          }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace ();
            result = isAppCarModeEnabled();
        }
        
        return result;
	}

	@Override
	public void disablePhoneDrivingMode() {
	}

	@Override
	public void enablePhoneDrivingMode() {
	}

	@Override
	public void enableAppCarMode() {
	}

	@Override
	public void disableAppCarMode() {
	}

	@Override
	public int getDrivingModeWidgetMax() {
		return 0;
	}

    /**
     * Reads SETTINGS/iux_complete from the provider and lowercases it, so "true" in any letter
     * case returns true and any other text returns false.
     */
    @Override
    public boolean isIUXComplete() {
        ApplicationQueryManager queryManager = new ApplicationQueryManager(ApplicationAdapter.getInstance().getApplicationContext(), "content://com.belviren.client.vlingoconfigprovider");
        return queryManager.getValue ("SETTINGS/iux_complete").toLowerCase ().equals ("true");
    }

    @Override
    public IntegratedAppInfoInterface getFmRadioApplicationInfo () {
        return null;
    }

    @Override
    public boolean shouldIncomingMessagesReadout() {
        return false;
    }

    @Override
    public boolean isMessageReadbackFlowEnabled() {
        return false;
    }

    @Override
    public boolean isReadMessageBodyEnabled() {
        return false;
    }

    @Override
    public boolean isVideoCallingSupported() {
        return false;
    }

    @Override
    public void updateCurrentLocale(Resources oldRes) {
    }

    @Override
    public ADMController getADMController() {
        return null;
    }

    @Override
    public VVSActionHandler getSafeReaderHandler(boolean isSilentHandler, LinkedList<SafeReaderAlert> queuedAlerts) {
        return null;
    }

    /**
     * Focus requests from safe-reader alert handlers return at once without taking or tracking any
     * focus, and releases do the same.
     */
    @Override
    public void getForegroundFocus(ISafeReaderAlertHandler caller) {
    }

    @Override
    public void releaseForegroundFocus(ISafeReaderAlertHandler caller) {
    }

    @Override
    public boolean isTalkbackOn() {
        return false;
    }

    @Override
    public boolean handleNoResultAnswersWithGoogleSearch() {
        return false;
    }

    @Override
    public int getMaxDisplayNumber() {
        return 6;
    }

    @Override
    public int getRegularWidgetMax() {
        return 9;
    }

    @Override
    public boolean isEyesFree() {
        return false;
    }

    @Override
    public boolean isSeamless() {
        return false;
    }

    @Override
    public boolean isBlockingMode() {
        return false;
    }

    @Override
    public boolean isMiniTabletDevice() {
        return false;
    }

    /**
     * Returns true if the device model is one of the listed 8 kHz models.
     */
    @Override
    public boolean shouldSetWideBandSpeechToUse16khzVoice() {
        Log.d("ServiceValues", "shouldSetWideBandSpeechToUse16khzVoice()");
        String model = Build.MODEL;
        // Uses exact, case-sensitive equality, unlike the substring test in Global.isWBSDevice; a
        // model carrying an extra suffix beyond a listed name returns false.
        if (model != null && m8KhzModels.length>0) {
            for (String element : m8KhzModels) {
                if (element.equals(model)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * A non-static field, so each ServiceValues instance builds its own copy of the list when
     * constructed.
     */
    final String[] m8KhzModels = {"SHV-E210S", "SHV-E210K",
            "SHV-E210L", "SHW-M440S", "SCH-I939", "SCH-I939D",
            "SCH-N719", "GT-N7102", "GT-N7102i", "GT-I9308", "GT-N7108",
            "SGH-I317M", "SGH-T889V"};
}
