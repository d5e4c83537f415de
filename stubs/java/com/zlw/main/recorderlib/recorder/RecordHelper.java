// Stand-in for ZlwAudioRecorder's RecordHelper (com.zlw.main.recorderlib.recorder): the recorder's states.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    public enum RecordState {
        /** Not recording: start() begins a new file. */
        IDLE,
        /** Writing a file: stop() ends it and hands it to the result listener. */
        RECORDING
    }
}
