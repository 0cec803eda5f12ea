/*
 * Keeps the current account token data in memory and refills it from encrypted preferences, or
 * from a new token request, whenever the in-memory copy fails verify(). get() tries the cached
 * copy first, then the stored data through dataGetter, then request() unless an error cool-down is
 * running; expire() always requests again unless a renewal cool-down is running. request() waits
 * in ScspAccountConnect.connect for up to the configured timeout, and the onCompleted and onError
 * callbacks fill the shared accountData field and update the preferences. When encryption is
 * enabled, a successful result is passed to dataSaver, which encrypts and stores it on a separate
 * thread.
 */
package com.samsung.scsp.plugin.account;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.samsung.scsp.common.ContextFactory;
import com.samsung.scsp.error.FaultBarrier;
import com.samsung.scsp.error.Logger;
import com.samsung.scsp.framework.core.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.function.Consumer;

import com.google.gson.Gson;

class AccountDataManager {

  private static final Logger logger = Logger.get("AccountDataManager");

  private static final String ACCESS_TOKEN = "access_token";
  private static final String EXPIRED_ACCESS_TOKEN = "expired_access_token";
  private static final String TOKEN_EXPIRES_IN = "token_expires_in";
  private static final String TOKEN_ISSUE_TIME = "token_issue_time";
  private static final String USER_ID = "user_id";
  private static final String COUNTRY_CODE = "cc";
  private static final String LOGIN_ID = "login_id";

  /**
   * Keys that every token request asks for; request() appends the plugin's configured additional
   * keys after these.
   */
  private static final String[] ADDITIONAL_DATA = {
      USER_ID, COUNTRY_CODE, TOKEN_EXPIRES_IN, TOKEN_ISSUE_TIME, LOGIN_ID
  };

  /**
   * Shared fallback returned by loadStoredData and FaultBarrier; get() swaps it for a fresh
   * instance so the callbacks never modify this shared object.
   */
  private static final ScspAccountData EMPTY = new ScspAccountData();

  private final ScspPluginCipher scspPluginCipher;

  /**
   * Length of both cool-down windows, in milliseconds, because it is compared with differences of
   * System.currentTimeMillis(); it is read once here, so later initialize calls do not change it
   * for this instance.
   */
  private final int coolDownPeriod;

  private final Consumer<ScspAccountData> dataSaver;
  private final FaultBarrier.ThrowableSupplier<ScspAccountData> dataGetter;

  /**
   * Replaced by get() and modified in place by request(), onCompleted and onError.
   */
  private ScspAccountData accountData;
  private final Runnable requester;

  public AccountDataManager() {
    coolDownPeriod = ScspAccountPlugin.get().getCoolDownPeriod();
    // Without encryption nothing is stored, so nothing is saved and a fresh empty data is loaded.
    dataSaver = ScspAccountPlugin.get().getEnableEncryption() ? this::encryptData : data -> {};
    dataGetter = ScspAccountPlugin.get().getEnableEncryption() ? this::decryptData : ScspAccountData::new;
    accountData = new ScspAccountData();
    requester = this::request;
    scspPluginCipher = new ScspPluginCipher();
  }

  /**
   * Returns false when no cool-down errors are configured (null or empty array); otherwise it
   * needs an exact, case-sensitive match.
   */
  private boolean containsErrorCode(String errorCode) {
    String[] codes = ScspAccountPlugin.get().getCoolDownErrors();
    return codes != null && codes.length != 0 && Arrays.stream(codes).anyMatch(code -> isSameCode(errorCode, code));
  }

  private static boolean isSameCode(String errorCode, String s) {
    return s.equals(errorCode);
  }

  private byte[] decryptCipher(String cipher) {
    return scspPluginCipher.decrypt(scspPluginCipher.convertBytes(cipher));
  }

  private static ScspAccountData toAccountData(byte[] data) {
    return new Gson().fromJson(
        new String(data, StandardCharsets.UTF_8), ScspAccountData.class);
  }

