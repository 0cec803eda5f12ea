/*
 * Shared base for a text-to-speech engine wrapper that queues synthesis jobs and runs them one at
 * a time on a worker handler, reporting results on a callback handler. generateTts appends a
 * TtsAudioSource to pendingSources; when nothing is active, startNextTts makes the head of the
 * queue currentSource and posts a GenerateRunnable. Each job's completion listener clears
 * currentSource and starts the next job. load must come before generateTts, since both are guarded
 * by state checks on the loaded and released flags. Pitch, speed, volume and chunk settings are
 * clamped by the setters and passed by value into each job when it is created, so later changes
 * leave existing jobs unchanged.
 */
package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Checker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

abstract class BaseVocalizer extends Vocalizer {
    /**
     * Job being generated now, or null when idle; package-visible so ChunkRunnable can compare
     * against it and clear it.
     */
    TtsAudioSource currentSource;
    private boolean loaded;
    final NativeVocalizer nativeVocalizer;
    private boolean released;
    private int ttsSpeed;
    private int ttsPitch;
    private int ttsVolume;
    private int audioChunkBufferCount;
    private int audioChunkSize;
    AudioType audioType;
    /**
     * Jobs waiting their turn in FIFO order; the active job has already been removed from here and
     * lives only in currentSource.
     */
    private final LinkedList<TtsAudioSource> pendingSources;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the vocalizer; listener callbacks run on that thread.
     */
    final Handler callbackHandler;
    /**
     * Runs native calls away from the callback thread; supplied by the caller or, when null, by
     * the subclass.
     */
    private final Handler workerHandler;

    BaseVocalizer(NativeVocalizer vocalizer, Handler workerHandler) {
        this.released = false;
        this.ttsSpeed = 100;
        this.ttsPitch = 100;
        this.ttsVolume = 80;
        this.audioChunkBufferCount = 5;
        this.audioChunkSize = 200;
        this.audioType = AudioType.UNKNOWN;
        this.pendingSources = new LinkedList();
        this.callbackHandler = new Handler();
        this.nativeVocalizer = vocalizer;
        // getWorkerThreadHandler is called from within the constructor, so a subclass's own field
        // initializers have not run yet when it executes.
        if (workerHandler == null) {
            workerHandler = getWorkerThreadHandler();
        }
        this.workerHandler = workerHandler;
    }

    /**
     * Callers either find currentSource null or set it to null first, so an empty queue simply
     * leaves the vocalizer idle.
     */
    private void startNextTts() {
        if (!this.pendingSources.isEmpty()) {
            TtsAudioSource currentSource = (TtsAudioSource) this.pendingSources.removeFirst();
            this.currentSource = currentSource;
            new StringBuilder("Generating TTS for '").append(currentSource.text).append("'");
            currentSource.markStarted();
            this.workerHandler.post(new GenerateRunnable(this, currentSource));
        }
    }

    @Override
    public void cancelTts() {
        Checker.checkState((Object) this, !this.released);
        int numCanceled = this.pendingSources.size();
        if (this.currentSource != null) {
            numCanceled++;
        }
        new StringBuilder("Canceling ").append(numCanceled).append(" TTS jobs");
        // The extra slot is for the active job, which is cancelled first.
        ArrayList<TtsAudioSource> sourcesToCancel = new ArrayList(this.pendingSources.size() + 1);
        if (this.currentSource != null) {
            sourcesToCancel.add(this.currentSource);
            this.currentSource = null;
            this.nativeVocalizer.cancelCurrent();
        }
        sourcesToCancel.addAll(this.pendingSources);
        this.pendingSources.clear();
        for (TtsAudioSource source : sourcesToCancel) {
            source.cancel();
        }
    }

