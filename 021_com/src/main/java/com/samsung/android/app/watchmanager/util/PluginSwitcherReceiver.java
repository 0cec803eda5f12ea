/*
 * Switches which plugin packages are enabled through BaseActivity: a plugin-change notice disables
 * the plugin other than the one named, and a detach or SAP-disconnect action enables every plugin
 * package again.
 */
package com.samsung.android.app.watchmanager.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.uhm.framework.ui.base.BaseActivity;

public class PluginSwitcherReceiver extends BroadcastReceiver {

    private static final String TAG = "PluginSwitcherReceiver";
    public static final String ACTION_PLUGIN_CHANGE_NOTI = "com.samsung.android.plugin.ACTION_PLUGIN_CHANGE_NOTI";
    public final static String DISCONNECTED_SETUPWIZARD = "android.gearmanager.action.DETACHED";
    private static final String SAP_DISCONNECT_ACTION = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "G1G2switch::onReceive [" + action + "]");

        if (action.equals(ACTION_PLUGIN_CHANGE_NOTI)) {
            String pluginName = intent.getStringExtra("plugin");
            Log.d(TAG, "G1G2switch::Gear2Plugin receive action = " + action);
            Log.d(TAG, "G1G2switch::pluginName = " + pluginName);

            // Only the exact names "Gear1" and "Gear2" act; a missing or different "plugin" extra
            // changes nothing.
            if ("Gear1".equals(pluginName)) {
                Log.d(TAG, "G1G2switch::Gaer2Plugin is Stop!!");
                BaseActivity.disableGear2Plugin(context);
            } else if ("Gear2".equals(pluginName)) {
                Log.d(TAG, "G1G2switch::Gaer1Plugin is Stop!!");
                BaseActivity.disableGear1Plugin(context);
            }
        } else if (DISCONNECTED_SETUPWIZARD.equals(action)
                || SAP_DISCONNECT_ACTION.equals(action)) {
            Log.d(TAG, "G1G2switch::Gaer1Plugin enable ALL");
            BaseActivity.enableAllPluginPackages(context);
        }
    }
}
