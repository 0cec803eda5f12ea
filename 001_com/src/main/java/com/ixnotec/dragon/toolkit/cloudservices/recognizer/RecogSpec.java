/*
 * Describes one recognition request: the command name, a settings dictionary, the audio parameter
 * name and extra named parameters. toDictionary flattens these into the dictionary that
 * CloudRecognizer sends.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.data.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * What a cloud recognition asks for: the command, its settings, the name under which the audio
 * is sent and further parameters.
 */
public class RecogSpec {
    private final String command;
    private final Data.Dictionary settings;
    private final String audioParam;
    private final List<DataParam> params = new ArrayList<DataParam>();

    public RecogSpec(String command, Data.Dictionary settings, String audioParam) {
        this.command = command;
        this.settings = settings;
        this.audioParam = audioParam;
    }

    /**
     * Parameters keep call order and may repeat a name; repeats collapse only in toDictionary.
     */
    public void addParam(DataParam param) {
        params.add(param);
    }

    public String getCommand() {
        return command;
    }

    /**
     * The settings and each parameter by name, as sent to the server.
     */
    public Data.Dictionary toDictionary() {
        Data.Dictionary dict = new Data.Dictionary();
        // The fixed keys go in first. An added parameter named settings or audio_param overwrites
        // them, and a repeated name keeps its first position but takes the last value.
        dict.put("settings", settings);
        dict.put("audio_param", audioParam);
        for (DataParam param : params) {
            dict.put(param.name, param.data);
        }
        return dict;
    }
}
