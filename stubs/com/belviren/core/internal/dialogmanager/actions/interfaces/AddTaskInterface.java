// Stand-in for the voice assistant's dialog/recognition engine (the voice core's dialog framework,
// not in the first commit): only the members the project's code calls, doing the plainest working thing.
package com.belviren.core.internal.dialogmanager.actions.interfaces;

public interface AddTaskInterface extends ActionInterface {
    AddTaskInterface task(com.belviren.core.internal.schedule.ScheduleTask task);
}
