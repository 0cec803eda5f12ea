package com.belviren.core.facade.audio;

/**
 * Audio values the client may supply to the core (none of this program's clients supplies them).
 */
public interface ClientAudioValues {
}