  /**
   * Stored data is returned only if all of these hold: a cipher is stored, the device account name
   * equals the stored login id, the expiry is -1 or still in the future, decryption and JSON
   * parsing succeed, and verify() passes. If a cipher exists but any check fails, all plugin
   * preferences are cleared, and EMPTY is returned.
   */
  private ScspAccountData loadStoredData() {
    String cipher = ScspAccountPluginPreferences.get().accountData.get();
    if (!StringUtil.isEmpty(cipher)) {
      if (verifyUser(ContextFactory.getApplicationContext())) {
        long exp = ScspAccountPluginPreferences.get().accessTokenExpirationTime.get();
        logger.i("exp : " + (exp == -1 ? "-1" : new Date(exp)));
        // -1 is the preference default and is kept when saveEncryptedData had no positive expiry
        // to write, so unknown expiry counts as valid.
        if (exp == -1 || exp > System.currentTimeMillis()) {
          // A decryption failure gives null and a parse failure gives EMPTY, so both fall through
          // to the clear below unless EMPTY passes verify().
          byte[] cipherData = (byte[]) FaultBarrier.get(() -> this.decryptCipher(cipher), null).obj;

          if (cipherData != null) {
            ScspAccountData accountData = (ScspAccountData) FaultBarrier.get(() -> toAccountData(cipherData), EMPTY).obj;
            if (accountData.verify()) {
              logger.i("Succeed to decrypt and verify samsung account data.");
              return accountData;
            }
          }
        }
      }
      ScspAccountPluginPreferences.get().clear();
    }
    return EMPTY;
  }

  private ScspAccountData decryptData() {
    return FaultBarrier.get(this::loadStoredData, EMPTY, false).obj;
  }

  private void encryptData(ScspAccountData scspAccountData) {
    // Encryption and the preference writes run on a new thread, so the caller of onCompleted does
    // not wait for them.
    new Thread(() -> runEncryptTask(scspAccountData), "to_encrypt_samsung_account_data").start();
  }

  private void saveEncryptedData(ScspAccountData sad) {
    Gson converter = new Gson();
    String json = converter.toJson(sad);
    byte[] encrypted = scspPluginCipher.encrypt(json.getBytes(StandardCharsets.UTF_8));
    if (encrypted != null) {
      // The cipher is stored in Arrays.toString form, for example "[12, -3, 7]", and decryptCipher
      // reads it back through convertBytes.
      ScspAccountPluginPreferences.get().accountData.accept(Arrays.toString(encrypted));
      ScspAccountPluginPreferences.get().loginId.accept(sad.loginId);

      // Expiry is the issue time plus expiresIn seconds converted to milliseconds; for example,
      // issued at 1,000,000 with expiresIn 3600 gives 4,600,000. If either value is not positive,
      // the earlier stored expiry is left unchanged.
      if (sad.expiresIn > 0 && sad.tokenIssueTime > 0) {
        ScspAccountPluginPreferences.get().accessTokenExpirationTime.accept(sad.tokenIssueTime + (sad.expiresIn * 1000));
      }
      logger.i("Succeed to encrypt and verify samsung account data.");
    }
  }

  private void runEncryptTask(ScspAccountData sad) {
    FaultBarrier.run(() -> saveEncryptedData(sad), true);
  }

  /**
   * The old token is captured before clear() so the request can send it as the expired token, and
   * the object holds no old token while the request is pending.
   */
  private void request() {
    String accessToken = accountData.accessToken;
    accountData.clear();

    Bundle param = new Bundle();
    String[] additional;

    // With 2 configured keys the array has 7 entries: the 5 defaults first, then the configured
    // ones in order.
    if (ScspAccountPlugin.get().getAdditional() == null) {
      additional = ADDITIONAL_DATA;
    } else {
      additional = new String[ADDITIONAL_DATA.length + ScspAccountPlugin.get().getAdditional().length];
      System.arraycopy(ADDITIONAL_DATA, 0, additional, 0, ADDITIONAL_DATA.length);
      System.arraycopy(
          ScspAccountPlugin.get().getAdditional(),
          0,
          additional,
          ADDITIONAL_DATA.length,
          ScspAccountPlugin.get().getAdditional().length
      );
    }

    param.putStringArray("additional", additional);
    // The configured extras are merged after "additional", so an extra with that key replaces the
    // array; the expired token is added afterwards, so it wins over an extra with the same key.
    if (ScspAccountPlugin.get().getOther() != null) {
      param.putAll(ScspAccountPlugin.get().getOther());
    }

    if (accessToken != null) {
      logger.i("expired.");
      param.putString(EXPIRED_ACCESS_TOKEN, accessToken);
    }

    // Blocks until the service answers or the timeout passes; a timeout reaches onError with
    // "SCSP_9999".
    ScspAccountConnect.connect(
        vo -> {                         // request
          logger.i("serviceConsumer");
          vo.service.requestAccessToken(vo.registrationCode, vo.hashCode, param);
        },
        this::onCompleted,              // when onCompleted
        this::onError);                 // when onError
  }

