/*
 * Binds a list of setting names to rows. Each row has a label and an on/off switch, and the
 * additional-alert row also has a minutes field. Switch states are read from and written back into
 * the supplied JSON object, keyed by setting name. Each toggle stores the whole JSON string under
 * ALARM_AUDIBLE_SETTINGS_KEY in an obscured preferences file. The minutes value is kept in the
 * same file under LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY, where -1 means no value stored.
 */
package com.welvavex.fsm.fieldmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.fsm.fieldmaster.R;
import com.welvavex.fsm.fieldmaster.common.Constants;
import com.welvavex.fsm.fieldmaster.service.ApplicationContextProvider;
import com.welvavex.fsm.fieldmaster.service.common.ObscuredSharedPreferences;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoneWorkerAlarmSettingsListAdapter extends BaseAdapter{

  Context context;
  Activity activity;
  ArrayList<String> settingsList;
  public EditText timerEditText;

  JSONObject audibleAlertAlarmSettingJson;
  /**
   * One preferences wrapper and one editor per adapter; both row listeners write through this
   * editor and commit at once.
   */
  SharedPreferences pref = new ObscuredSharedPreferences(ApplicationContextProvider.getContext(), ApplicationContextProvider.getContext().getSharedPreferences("LONE_WORKER_PREF_STRING",
        Context.MODE_PRIVATE));
  SharedPreferences.Editor editor = pref.edit();

  /**
   * The JSON object is kept by reference, so switch toggles change the caller's object in place.
   */
  public LoneWorkerAlarmSettingsListAdapter(Activity activity, Context context, ArrayList<String> settingsList, JSONObject audibleAlertAlarmSettingJson){
    this.activity = activity;
    this.context = context;
    this.settingsList = settingsList;
    this.audibleAlertAlarmSettingJson = audibleAlertAlarmSettingJson;
    System.out.println("**Settings list size: " + settingsList.size());
  }

  @Override
  public int getCount() {
    // One row per setting name; positions index settingsList directly.
    return settingsList.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // Recycled views come back with the listeners of their earlier binding, which is why the old
    // text watcher is removed further down.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.loneworker_expandablelistview_child_layout, null);
    }

    final TextView settingItem = (TextView) convertView.findViewById(R.id.settingItem);
    settingItem.setText(settingsList.get(position));
    final Switch settingSwitch = (Switch) convertView.findViewById(R.id.switch_control);

    try {
      // getBoolean throws when the name is absent or not a boolean; the exception is printed and
      // the switch keeps its current state.
      settingSwitch.setChecked(audibleAlertAlarmSettingJson.getBoolean(settingsList.get(position)));
    } catch (Exception e) {
      e.printStackTrace();
    }

    final RelativeLayout timeLayout = (RelativeLayout) convertView.findViewById(R.id.timeLayout);
    // The time row shows only on the row whose label equals the additional-alert string while its
    // switch is on.
    if(settingItem.getText().toString().equals(context.getString(R.string.lone_worker_setting_additional_alert)) &&
        settingSwitch.isChecked()) {
      timeLayout.setVisibility(View.VISIBLE);
    } else {
      timeLayout.setVisibility(View.GONE);
    }

    timerEditText = (EditText) convertView.findViewById(R.id.timeEditText);
    // The previous watcher is kept as a tag under the field's id. Removing it before setText stops
    // the preset text from being saved as input and keeps watchers from piling up on recycled
    // rows.
    Object oldWatcher = timerEditText.getTag(R.id.timeEditText);
    if (oldWatcher instanceof TextWatcher) {
      timerEditText.removeTextChangedListener((TextWatcher) oldWatcher);
    }
    timerEditText.setBackgroundResource(android.R.drawable.editbox_background);
    // -1 marks no stored time, which falls back to LONEWORKER_DEFAULT_ADD_ALERT_TIME.
    int additionalAlertTime = pref.getInt(Constants.LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY, -1);
    if(additionalAlertTime != -1) {
      timerEditText.setText(String.valueOf(additionalAlertTime));
    } else {
      timerEditText.setText(String.valueOf(Constants.LONEWORKER_DEFAULT_ADD_ALERT_TIME));
    }

    final View finalView = convertView;
    TextWatcher timerWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Example: "45" stores 45. "130" is over 120, so a toast shows and the text resets to "5".
        // That reset runs this watcher again and stores 5. Empty text stores -1.
        if(s.length() > 0) {
          if(Integer.parseInt(s.toString()) > 120) {
            Toast.makeText(context, context.getString(R.string.additionalwarning_minute_alert), Toast.LENGTH_SHORT).show();
            timerEditText = (EditText) finalView.findViewById(R.id.timeEditText);
            timerEditText.setText(String.valueOf(Constants.LONEWORKER_DEFAULT_ADD_ALERT_TIME));
          } else {
            editor.putInt(Constants.LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY, Integer.parseInt(s.toString()));
          }
        } else {
          editor.putInt(Constants.LONE_WORKER_ADDITIONAL_ALERT_TIME_KEY, -1);
        }

        editor.commit();
      }
    };
    timerEditText.addTextChangedListener(timerWatcher);
    timerEditText.setTag(R.id.timeEditText, timerWatcher);

    // Turning a switch on shows the time row only for the additional-alert row; turning any switch
    // off hides it.
    settingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
          if(isChecked) {
            audibleAlertAlarmSettingJson.put(settingItem.getText().toString(), true);
            if(settingItem.getText().toString().equals(context.getString(R.string.lone_worker_setting_additional_alert))) {
              timeLayout.setVisibility(View.VISIBLE);
            }
          } else {
            audibleAlertAlarmSettingJson.put(settingItem.getText().toString(), false);
            timeLayout.setVisibility(View.GONE);
          }

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Runs in finally, so the stored string always mirrors the in-memory JSON even when put
          // threw.
          editor.putString(Constants.ALARM_AUDIBLE_SETTINGS_KEY, audibleAlertAlarmSettingJson.toString());
          editor.commit();
        }

      }
    });

    return convertView;
  }

  private void updateCheckBoxStatus(int position) {
    try {
      audibleAlertAlarmSettingJson.getBoolean(settingsList.get(position));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
