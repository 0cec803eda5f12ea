/*
 * A static entry point that starts and stops the core and hands out its services. Both initCore
 * overloads read every detail from an IClientInfo and pass it to BelvirenAndroidCore.init,
 * swapping the raw app version for the string built by expandSoftwareVersion, and destroyCore
 * forwards to BelvirenAndroidCore.destroy. The other methods return what the matching internal
 * class gives back, typed as a facade interface, so callers reach the services without naming the
 * internal classes.
 */
package com.belviren.core.facade;

import android.content.Context;

import com.belviren.core.facade.associatedservice.IApplicationQueryManager;
import com.belviren.core.facade.audio.IAudioFocusManager;
import com.belviren.core.facade.dialogflow.IDialogFlow;
import com.belviren.core.facade.endpoints.FieldIdsInterface;
import com.belviren.core.facade.endpoints.IEndpointManager;
import com.belviren.core.facade.logging.ILogger;
import com.belviren.core.facade.logging.IUserLoggingEngine;
import com.belviren.core.facade.phrasespotter.IPhraseSpotter;
import com.belviren.core.facade.terms.ITermsManager;
import com.belviren.core.facade.tts.ITTSEngine;
import com.belviren.core.internal.ResourceIdProvider;
import com.belviren.core.internal.BelvirenAndroidCore;
import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.audio.AudioFocusManager;
import com.belviren.core.internal.audio.TTSEngine;
import com.belviren.core.internal.dialogmanager.DialogFlow;
import com.belviren.core.internal.dialogmanager.EndpointDetectionDuration;
import com.belviren.core.internal.logging.Logger;
import com.belviren.core.internal.notification.NotificationPopUpFactory;
import com.belviren.core.internal.phrasespotter.PhraseSpotter;
import com.belviren.core.internal.terms.TermsManager;
import com.belviren.core.internal.userlogging.UserLoggingEngine;
import com.belviren.core.internal.util.ApplicationAdapter;

import java.util.Map;

public final class CoreManager {
  /**
   * Both constants are joined into the expanded version string, so changing either one changes the
   * version that each initCore passes to init.
   */
  private static final String EXPANDED_SW_VERSION_DISAMBIGUATOR = "13";
  private static final String EXPANDED_SW_VERSION_SEPARATOR = "APP";

  /**
   * Private and empty, so no instances can be made and every member is used statically.
   */
  private CoreManager() {
  }

  /**
   * Passes the client's details to BelvirenAndroidCore.init. The raw app version is replaced by the
   * expanded form from expandSoftwareVersion.
   */
  public static void initCore(Context context, NotificationPopUpFactory notificationPopUpFactory, IClientInfo clientInfo, Map<FieldIdsInterface, EndpointDetectionDuration> endpointDurations) {
    BelvirenAndroidCore.init(context,
            clientInfo.getResourceProvider(),
            clientInfo.getBelvirenApp(),
            clientInfo.getAppId(),
            clientInfo.getAppName(),
            expandSoftwareVersion(clientInfo.getAppVersion()),
            clientInfo.getSalesCode(),
            clientInfo.getServerDetails(),
            notificationPopUpFactory,
            endpointDurations);
  }

  /**
   * Works like the overload above, except that associatedContentProviderBase is also passed to
   * init, placed just before endpointDurations.
   */
  public static void initCore(Context context, NotificationPopUpFactory notificationPopUpFactory, String associatedContentProviderBase, IClientInfo clientInfo, Map<FieldIdsInterface, EndpointDetectionDuration> endpointDurations) {
    BelvirenAndroidCore.init(context,
            clientInfo.getResourceProvider(),
            clientInfo.getBelvirenApp(),
            clientInfo.getAppId(),
            clientInfo.getAppName(),
            expandSoftwareVersion(clientInfo.getAppVersion()),
            clientInfo.getSalesCode(),
            clientInfo.getServerDetails(),
            notificationPopUpFactory,
            associatedContentProviderBase,
            endpointDurations);
  }

  /**
   * Joins the fixed prefix, the core version, the separator and the app version with dots. For
   * appVersion "4.2" the result is "13.1.0.2.9560.APP.4.2". A null appVersion is appended as the
   * text "null" by string concatenation, so no exception is thrown here.
   */
  public static String expandSoftwareVersion(String appVersion)
  {
      // The mix of "." and '.' makes no difference, because the left operand is already a String
      // and each char is appended as a character.
      return EXPANDED_SW_VERSION_DISAMBIGUATOR + "." + getCoreVersion() + '.' + EXPANDED_SW_VERSION_SEPARATOR + '.' + appVersion;
  }

  public static void destroyCore() {
    BelvirenAndroidCore.destroy();
  }

  public static IDialogFlow dialogFlow() {
    return DialogFlow.getInstance();
  }

  public static IPhraseSpotter phraseSpotter() {
    return PhraseSpotter.getInstance();
  }

  public static IApplicationAdapter applicationAdapter() {
    return ApplicationAdapter.getInstance();
  }

  /**
   * Both arguments are passed straight to ApplicationQueryManager.getInstance, which decides how
   * calls with different arguments are handled.
   */
  public static IApplicationQueryManager queryManager(Context context, String contentProvider) {
    return ApplicationQueryManager.getInstance(context, contentProvider);
  }

  /**
   * Unlike the getInstance accessors, this method and endpointManager read from
   * BelvirenAndroidCore, the same class that initCore and destroyCore call.
   */
  public static ResourceIdProvider resourceProvider() {
    return BelvirenAndroidCore.getResourceProvider();
  }

  public static IEndpointManager endpointManager() {
    return BelvirenAndroidCore.getEndpointManager();
  }

  public static ITTSEngine ttsEngine(Context context) {
    return TTSEngine.getInstance(context);
  }

  public static ITermsManager termsManager() {
    return TermsManager.getInstance();
  }

  /**
   * A fixed string that also forms the middle part of every expanded version.
   */
  public static String getCoreVersion() {
    return "1.0.2.9560";
  }

  public static IUserLoggingEngine userLoggingEngine() {
    return UserLoggingEngine.getInstance();
  }

  public static IAudioFocusManager audioFocusManager(Context context) {
    return AudioFocusManager.getInstance(context);
  }

  /**
   * The four logger overloads differ only in whether a tag and a verbose flag are passed to
   * Logger.getLogger along with the class.
   */
  public static ILogger logger(Class<?> clazz) {
    return Logger.getLogger(clazz);
  }

  public static ILogger logger(Class<?> clazz, boolean verbose)  {
    return Logger.getLogger(clazz, verbose);
  }

  public static ILogger logger(Class<?> clazz, String tag) {
    return Logger.getLogger(clazz, tag);
  }

  public static ILogger logger(Class<?> clazz, String tag, boolean verbose) {
    return Logger.getLogger(clazz, tag, verbose);
  }
}
