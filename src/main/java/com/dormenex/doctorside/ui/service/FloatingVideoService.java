package com.dormenex.doctorside.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dormenex.doctorside.live.TestStreamingActivity;
import com.dormenex.doctorside.ui.floatwindow.FloatCallView;
import com.dormenex.doctorside.ui.floatwindow.FloatWindowService;

/**
 * Floating window of a live room sent to the background: bound by the live screen with the room
 * cover as "Push", it shows that cover as an overlay until unbound. A tap on it brings the live
 * screen back.
 */
public class FloatingVideoService extends Service {
    public static boolean isStarted = false;
    private String cover;

    public class MyBinder extends Binder {
        public FloatingVideoService getService() {
            return FloatingVideoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        cover = intent.getStringExtra("Push");
        return new MyBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isStarted) {
            FloatCallView floatCallView = new FloatCallView(this, cover);
            floatCallView.setOnClickListener(new FloatCallView.OnClickListener() {
                @Override
                public void onClick() {
                    Intent back = new Intent(FloatingVideoService.this, TestStreamingActivity.class);
                    back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(back);
                }
            });
            FloatWindowService.startFloatService(this, floatCallView);
            isStarted = true;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (isStarted) {
            FloatWindowService.stopService(this);
            isStarted = false;
        }
        super.onDestroy();
    }
}
