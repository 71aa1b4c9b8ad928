package com.welvavex.fsm.fieldmaster.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.service.LoneWorkerAlarmPlayingService;

/** Tells the worker that the lone-worker alarm was raised, and silences it. */
public class LoneWorkerAlarmTriggeredActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lone_worker_activity);
        setContentView(R.layout.activity_lone_worker_alarm_triggered);
        findViewById(R.id.lone_worker_triggered_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        silence();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        silence();
    }

    private void silence() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(101);
        stopService(new Intent(this, LoneWorkerAlarmPlayingService.class));
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }
}
