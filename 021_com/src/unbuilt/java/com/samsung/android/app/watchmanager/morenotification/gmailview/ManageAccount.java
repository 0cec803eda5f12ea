package com.samsung.android.app.watchmanager.morenotification.gmailview;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.samsung.android.gear1plugin.morenotification.AppListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Finds the Google account, obtains and caches an OAuth2 token for the Atom mail feed, and
 * downloads that feed.
 */
public class ManageAccount {
    private static final String TAG = "ManageAccount";
    public static final String GOOGLE_COM_MAIL_FEED_ATOM = "https://mail.google.com/mail/feed/atom";
    private Context mContext = null;
    public final String GMAIL_TYPE = "com.google";
    /**
     * The scope is the feed URL itself, with the "oauth2:" prefix.
     */
    public final String AUTH_TOKEN_TYPE = "oauth2:" + GOOGLE_COM_MAIL_FEED_ATOM;

    private AccountManager mAccountManager = null;
    private Account mUserAccount = null;
    private String mAccessToken = null;

    private URL url;
    private HttpURLConnection connection;
    private SharedPreferences mSharedPreferences;
    private static final String PRFERENCE_NAME_TOKEN = "google_token_preference";
    private static final String PREFERENCE_KEY_ACCESS_TOKEN = "accessToken:";

    public static final int HANDLER_GMAIL_CHECK = 0;
    public static final int HANDLER_GMAIL_UNCHECK = 1;

    /**
     * Same values as GmailView's constants, which callers pass in. Keep the two in step.
     */
    public static final int GET_ACCESS_TOKEN = 0;
    public static final int GET_NEW_TOKEN = 1;

    public static final int CHECK_USER_AGGREMENT = 0;
    public static final int CLICK_GMAIL_CHECK_USR_AGGREMENT = 1;
    public static final int PROCESS_CHECK_USER_AGGREMENT = 2;

    public ManageAccount(Context context) {
        mContext = context;
    }

    /**
     * Caches the first "com.google" account. If none exists, it returns null and searches again on
     * the next call. mAccountManager is only set here, so this must run before checkUserAgreement
     * or getAccessToken.
     */
    public Account getGoogleAccount() {
        if (mUserAccount == null) {
            mAccountManager = AccountManager.get(mContext);
            Account[] accounts = mAccountManager.getAccountsByType(GMAIL_TYPE);
            if (accounts != null && accounts.length > 0) {
                mUserAccount = accounts[0];
                Log.d(TAG, "Account : name= " + mUserAccount.name
                        + ", type = " + mUserAccount.type);

            }
        }
        return mUserAccount;
    }

    /**
     * Requests a token only to learn whether consent is pending. If the result holds KEY_INTENT,
     * CLICK mode opens the consent screen and CHECK mode reports HANDLER_GMAIL_UNCHECK. With no
     * intent, HANDLER_GMAIL_CHECK is sent whatever the mode. Any exception is swallowed, so no
     * message is sent.
     */
    public void checkUserAgreement(final Account account,final int mode, final AppListAdapter.CheckGmailHandler handler) {
        Log.d(TAG, "checkUserAgreement()");
        mAccountManager.getAuthToken(account, AUTH_TOKEN_TYPE, null, true,
                new AccountManagerCallback<Bundle>() {

                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Intent intent = (Intent) future.getResult().get(AccountManager.KEY_INTENT);
                            if(intent != null) {
                                Log.d(TAG, "it needs user input to use feed");
                                if(mode == CLICK_GMAIL_CHECK_USR_AGGREMENT) {
                                    mContext.startActivity(intent);
                                }
                                else if(handler != null && mode == CHECK_USER_AGGREMENT) {
                                    Log.d(TAG, "Handler is not null");
                                    handler.sendEmptyMessage(HANDLER_GMAIL_UNCHECK);

                                }else {
                                    Log.d(TAG, "Handler is null");
                                }
                            } else {
                                Log.d(TAG, "It is possible to use atom feed");
                                if(handler != null) {
                                    Log.d(TAG, "Handler is not null");
                                    handler.sendEmptyMessage(HANDLER_GMAIL_CHECK);

                                }else {
                                    Log.d(TAG, "Handler is null");
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                        }
                    }

                }, null);
    }