  private void onCompleted(Bundle bundle) {
    logger.i("onCompleted");

    accountData.result = true;
    accountData.bundle = bundle;
    accountData.accessToken = bundle.getString(ACCESS_TOKEN);
    accountData.userId = bundle.getString(USER_ID);
    accountData.countryCode = bundle.getString(COUNTRY_CODE);
    accountData.loginId = bundle.getString(LOGIN_ID);
    // A missing expiry or issue time becomes -1, which stops saveEncryptedData from writing an
    // expiry.
    accountData.expiresIn = bundle.getLong(TOKEN_EXPIRES_IN, -1);
    accountData.tokenIssueTime = bundle.getLong(TOKEN_ISSUE_TIME, -1);
    dataSaver.accept(accountData);
  }

  /**
   * Besides recording the error, removes the stored cipher, login id and expiry, so the next
   * loadStoredData finds nothing to return; a configured cool-down error also starts the error
   * cool-down that get() checks.
   */
  private void onError(String errorCode, Bundle bundle) {
    logger.i("onError");

    accountData.clear();
    accountData.result = false;
    accountData.errorCode = errorCode;
    accountData.bundle = bundle;

    if (containsErrorCode(errorCode)) {
      ScspAccountPluginPreferences.get().errorCoolDownBeginTime.accept(System.currentTimeMillis());
      logger.i("Start cool-down for error code: " + errorCode);
    }

    ScspAccountPluginPreferences.get().accountData.remove();
    ScspAccountPluginPreferences.get().loginId.remove();
    ScspAccountPluginPreferences.get().accessTokenExpirationTime.remove();
  }

  /**
   * Stored data belongs to one login id; a missing account or a different account name makes
   * loadStoredData discard it.
   */
  private boolean verifyUser(Context context) {
    Account account = AccountSupplier.get().getAccount.apply(context);
    return account != null && StringUtil.equals(account.name, ScspAccountPluginPreferences.get().loginId.get());
  }

  /**
   * Clears the in-memory data and every plugin preference, including both cool-down start times.
   */
  public void clear() {
    accountData.clear();
    ScspAccountPluginPreferences.get().clear();
  }

  /**
   * Skips renewal within coolDownPeriod of the last successful renewal; for example, with a period
   * of 60000 and a renewal 30000 ms ago, gap 30000 ≤ 60000 blocks it. A begin time of 0 (never
   * renewed) or a negative gap (clock moved back) does not block.
   */
  public void expire() {
    long bt = ScspAccountPluginPreferences.get().renewalCoolDownBeginTime.get();
    long gap = System.currentTimeMillis() - bt;
    if (bt != 0 && gap >= 0 && gap <= coolDownPeriod) {
      logger.i("Token renewal blocked by cool-down. " + gap);
      return;
    }

    if (AccountSupplier.hasSamsungAccount(ContextFactory.getApplicationContext())) {
      requester.run();
      // Only a renewal that produced verifiable data starts the renewal cool-down.
      if (accountData.verify()) {
        ScspAccountPluginPreferences.get().renewalCoolDownBeginTime.accept(System.currentTimeMillis());
      }
    }
  }

  public ScspAccountData get() {
    if (!accountData.verify()) {
      accountData = FaultBarrier.get(dataGetter, EMPTY).obj;
      // Identity check: a fresh instance replaces the shared EMPTY, so the callbacks that fill
      // accountData in place leave EMPTY untouched.
      if (accountData == EMPTY) {
        accountData = new ScspAccountData();
      }
      if (!accountData.verify()) {
        long bt = ScspAccountPluginPreferences.get().errorCoolDownBeginTime.get();
        long gap = System.currentTimeMillis() - bt;
        // During the error cool-down no request is made, and the unverified data is returned as it
        // is.
        if (bt != 0 && gap >= 0 && gap <= coolDownPeriod) {
          logger.e("Token issuance blocked by cool-down. " + gap);
        } else {
          if (AccountSupplier.hasSamsungAccount(ContextFactory.getApplicationContext())) {
            requester.run();
          } else {
            logger.e("Account is not valid.");
          }
        }
      }
    }
    // The result may fail verify(); callers see the outcome through its result and errorCode
    // fields.
    return accountData;
  }
}
