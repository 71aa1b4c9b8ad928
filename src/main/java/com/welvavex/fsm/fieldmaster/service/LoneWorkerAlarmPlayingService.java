package com.welvavex.fsm.fieldmaster.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.IBinder;

/** Sounds a repeating alarm tone on the alarm stream from start until stopped. */
public class LoneWorkerAlarmPlayingService extends Service {
    private ToneGenerator tone;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_CDMA_EMERGENCY_RINGBACK);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (tone != null) {
            tone.stopTone();
            tone.release();
            tone = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
