/*
 * Lists everything the core may ask of its client. That covers device and mode flags, widget and
 * display limits, and platform handles such as assets, configuration and the content resolver. It
 * also covers helpers the client builds, such as the safe reader handler, and commands that switch
 * car and driving modes. The client implements it and hands the object to
 * ClientSuppliedValues.setInterface; the interface gives no default for any method.
 */
package com.belviren.core.internal.util;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;

import com.belviren.core.facade.audio.ClientAudioValues;
import com.belviren.core.internal.dialogmanager.util.IntegratedAppInfoInterface;
import com.belviren.core.internal.dialogmanager.vvs.VVSActionHandler;
import com.belviren.core.internal.display.WakeLockManager;
import com.belviren.core.internal.safereader.ISafeReaderAlertHandler;
import com.belviren.core.internal.safereader.SafeReaderAlert;

import java.util.LinkedList;

/**
 * What the client application tells the voice core: device and mode state, limits of its
 * widgets, and the helpers it supplies. Set through ClientSuppliedValues.setInterface.
 */
public interface ClientSuppliedValuesInterface {
    ADMController getADMController();

    AssetManager getAssets();

    ClientAudioValues getClientAudioValues();

    Configuration getConfiguration();

    ContentResolver getContentResolver();

    String getDefaultFieldId();

    /**
     * The two widget limits are counts, one for driving mode and one for regular use, alongside
     * getMaxDisplayNumber.
     */
    int getDrivingModeWidgetMax();

    IntegratedAppInfoInterface getFmRadioApplicationInfo();

    /**
     * Takes the safe reader's alert handler. releaseForegroundFocus takes the same type, so a
     * client can match each release with its request.
     */
    void getForegroundFocus(ISafeReaderAlertHandler foregroundListener);

    String getHomeAddress();

    Class<?> getLaunchingClass();

    int getMaxDisplayNumber();

    IntegratedAppInfoInterface getMemoApplicationInfo();

    String getMmsBodyText(Cursor cursor);

    String getMmsSubject(Cursor cursor);

    int getRegularWidgetMax();

    /**
     * The client returns a VVSActionHandler, so its safe reader runs like any other dialog action.
     * The flag picks car mode, and the list holds the queued alerts.
     */
    VVSActionHandler getSafeReaderHandler(boolean useCarMode, LinkedList<SafeReaderAlert> alertList);

    WakeLockManager getWakeLockManager();

    void disableAppCarMode();

    void disablePhoneDrivingMode();

    void enableAppCarMode();

    void enablePhoneDrivingMode();

    boolean isAppCarModeEnabled();

    boolean isBlockingMode();

    boolean isCurrentModelNotExactlySynchronizedWithPlayingTts();

    boolean isEmbeddedBrowserUsedForSearchResults();

    boolean isEyesFree();

    boolean isGearProviderExistOnPhone();

    boolean isInDmFlowChanging();

    boolean isIUXComplete();

    boolean isLanguageChangeAllowed();

    boolean isMessageReadbackFlowEnabled();

    boolean isMessagingLocked();

    boolean isMiniTabletDevice();

    boolean isPhoneDrivingModeEnabled();

    boolean isReadMessageBodyEnabled();

    boolean isSeamless();

    boolean isTalkbackOn();

    boolean isTutorialMode();

    boolean isVideoCallingSupported();

    boolean isViewCoverOpened();

    void releaseForegroundFocus(ISafeReaderAlertHandler foregroundListener);

    void setInDmFlowChanging(boolean inFlowChanging);

    boolean shouldIncomingMessagesReadout();

    boolean shouldSetWideBandSpeechToUse16khzVoice();

    void showViewCoverUi();

    boolean supportsSVoiceAssociatedServiceOnly();

    void updateCurrentLocale(Resources resources);

    boolean useGoogleSearch();
}
