/*
 * Decides at construction which notification pop-ups still need showing, using values held in
 * Settings. When a stored counter differs from its local counterpart, the stored XML is parsed
 * with NotificationPopUpParser. Regular notifications are then filtered down to those whose
 * versions are not yet accepted, and the first TOS entry is kept only if its version is newer than
 * the accepted one. Both checks write acceptance state back to Settings, so constructing the
 * container changes stored flags.
 */
package com.belviren.core.internal.notification;

import android.content.Context;

import com.belviren.core.internal.settings.Settings;
import com.belviren.core.internal.util.ApplicationAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class NotificationPopUpContainer {
    String LOG_TAG = "NotificationPopUpContainer";
    protected NotificationPopUpFactory factory;
    protected Context context;
    /**
     * Holds only notifications not yet accepted; stays empty when the counters match.
     */
    protected ArrayList<NotificationPopUp> incomingNotifications;
    /**
     * Null unless a newer TOS version is waiting.
     */
    protected NotificationPopUp incomingTOSNotification;

    protected enum Status {
        NONE_S, DISCLAIMER_S, TOS_S, INCOMING_S
    }

    public NotificationPopUpContainer (NotificationPopUpFactory factory) {
        this.factory = factory;
        this.incomingNotifications = new ArrayList<NotificationPopUp>();
        this.incomingTOSNotification = null;
        this.context = ApplicationAdapter.getInstance().getApplicationContext();

        readContent();
    }

    private void readContent() {
        // Equal counters, including both missing and read as 0, mean nothing is parsed and the
        // fields keep their constructor values.
        if(Settings.getInt("notification_counter", 0) != Settings.getInt("notification_counter_local", 0)) {
            NotificationPopUpParser parser = new NotificationPopUpParser(factory);
            parser.parseXML(Settings.getString("notification_content", ""));

            // Check if any notification can be accepted without user's intervention
            // or we should be marked as notification not accepted
            ArrayList<NotificationPopUp> notifications = parser.getNotifications();
            incomingNotifications = this.checkForAcceptedNotifications(notifications);
        }

        if(Settings.getInt("tos_notification_counter", 0) != Settings.getInt("tos_notification_counter_local", 0)) {
            NotificationPopUpParser parser = new NotificationPopUpParser(factory);
            parser.parseXML(Settings.getString("tos_notification_content", ""));
            this.incomingTOSNotification = this.checkForTOSNotification(parser.getFirstNotification());
        }
    }

    /**
     * The stored accepted set is replaced by only those versions from this batch that are still
     * accepted, so versions absent from the batch drop out. Example: versions 3 and 5 with 3
     * accepted store {"3"}, set all-accepted to false and return [5]. An empty batch stores an
     * empty set and sets all-accepted to true.
     */
    private ArrayList<NotificationPopUp> checkForAcceptedNotifications(ArrayList<NotificationPopUp> receivedNotifications) {
        HashSet<String> newAcceptedList = new HashSet<String>();
        ArrayList<NotificationPopUp> notAcceptedNotifications = new ArrayList<NotificationPopUp>();

        boolean allAccepted = true;

        for (NotificationPopUp ntfc: receivedNotifications) {
            String version = String.valueOf(ntfc.getVersion());
            if(Settings.isNotificationsAccepted(version)) {
                newAcceptedList.add(version);
            } else {
                notAcceptedNotifications.add(ntfc);
                allAccepted = false;
            }
        }

        Settings.setStringSet("accepted_notifications", newAcceptedList);
        Settings.setAllNotificationsAccepted(allAccepted);

        return notAcceptedNotifications;
    }

    private NotificationPopUp checkForTOSNotification(NotificationPopUp recievedTOSNotification) {
        if(recievedTOSNotification != null) { // have to do this check before because getInt will return 0 when no accepted version is present
            // Example: TOS version 2 against a stored 1 is kept and clears the TOS-accepted flag.
            // Version 1 against a stored 1 becomes null and leaves the flag untouched.
            if (recievedTOSNotification.getVersion() > Settings.getInt("tos_accepted_version", 0)) {
                Settings.setTOSAccepted(false);
            } else {
                recievedTOSNotification = null;
            }
        }
        return recievedTOSNotification;
    }

}