    /**
     * GET_ACCESS_TOKEN uses the cached token, and any other mode ignores the cache. An empty token
     * counts as missing. The request then runs asynchronously and this returns at once, usually
     * null. The request uses mUserAccount, while accountName only keys the cache.
     */
    public String getAccessToken(final String accountName, final int mode, final GmailView.ManageTokenHandler handler) {
        Log.d(TAG, "getAccessToken() ");
        if (mode == GET_ACCESS_TOKEN) {
            mAccessToken = getTokenToSharedPref(accountName);
        } else {
            mAccountManager.invalidateAuthToken(GMAIL_TYPE, getTokenToSharedPref(accountName));
            mAccessToken = null;
        }

        Log.d(TAG, "read toekn : " + (mAccessToken != null ? "present" : "null"));
        if (mAccessToken == null || mAccessToken.equals("")) {
            mAccountManager.getAuthToken(mUserAccount, AUTH_TOKEN_TYPE, null, true,
                new AccountManagerCallback<Bundle>() {

                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Intent intent = (Intent) future.getResult().get(AccountManager.KEY_INTENT);
                            if(intent != null) {
                                Log.d(TAG, "it needs user input to use feed");
                            } else {
                                // Stored before the handler is told, so the next GET_ACCESS_TOKEN
                                // call finds it in preferences.
                                mAccessToken = future.getResult().getString(
                                        AccountManager.KEY_AUTHTOKEN);
                                setTokenToSharedPref(accountName, mAccessToken);
                                Log.d(TAG, "new token : " + (mAccessToken != null ? "present" : "null"));

                                Message msg = new Message();
                                // A null token makes this throw. The catch below swallows it, and
                                // the handler is never told.
                                msg.obj = new String(mAccessToken);
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                        } finally {
                        }
                    }

                }, null);

        }
        return mAccessToken;
    }

    /**
     * One entry per account: "user1" is stored under "accessToken:user1". commit() writes
     * synchronously.
     */
    private void setTokenToSharedPref(String postKey, String value) {
        mSharedPreferences = mContext.getSharedPreferences(PRFERENCE_NAME_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString(PREFERENCE_KEY_ACCESS_TOKEN+postKey, value);
        mEditor.commit();
    }

    private String getTokenToSharedPref(String postKey) {
        mSharedPreferences = mContext.getSharedPreferences(PRFERENCE_NAME_TOKEN, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(PREFERENCE_KEY_ACCESS_TOKEN+postKey, null);
    }

    /**
     * Sends the token as a Bearer header. Any failure returns "", including a rejected token,
     * since getInputStream throws IOException on an error status. GmailView takes "" to mean the
     * token has expired. Lines are joined without newlines. The reader and stream are closed
     * before the connection is dropped.
     */
    public String getXMLFromFeed(String token) {
        InputStream in = null;
        BufferedReader br = null;
        String temp = "";
        String readXML = "";

        try {
            url = new URL(GOOGLE_COM_MAIL_FEED_ATOM);
            connection = (HttpURLConnection) url.openConnection();
            connection.addRequestProperty("Authorization", String.format("Bearer %s", token));
            connection.connect();
            in = connection.getInputStream();
            if(in != null) {
                br = new BufferedReader(new InputStreamReader(in));
            } else {
                return readXML;
            }

            while((temp = br.readLine()) != null) {
                readXML += temp;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return readXML;
        } catch (IOException e) {
            e.printStackTrace();
            return readXML;
        } finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            connection.disconnect();
        }
        return readXML;
    }

}
