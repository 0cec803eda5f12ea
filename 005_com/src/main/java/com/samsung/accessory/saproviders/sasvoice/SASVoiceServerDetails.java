/*
 * Supplies server host names to the core by implementing CoreServerInfo as a process-wide
 * singleton. The ASR, VCS, log and hello hosts are looked up through ServerHostUtil on every call,
 * using one ApplicationQueryManager built from the first context and provider base passed in. The
 * TTS and LMTT hosts are always null here.
 */
package com.samsung.accessory.saproviders.sasvoice;

import android.content.Context;

import com.belviren.core.internal.associatedservice.ApplicationQueryManager;
import com.belviren.core.internal.associatedservice.ServerHostUtil;
import com.belviren.core.internal.util.CoreServerInfo;

public class SASVoiceServerDetails implements CoreServerInfo {

    private static SASVoiceServerDetails smInstance = null;
    private ApplicationQueryManager applicationQueryManager = null;

    private SASVoiceServerDetails(Context context, String applicationContentProviderBase) {
        applicationQueryManager = new ApplicationQueryManager(context, applicationContentProviderBase);
    }

    /**
     * Only the first call's context and provider base are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public static SASVoiceServerDetails getInstance(Context context,
            String applicationContentProviderBase) {
        if (smInstance == null) {
            smInstance = new SASVoiceServerDetails(context, applicationContentProviderBase);
        }
        return smInstance;
    }

    @Override
    public String getASRHost() {
        return ServerHostUtil.getApplicationHostName(applicationQueryManager,
                ServerHostUtil.HostType.ASR);
    }

    @Override
    public String getTTSHost() {
        return null;

    }

    @Override
    public String getVCSHost() {
        return ServerHostUtil.getApplicationHostName(applicationQueryManager,
                ServerHostUtil.HostType.VCS);
    }

    @Override
    public String getLogHost() {
        return ServerHostUtil.getApplicationHostName(applicationQueryManager,
                ServerHostUtil.HostType.LOG);
    }

    @Override
    public String getLMTTHost() {
        return null;

    }

    @Override
    public String getHelloHost() {
        return ServerHostUtil.getApplicationHostName(applicationQueryManager,
                ServerHostUtil.HostType.HELLO);
    }

}
