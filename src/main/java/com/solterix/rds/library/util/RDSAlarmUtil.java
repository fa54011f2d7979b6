/*
 * Keeps the alarms loaded from the settings' JSON in a list. Each add, replace or removal writes
 * the whole list back as JSON, while the count methods only read the list. After destroy the list
 * still changes, but nothing is saved.
 */
package com.solterix.rds.library.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.solterix.rds.library.model.AlarmDTO;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's radio alarms, kept in the settings; an alarm is known by its id.
 */
public class RDSAlarmUtil {

    private RDSSettingsManager settings;
    private List<AlarmDTO> alarms;

    public RDSAlarmUtil(Context context, RDSSettingsManager settings) {
        this.settings = settings;
        // The JSON is read once; a null parse result is replaced by an empty list.
        alarms = GsonUtil.fromJson(settings.getAlarmsSetting(), new TypeToken<List<AlarmDTO>>() { }.getType());
        if (alarms == null) {
            alarms = new ArrayList<AlarmDTO>();
        }
    }

    public List<AlarmDTO> getAlarms() {
        // The live list: changes made directly to it are stored only at the next add or removal.
        return alarms;
    }

    public void addOrReplaceAlarm(AlarmDTO alarm) {
        // An alarm whose id matches replaces the first one with that id; otherwise the alarm is
        // appended.
        int index = indexOf(alarm);
        if (index >= 0) {
            alarms.set(index, alarm);
        } else {
            alarms.add(alarm);
        }
        save();
    }

    public void removeAlarm(AlarmDTO alarm) {
        int index = indexOf(alarm);
        if (index >= 0) {
            // An alarm with an unknown id changes nothing and saves nothing.
            alarms.remove(index);
            save();
        }
    }

    public int countAlarms() {
        return alarms.size();
    }

    public int countActiveAlarms() {
        int active = 0;
        for (AlarmDTO alarm : alarms) {
            if (alarm.isAlarmEnable()) {
                active++;
            }
        }
        return active;
    }

    public void destroy() {
        settings = null;
    }

    private int indexOf(AlarmDTO alarm) {
        for (int i = 0; i < alarms.size(); i++) {
            // Ids are compared with equals, calling it on the stored alarm's id.
            if (alarms.get(i).getAlarmId().equals(alarm.getAlarmId())) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        if (settings != null) {
            settings.setAlarmsSetting(GsonUtil.ToJson(alarms));
        }
    }
}
