// Stand-in for the phone maker's native noise cancellation engine (a native speech engine these
// machines lack): the class the voice core is told to use; it leaves the audio as it is.
package com.samsung.speech.enhance;

public class NoiseCancellationAdapter {
}
