/*
 * A started service that owns one MediaRecorder from onStartCommand to onDestroy: the first start
 * prepares and starts recording into a new file, later starts are ignored while the recorder
 * exists, and destruction stops it and saves the result. mRecorder doubles as the running flag, so
 * every path that ends or fails a recording releases it and sets it back to null.
 */
package com.dormenex.doctorside.ui.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into /SoundRecorder on external storage from start to stop. On stop the
 * file's path and length are kept in SharedPreferences "sp_name_audio" under "audio_path" and
 * "elpased" (milliseconds), where the recording screens read them.
 */
public class RecordingService extends Service {
    private static final String TAG = "RecordingService";
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartingTimeMillis;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start while recording is ignored; after a failed start mRecorder is null again,
        // so the next start tries anew.
        if (mRecorder == null) {
            startRecording();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            stopRecording();
        }
        super.onDestroy();
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The name carries the current time in milliseconds, so recordings started at different
        // moments get different files.
        mFilePath = new File(folder, "record_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source before the output format, and the format before the
        // encoder and output file; another order makes it throw IllegalStateException.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setAudioChannels(1);
        mRecorder.setOutputFile(mFilePath);
        try {
            mRecorder.prepare();
            mRecorder.start();
            // Timing starts only after start() succeeds; stopRecording subtracts it to get the
            // length saved as "elpased".
            mStartingTimeMillis = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start failed", e);
            // The failed recorder is released and nulled, so onDestroy skips stopRecording.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void stopRecording() {
        // Measured before stop(), so the saved length leaves out the time stop itself takes.
        long elapsedMillis = System.currentTimeMillis() - mStartingTimeMillis;
        try {
            mRecorder.stop();
            getSharedPreferences("sp_name_audio", MODE_PRIVATE).edit()
                    .putString("audio_path", mFilePath)
                    .putLong("elpased", elapsedMillis)
                    .apply();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded; the empty file is not kept.
            Log.e(TAG, "stop failed", e);
            new File(mFilePath).delete();
        } finally {
            // Runs on both paths, so the recorder is always released and a later start can build a
            // new one.
            mRecorder.release();
            mRecorder = null;
        }
    }
}
