package com.welvavex.fsm.fieldmaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.adapter.LoneWorkerAlarmSettingsListAdapter;
import com.welvavex.fsm.fieldmaster.common.Constants;
import com.welvavex.fsm.fieldmaster.fragment.LoneWorkerFragment;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/** The lone-worker alert settings: one switch row per setting, as the timer screen lists them. */
public class LoneWorkerSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.loneworker_settings);
        if (LoneWorkerFragment.settingsList == null) {
            LoneWorkerFragment.settingsList = new ArrayList<>(Arrays.asList(getString(R.string.lone_worker_setting_vibration),
                    getString(R.string.lone_worker_setting_alert_one_min), getString(R.string.lone_worker_setting_additional_alert)));
        }
        if (LoneWorkerFragment.audibleAlertAlarmSettingJson == null) {
            String stored = new ObscuredSharedPreferences(this, getSharedPreferences(LoneWorkerFragment.LONE_WORKER_PREF_STRING, Context.MODE_PRIVATE))
                    .getString(Constants.ALARM_AUDIBLE_SETTINGS_KEY, null);
            JSONObject json = new JSONObject();
            try {
                if (stored != null) json = new JSONObject(stored);
                for (String setting : LoneWorkerFragment.settingsList) if (!json.has(setting)) json.put(setting, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LoneWorkerFragment.audibleAlertAlarmSettingJson = json;
        }
        ListView list = new ListView(this);
        list.setAdapter(new LoneWorkerAlarmSettingsListAdapter(this, this, LoneWorkerFragment.settingsList, LoneWorkerFragment.audibleAlertAlarmSettingJson));
        setContentView(list);
    }
}
