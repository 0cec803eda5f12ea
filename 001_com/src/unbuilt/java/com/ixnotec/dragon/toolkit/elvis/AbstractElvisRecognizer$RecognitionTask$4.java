/*
 * Finishes a task's recognition, either normally or as a cancellation. It marks the task
 * completed, then fetches a result unless the task was cancelled or deactivation failed. It checks
 * validity according to the mode and ends the session. Unless cancelled, it posts the valid flag
 * and the result to the recognizer's handler.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AbstractElvisRecognizer$RecognitionTask$4 implements Runnable {

    final AbstractElvisRecognizer.RecognitionTask task;
    final boolean cancelled;



    AbstractElvisRecognizer$RecognitionTask$4(final AbstractElvisRecognizer.RecognitionTask task2, final boolean z) {
        task          = task2;
        cancelled     = z;
    }



    @Override
    public final void run() {

        if (!task.completed) {
            // Stop the current recognition
            boolean valid = true;
            // Wake-up mode skips this call, so valid starts true there; in the other two modes the
            // boolean from setActive decides whether a result is fetched.
            if ((task.mode == AbstractElvisRecognizer.RecognitionMode.RECOGNITION) || (task.mode == AbstractElvisRecognizer.RecognitionMode.ADAPTATION)) {
                valid = task.recognizer.engine.setActive(cancelled);
            }
            // Set before the result is fetched, so a queued audio-block runnable for this task
            // sees completed and does nothing.
            task.completed = true;

            ElvisResult result = null;

            // Process the audio, if input not cancelled
            if (!cancelled && valid) {
                if (task.mode == AbstractElvisRecognizer.RecognitionMode.WAKEUP) {
                    result = task.recognizer.engine.getResult();
                } else {
                    result = task.recognizer.engine.recognize(task.grammar);
                }
            }

            // A wake-up result counts only if the engine reports completion; otherwise it is
            // dropped.
            if (task.mode == AbstractElvisRecognizer.RecognitionMode.WAKEUP) {
                valid = task.recognizer.engine.isCompleted();
                if (!valid) {
                    result = null;
                }
            } else {
                if (!cancelled && valid && (task.mode == AbstractElvisRecognizer.RecognitionMode.ADAPTATION)) {
                    valid = task.recognizer.engine.hasAudio();

                    if (valid && task.keepSession) {
                        valid = task.recognizer.engine.isEnabled();
                    }
                }

                // Modes other than wake-up always cancel the engine, even after a successful
                // recognize.
                task.recognizer.engine.cancel();
            }

            AbstractElvisRecognizer.endSession(task.recognizer);

            if (!cancelled) {
                task.recognizer.handler.post(new AbstractElvisRecognizer$RecognitionTask$4$1(this, valid, result));
            }
        }

        return;
    }
}
