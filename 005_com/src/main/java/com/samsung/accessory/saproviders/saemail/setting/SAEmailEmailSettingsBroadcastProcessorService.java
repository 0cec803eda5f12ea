/*
 * Moves account-change broadcasts off the receiver onto the IntentService worker thread and
 * reconciles AccountInfo.xml with the e-mail accounts in the content provider.
 * processBroadcastIntent wraps the original broadcast as an extra. onHandleIntent unwraps it and
 * reacts only to the login-accounts-changed action. reconcileAccountInfoXml loads or creates the
 * file, adds the provider accounts it lacks, then removes the entries the provider no longer has.
 */
package com.samsung.accessory.saproviders.saemail.setting;

import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.setting.activity.SAEmailSettingActivity;

import java.util.ArrayList;

public class SAEmailEmailSettingsBroadcastProcessorService extends IntentService{

    private static final String ACTION_BROADCAST = "broadcast_receiver";
    private static String TAG = "SAEmailEmailSettingsBroadcastProcessorService";

    public SAEmailEmailSettingsBroadcastProcessorService() {
        super(SAEmailEmailSettingsBroadcastProcessorService.class.getName());
        // With redelivery on, if the process dies before onHandleIntent returns, the system
        // restarts the service with the same intent.
        setIntentRedelivery(true);
    }

    public static void processBroadcastIntent(Context context, Intent broadcastIntent) {
        Intent i = new Intent(context, SAEmailEmailSettingsBroadcastProcessorService.class);
        i.setAction(ACTION_BROADCAST);
        // The original broadcast travels as the EXTRA_INTENT extra so that onHandleIntent can read
        // its action.
        i.putExtra(Intent.EXTRA_INTENT, broadcastIntent);
        context.startService(i);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        String action = intent.getAction();
        if (ACTION_BROADCAST.equals(action)) {
            Intent broadcastIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            String broadcastAction = broadcastIntent.getAction();
            if(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(broadcastAction)){
                Log.d(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");
                reconcileAccountInfoXml();
            }
        }
    }

    /**
     * Listen for addition or removal of accounts,
     * then adds or removes the ids of the accounts stored in AccountInfo.xml.
     */
    public void reconcileAccountInfoXml() {

        Context ctx = getApplicationContext();
        SAEmailAccountInfoXml accInfoXml = new SAEmailAccountInfoXml();
        boolean loaded = accInfoXml.loadXml(ctx);

        // createXml is needed when the file is missing or unreadable, because every later call
        // uses the document it builds.
        if (loaded == false) {
            accInfoXml.createXml(ctx);
        }

        Cursor c = null;

        ArrayList<Integer> dbAccountIds = new ArrayList<Integer>();
        try {
            c = ctx.getContentResolver().query(SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_URI,
                    SAEmailSettingActivity.EMAIL_ACCOUNT_CONTENT_PROJECTION,
                    "emailAddress!='snc@snc.snc'",
                    null,
                    null);

            if (c == null) {
                Log.e(TAG, "email account query returned null");
                // A null cursor ends the run before the removal pass, so no entries are dropped.
                return;
            }

            while(c.moveToNext()){
                // column 0: account id, column 2: e-mail address
                int accountId = c.getInt(0);
                String email = c.getString(2);

                String[] email_id = email.split("@");
                String email_domain = email_id[1].trim();
                // Rows with the placeholder address are left out of both the provider list and the
                // file; each newly added account starts with its check set to "true".
                if (!(email_id[0].equals("snc") && email_domain.equals("snc.snc"))){
                    dbAccountIds.add(accountId);
                    if (!accInfoXml.hasAccount(accountId))
                        accInfoXml.addAccount(accountId, email, "true");
                }
            }
        }
        finally {
            if (c != null)
                c.close();
        }

        ArrayList<Integer> xmlAccountIds = accInfoXml.getAccountIds();

        // Removes each stored id the provider did not return: with stored ids 1 and 2 and provider
        // ids 2 and 3, the first pass adds 3 and this pass removes 1.
        for (int xmlAccId : xmlAccountIds) {
            boolean deleted = true;
            for (int dbAccId : dbAccountIds) {
                if (xmlAccId == dbAccId) {
                    deleted = false;
                }
            }
            if (deleted) {
                accInfoXml.removeAccount(xmlAccId);
            }
        }
    }
}
