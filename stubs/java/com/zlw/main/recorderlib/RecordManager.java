// Stand-in for ZlwAudioRecorder's RecordManager (com.zlw.main.recorderlib): records the microphone with android.media.MediaRecorder (AAC in .m4a) and hands each finished file to the result listener.
package com.zlw.main.recorderlib;

import android.media.MediaRecorder;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private RecordResultListener resultListener;
    private MediaRecorder recorder;
    private File file;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public RecordHelper.RecordState getState() {
        return state;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Starts a new file in the "Record" folder of the temporary directory (the app's cache
     * directory on a device). If the microphone can't be opened the state stays IDLE.
     */
    public void start() {
        if (state != RecordHelper.RecordState.IDLE) {
            return;
        }
        File dir = new File(System.getProperty("java.io.tmpdir"), "Record");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File output = new File(dir, "record_" + name + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(44100);
            mediaRecorder.setAudioEncodingBitRate(96000);
            mediaRecorder.setOutputFile(output.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start failed", e);
            mediaRecorder.release();
            output.delete();
            return;
        }
        recorder = mediaRecorder;
        file = output;
        state = RecordHelper.RecordState.RECORDING;
    }

    /** Ends the recording; the listener gets the file unless the recorder failed (too short, say). */
    public void stop() {
        if (state != RecordHelper.RecordState.RECORDING) {
            return;
        }
        MediaRecorder mediaRecorder = recorder;
        File output = file;
        recorder = null;
        file = null;
        state = RecordHelper.RecordState.IDLE;
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop failed", e);
            ok = false;
        } finally {
            mediaRecorder.release();
        }
        if (!ok) {
            output.delete();
        } else if (resultListener != null) {
            resultListener.onResult(output);
        }
    }
}