    @Override
    public TtsAudioSource generateTts(String text, TtsListener ttsListener, Object okToCallNewTtsFirst) {
        Checker.checkArg("text", (Object) text);
        Checker.checkState((Object) this, !this.released);
        Checker.checkState((Object) this, this.loaded);
        TtsAudioSource source = new TtsAudioSource(this, text, this.ttsSpeed, this.ttsPitch, this.ttsVolume, this.audioChunkSize, this.audioType.getSampleCount(this.audioChunkSize), this.audioChunkBufferCount, new TtsAudioSource.CompletionListener() {
            @Override
            public final void onComplete(TtsAudioSource source) {
                // If the finished job is the active one, the engine drops it and the next queued
                // job starts. A job that finishes while still queued is only removed from the
                // queue.
                if (BaseVocalizer.this.currentSource == source) {
                    BaseVocalizer.this.currentSource = null;
                    BaseVocalizer.this.nativeVocalizer.cancelCurrent();
                    BaseVocalizer.this.startNextTts();
                } else {
                    BaseVocalizer.this.pendingSources.remove(source);
                }
            }
        }, ttsListener, okToCallNewTtsFirst);
        this.pendingSources.add(source);
        // Generation starts here only when idle. Otherwise the active job's completion listener
        // will reach this job in turn.
        if (this.currentSource == null) {
            startNextTts();
        }
        return source;
    }

    @Override
    public AudioType getAudioType() {
        return this.audioType;
    }

    @Override
    public final List<VocalizerLanguage> getAvailableLanguages(int modelFlags) {
        List<VocalizerModelInfo> models = getAvailableModels(modelFlags);
        List<VocalizerLanguage> languages = new ArrayList(models.size());
        for (VocalizerModelInfo model : models) {
            if (!languages.contains(model.voice.language)) {
                languages.add(model.voice.language);
            }
        }
        return languages;
    }

    @Override
    public List<VocalizerModelInfo> getAvailableModels() {
        return getAvailableModels(0);
    }

    @Override
    public final List<VocalizerModelInfo> getAvailableModels(int modelFlags) {
        List<VocalizerModelInfo> models;
        ArrayList<VocalizerModelJni> supportedModels = new ArrayList();
        if (this.nativeVocalizer.listModels(supportedModels)) {
            models = new ArrayList(supportedModels.size());
            for (VocalizerModelJni supportedModel : supportedModels) {
                if (modelFlags == 0 || modelFlags == supportedModel.type) {
                    VocalizerVoice voice = VocalizerVoice.fromName(supportedModel.voiceName);
                    if (voice == null) {
                        Logger.warn(this, "Unable to find Vocalizer voice " + supportedModel.voiceName);
                    } else if (voice.language.name.equalsIgnoreCase(supportedModel.languageName)) {
                        models.add(new VocalizerModelInfo(voice, supportedModel.type, supportedModel.id));
                    } else {
                        Logger.warn(this, "Language name " + supportedModel.languageName + " doesn't match " + voice.name + "'s language " + voice.language.name);
                    }
                }
            }
        } else {
            Logger.error(this, "Unable to detect supported Vocalizer models");
            models = new ArrayList();
        }
        return models;
    }

    @Override
    public final List<VocalizerVoice> getAvailableVoices(int modelFlags) {
        return getAvailableVoices(modelFlags, null);
    }

    @Override
    public final List<VocalizerVoice> getAvailableVoices(int modelFlags, VocalizerLanguage language) {
        VocalizerVoice[] allowedVoices;
        if (language != null) {
            allowedVoices = language.voices;
        } else {
            allowedVoices = null;
        }
        List<VocalizerModelInfo> models = getAvailableModels(modelFlags);
        List<VocalizerVoice> voices = new ArrayList(models.size());
        for (VocalizerModelInfo model : models) {
            if (!voices.contains(model.voice)) {
                boolean include;
                if (allowedVoices == null) {
                    include = true;
                } else {
                    include = false;
                    for (VocalizerVoice allowedVoice : allowedVoices) {
                        if (allowedVoice != null && allowedVoice.equals(model.voice)) {
                            include = true;
                            break;
                        }
                    }
                }
                if (include) {
                    voices.add(model.voice);
                }
            }
        }
        return voices;
    }

    /**
     * Supplies the worker handler when the constructor receives null; it is invoked during
     * construction.
     */
    protected abstract Handler getWorkerThreadHandler();

    @Override
    public void load(VocalizerConfig config) {
        load(config, null);
    }

