// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager;

public enum DMActionType {
    SET_ALARM, DELETE_ALARM, MODIFY_ALARM, SCHEDULE_APPOINTMENT, CREATE_TASK, OPEN_APP, VOICE_DIAL, VIDEO_DIAL, SET_TIMER, VIEW_CONTACT, SAVE_MEMO, DELETE_MEMO
}
