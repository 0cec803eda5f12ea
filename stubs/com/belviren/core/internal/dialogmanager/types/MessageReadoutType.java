// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): a plain holder of the values the project's code reads and sets.
package com.belviren.core.internal.dialogmanager.types;

public class MessageReadoutType {
    private final java.util.LinkedList<com.belviren.core.internal.messages.SMSMMSAlert> messagesFromSender = new java.util.LinkedList<>();
    private String displayNameOrAddress;

    public String getDisplayNameOrAddress() {
        return displayNameOrAddress;
    }

    public void setDisplayNameOrAddress(String displayNameOrAddress) {
        this.displayNameOrAddress = displayNameOrAddress;
    }

    public java.util.LinkedList<com.belviren.core.internal.messages.SMSMMSAlert> getMessagesFromSender() {
        return messagesFromSender;
    }

    public int getMessageCount() {
        return messagesFromSender.size();
    }
}
