/*
 * Robolectric test of the text template agent sending a reply chosen on the watch. It installs a
 * messaging package with a quick-reply service, connects a watch on channel 178, and sends a
 * send_message request. It then checks that a RESPOND_VIA_MESSAGE service intent was started with
 * the recipient and text. The custom ContextImpl shadow keeps implicit service intents allowed for
 * this app's target SDK.
 */
package com.samsung.accessory.texttemplateprovider.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;

import com.samsung.accessory.api.SAAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.accessory.AccessoryFramework;
import standin.accessory.AccessoryStandIn;
import standin.accessory.Watch;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "019_texttemplateprovider/src/main/AndroidManifest.xml", shadows = TextTemplateServiceTest.ImplicitServiceIntents.class)
public class TextTemplateServiceTest {

    /** Android's rule for implicit service intents: refused only from apps targeting SDK 21 or later (the part targets 19). */
    @Implements(className = "android.app.ContextImpl")
    public static class ImplicitServiceIntents extends ShadowContextImpl {
        /**
         * Robolectric's check would refuse the agent's implicit service intent; this override
         * skips it below SDK 21.
         */
        @Override
        protected void validateServiceIntent(Intent service) {
            // Reads the target SDK when the call is made, so the rule follows the manifest under
            // test.
            if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
                super.validateServiceIntent(service);
            }
        }
    }

    @Test
    public void templateChosenOnTheWatchIsHandedToTheMessagingAppAsAReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The messaging app's quick reply sender.
        ServiceInfo sender = new ServiceInfo();
        sender.packageName = "com.android.mms";
        sender.name = "com.android.mms.ui.NoConfirmationSendService";
        // The service needs this permission, matching the permission that the system's quick-reply
        // services require.
        sender.permission = "android.permission.SEND_RESPOND_VIA_MESSAGE";
        sender.applicationInfo = new ApplicationInfo();
        sender.applicationInfo.packageName = sender.packageName;
        PackageInfo mms = new PackageInfo();
        mms.packageName = sender.packageName;
        mms.applicationInfo = sender.applicationInfo;
        mms.services = new ServiceInfo[] {sender};
        // Installing the package lets the package manager resolve the RESPOND_VIA_MESSAGE intent
        // to this service.
        shadowOf(app.getPackageManager()).installPackage(mms);
        AccessoryFramework framework = AccessoryStandIn.install("019_texttemplateprovider/src/main/AndroidManifest.xml");
        // The text template profile uses channel 178 for both the request and any answer.
        Watch.Service watchTemplates = framework.watch().offer("/system/texttemplate", "consumer", 178);
        ServiceController<TextTemplateService> agent = Robolectric.buildService(TextTemplateService.class).create();
        // Binding the agent (as the service manager does) reaches the running one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TextTemplateService.class), agent.get().onBind(null));
        AccessoryStandIn.awaitRegistered(framework, TextTemplateService.class);
        Watch.Request request = watchTemplates.requestConnection();
        ShadowLooper.idleMainLooper();
        agent.withIntent(AccessoryStandIn.startedService(SAAdapter.ACTION_ACCESSORY_SERVICE_CONNECTION_IND)).startCommand(0, 1);
        Watch.Connection connection = AccessoryStandIn.await(request::connection);
        long until = System.currentTimeMillis() + 300;
        AccessoryStandIn.idleUntil(() -> System.currentTimeMillis() > until);

        // The message has no msgId; the agent acts on the "action" field, and recipients and body
        // become the reply.
        connection.send(178, new JSONObject().put("recipients", "5550101").put("body", "Call you later").put("action", "send_message")
                .toString().getBytes(StandardCharsets.UTF_8));
        // Drains the queue of started services and keeps only the first RESPOND_VIA_MESSAGE
        // intent; any other started services are taken from the queue and dropped.
        Intent reply = AccessoryStandIn.await(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if ("android.intent.action.RESPOND_VIA_MESSAGE".equals(started.getAction())) {
                    return started;
                }
            }
            // Returning null means no matching start has been queued yet.
            return null;
        });
        // The recipient arrives as an smsto: data URI, and the body arrives as EXTRA_TEXT.
        assertEquals("smsto:5550101", reply.getDataString());
        assertEquals("Call you later", reply.getStringExtra(Intent.EXTRA_TEXT));
    }
}
