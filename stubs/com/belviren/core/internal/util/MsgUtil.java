// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.util;

public interface MsgUtil {
    String getMmsTextByCursor(android.database.Cursor cursor);

    android.database.Cursor getMmsQueryCursor(long queryTimeMS);

    void sendTextMessage(String destinationAddress, String scAddress, String text, android.app.PendingIntent sentIntent, android.app.PendingIntent deliveryIntent);

    void sendMultipartTextMessage(String destinationAddress, String scAddress, java.util.ArrayList<String> parts, java.util.ArrayList<android.app.PendingIntent> sentIntents, java.util.ArrayList<android.app.PendingIntent> deliveryIntents);

    int countAttachmentMMS(android.database.Cursor cursor);
}
