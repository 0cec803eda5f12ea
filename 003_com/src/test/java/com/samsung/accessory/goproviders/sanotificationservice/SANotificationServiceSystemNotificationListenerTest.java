/*
 * Checks what the notification listener sends to the main service through a Messenger. The test
 * answers the listener's binding to SANotificationServiceMain with the binder of a Messenger that
 * records every message. First comes a message with what 0 carrying the listener itself; then each
 * posted notification that is not ongoing follows with what 1 carrying the notification.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The system's notification listener registers with the main notification service and hands it
 * each new notification; ongoing ones are not forwarded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class SANotificationServiceSystemNotificationListenerTest {

    /**
     * Builds a notification posted by pkg with id 1, no tag, the current process's user handle and
     * post time 0. Ongoing adds FLAG_ONGOING_EVENT to the notification's flags.
     */
    private static StatusBarNotification posted(String pkg, boolean ongoing) {
        Notification n = new Notification();
        if (ongoing) {
            n.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0L);
    }

    @Test
    public void newNotificationsReachTheMainServiceAndOngoingOnesDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        List<Message> received = new ArrayList<>();
        // The handler runs on the main looper, so messages reach the received list only when the
        // test idles that looper.
        Messenger main = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles each message after handleMessage
                // returns, which would clear the fields of the stored original.
                received.add(Message.obtain(msg));
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SANotificationServiceMain.class), main.getBinder());

        SANotificationServiceSystemNotificationListener listener =
                Robolectric.buildService(SANotificationServiceSystemNotificationListener.class).create().get();
        // Runs the binding, which gives the listener its connection to the Messenger and delivers
        // its what 0 message before any notification is posted.
        shadowOf(Looper.getMainLooper()).idle();
        StatusBarNotification chat = posted("com.example.chat", false);
        listener.onNotificationPosted(chat);
        // This notification carries FLAG_ONGOING_EVENT and must not be forwarded.
        listener.onNotificationPosted(posted("com.example.player", true));
        shadowOf(Looper.getMainLooper()).idle();

        // One registration plus the chat notification gives 2 messages; forwarding the ongoing
        // notification would make it 3.
        assertEquals(2, received.size());
        assertEquals(0, received.get(0).what);
        // The Messenger is in the same process, so obj is the listener object itself and
        // assertSame can compare identity.
        assertSame(listener, received.get(0).obj);
        assertEquals(1, received.get(1).what);
        assertSame(chat, received.get(1).obj);
    }
}