    @Override
    public void load(final VocalizerConfig finalConfig, final LoadListener loadListener) {
        Checker.checkArg("config", (Object) finalConfig);
        Checker.checkState((Object) this, !this.released);
        // Set before the native load finishes. A job queued now is still safe because its
        // GenerateRunnable is posted to the same worker handler after the LoadRunnable, and a
        // looper handler runs posts in order.
        this.loaded = true;
        // Map the configured frequency (kHz) to a sample rate in Hz
        int sampleRate;
        switch (finalConfig.frequencyKhz) {
            case 8:
                sampleRate = 8000;
                break;
            case 11:
                sampleRate = 11025;
                break;
            case 16:
                sampleRate = 16000;
                break;
            case 22:
                sampleRate = 22050;
                break;
            default:
                sampleRate = 22050;
                break;
        }
        // 16-bit PCM at the mapped rate; generateTts derives each chunk's sample count from this
        // value.
        this.audioType = new AudioType(AudioType.Encoding.PCM_16, sampleRate);
        this.workerHandler.post(new LoadRunnable(this, finalConfig, loadListener));
    }

    @Override
    public void loadResource(final String fileName, final String mimeType, final ResourceLoadListener listener) {
        Checker.checkState((Object) this, !this.released);
        Checker.checkStringArg("fileName", fileName);
        Checker.checkStringArg("mimeType", mimeType);
        this.workerHandler.post(new Runnable() {
            @Override
            public final void run() {
                final boolean isLoaded = BaseVocalizer.this.nativeVocalizer.loadResource(fileName, mimeType);
                BaseVocalizer.this.callbackHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (listener != null) {
                            listener.onLoaded(BaseVocalizer.this, isLoaded);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void release() {
        Checker.checkState((Object) this, !this.released);
        release(null);
    }

    @Override
    public void release(final ReleaseListener listener) {
        Checker.checkState((Object) this, !this.released);
        cancelTts();
        this.released = true;
        this.workerHandler.post(new Runnable() {
            @Override
            public final void run() {
                BaseVocalizer.this.nativeVocalizer.release();
                if (listener != null) {
                    BaseVocalizer.this.callbackHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            listener.onReleased(BaseVocalizer.this);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void releaseResource(final String fileName, final ResourceReleaseListener listener) {
        Checker.checkState((Object) this, !this.released);
        Checker.checkStringArg("fileName", fileName);
        this.workerHandler.post(new Runnable() {
            @Override
            public final void run() {
                BaseVocalizer.this.nativeVocalizer.releaseResource(fileName);
                BaseVocalizer.this.callbackHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (listener != null) {
                            listener.onReleased(BaseVocalizer.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setAudioChunkBufferCount(int audioChunkBufferCount) {
        int i;
        Checker.checkState((Object) this, !this.released);
        if (audioChunkBufferCount == 0) {
            i = 1;
        } else {
            i = audioChunkBufferCount;
        }
        if (audioChunkBufferCount < -1) {
            i = -1;
        }
        this.audioChunkBufferCount = i;
    }

    @Override
    public void setAudioChunkSize(int audioChunkSize) {
        Checker.checkState((Object) this, !this.released);
        if (audioChunkSize < 20) {
            audioChunkSize = 20;
        }
        this.audioChunkSize = audioChunkSize;
    }

    @Override
    public void setTtsPitch(int ttsPitch) {
        int tmpPitch = ttsPitch;
        Checker.checkState((Object) this, !this.released);
        if (ttsPitch < 50) {
            tmpPitch = 50;
        } else if (ttsPitch > 200) {
            tmpPitch = 200;
        }
        this.ttsPitch = tmpPitch;
    }

    @Override
    public void setTtsSpeed(int ttsSpeed) {
        int tmpSpeed = ttsSpeed;
        Checker.checkState((Object) this, !this.released);
        if (ttsSpeed < 50) {
            tmpSpeed = 50;
        } else if (ttsSpeed > 400) {
            tmpSpeed = 400;
        }
        this.ttsSpeed = tmpSpeed;
    }

    @Override
    public void setTtsVolume(int ttsVolume) {
        int tmpVolume = ttsVolume;
        Checker.checkState((Object) this, !this.released);
        if (ttsVolume < 0) {
            tmpVolume = 0;
        } else if (ttsVolume > 100) {
            tmpVolume = 100;
        }
        this.ttsVolume = tmpVolume;
    }
}
