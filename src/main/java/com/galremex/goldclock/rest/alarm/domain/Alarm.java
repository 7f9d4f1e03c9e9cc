/*
 * Holds one alarm's settings as a Serializable bean: time, repeat pattern, type, volume, on/off
 * state, snooze and ringtone index, each read and written through plain getters and setters. Most
 * settings are kept as strings, so any parsing or checking happens in the code that reads them.
 * Neither constructor sets user_id, so it stays 0 until setUser_id is called.
 */
package com.galremex.goldclock.rest.alarm.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes previously serialized Alarm objects fail to deserialize.
 */
public class Alarm implements Serializable {
    /**
     * Zero until the first constructor or setId assigns it, so an alarm built with the shorter
     * constructor reports 0.
     */
    private int id;
    private int user_id;
    private String isMorning;
    private String hours;
    private String minutes;
    private String isRepeat;
    private String repeatWeek;
    private String type;
    private String volume;
    private String onOff;
    /**
     * snooze and ringtoneIdx are primitive ints, unlike the string settings, so they default to 0
     * and can never be null.
     */
    private int snooze;
    private int ringtoneIdx;

    public Alarm(int id, String isMorning, String hours, String minutes, String isRepeat, String repeatWeek, String type, String volume, String onOff, int snooze, int ringtoneIdx) {
        this.id = id;
        this.isMorning = isMorning;
        this.hours = hours;
        this.minutes = minutes;
        this.isRepeat = isRepeat;
        this.repeatWeek = repeatWeek;
        this.type = type;
        this.volume = volume;
        this.onOff = onOff;
        this.snooze = snooze;
        this.ringtoneIdx = ringtoneIdx;
    }
    /**
     * Leaves id and user_id at 0; the id can be filled in later through setId.
     */
    public Alarm(String isMorning, String hours, String minutes, String isRepeat, String repeatWeek, String type, String volume, String onOff, int snooze, int ringtoneIdx) {
        this.isMorning = isMorning;
        this.hours = hours;
        this.minutes = minutes;
        this.isRepeat = isRepeat;
        this.repeatWeek = repeatWeek;
        this.type = type;
        this.volume = volume;
        this.onOff = onOff;
        this.snooze = snooze;
        this.ringtoneIdx = ringtoneIdx;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsMorning() {
        return isMorning;
    }

    public void setIsMorning(String isMorning) {
        this.isMorning = isMorning;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(String isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getRepeatWeek() {
        return repeatWeek;
    }

    public void setRepeatWeek(String repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getOnOff() {
        return onOff;
    }

    public void setOnOff(String onOff) {
        this.onOff = onOff;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getRingtoneIdx() {
        return ringtoneIdx;
    }

    public void setRingtoneIdx(int ringtoneIdx) {
        this.ringtoneIdx = ringtoneIdx;
    }
}
