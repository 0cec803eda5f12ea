/*
 * Holds only the WidgetKey enum; the private constructor keeps the class from being instantiated.
 */
package com.belviren.core.internal.dialogmanager.util;

/**
 * The widgets a dialog turn shows; the client draws each (on the watch, by the key's name).
 */
public final class WidgetUtil {

    private WidgetUtil() {
    }

    /**
     * Clients draw by constant name, so renaming a constant changes the key that every client
     * sees.
     */
    public enum WidgetKey {
        AddTask,
        AddressBook,
        ComposeMessage,
        ContactDetail,
        MemoList,
        MessageReadback,
        MessageReadbackBodyHidden,
        MultipleMessageReadoutWidget,
        MultipleSenderMessageReadoutWidget,
        ScheduleEvent,
        SetAlarm,
        SetTimer,
        ShowAlarmChoices,
        ShowButton,
        ShowCMAWeatherWidget,
        ShowContactTypeChoices,
        ShowError,
        ShowNaverWidget,
        ShowTaskChoices,
        ShowWeatherWidget,
        ShowWorldTime
    }
}
