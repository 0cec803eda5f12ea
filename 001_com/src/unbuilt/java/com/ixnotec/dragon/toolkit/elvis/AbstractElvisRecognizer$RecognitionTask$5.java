/*
 * Feeds one block of audio samples to the engine for a task. When the engine returns status 2, it
 * marks the task completed, fetches the result and checks validity according to the mode. It
 * shares the task's completed flag with the stop runnable, so once either sets the flag, later
 * blocks are ignored. Any non-zero status is posted to the recognizer's handler.
 */
package com.ixnotec.dragon.toolkit.elvis;

final class AbstractElvisRecognizer$RecognitionTask$5 implements Runnable {

    final AbstractElvisRecognizer.RecognitionTask task;
    final short[] samples;



    AbstractElvisRecognizer$RecognitionTask$5(final AbstractElvisRecognizer.RecognitionTask task2, final short[] sArr) {
        task    = task2;
        samples = sArr;
    }



    @Override
    public final void run() {
        if (!task.completed) {
            // Normal processing of a block of audio samples
            int status;
            if (task.mode == AbstractElvisRecognizer.RecognitionMode.WAKEUP) {
                status = task.recognizer.engine.processAudio(samples);
            } else {
                status = task.recognizer.engine.recordAudio(samples);
            }

            // Only status 2 completes the task; for example, the null engine's recordAudio returns
            // 1 while active, which leaves the task open.
            task.completed = status == 2;

            ElvisResult result = null;
            if (task.completed) {
                if (task.mode == AbstractElvisRecognizer.RecognitionMode.WAKEUP) {
                    result = task.recognizer.engine.getResult();
                } else {
                    result = task.recognizer.engine.recognize(task.grammar);
                }
            }

            // valid stays false in recognition mode and whenever this block did not complete the
            // task.
            boolean valid = false;
            if ((task.mode == AbstractElvisRecognizer.RecognitionMode.WAKEUP) && task.completed) {
                valid = task.recognizer.engine.isCompleted();
            } else if ((task.mode == AbstractElvisRecognizer.RecognitionMode.ADAPTATION) && task.completed) {
                valid = task.recognizer.engine.hasAudio();

                if (valid && task.keepSession) {
                    valid = task.recognizer.engine.isEnabled();
                }
            }

            AbstractElvisRecognizer.endSession(task.recognizer);

            if (status != 0) {
                task.recognizer.handler.post(new AbstractElvisRecognizer$RecognitionTask$5$1(this, status, valid, result));
            }
        }

        return;
    }
}
