/*
 * Maps a two-digit alarm level code to its color name through two index-aligned arrays filled by
 * the constructor; getWeatherName scans them and keeps the last match in a field.
 */
package com.valvotra.partynews.buisness.subscription.weather.dataswitch;

/**
 * 灾害预警
 */
public class AlarmLevelSwitch {

    private String[] allAlarmLevelNames;
    private String[] allAlarmLevelIDs;
    /**
     * Last name found; starts empty, so a fresh instance returns "" until some code matches.
     */
    private String alarmLevelName = "";

    public AlarmLevelSwitch() {
        initAlarmTypeData();
    }

    /**
     * 根据数字得到灾害预警情
     */
    public String getWeatherName(String alarmId){
        // Linear scan: "03" matches at i = 2 and yields the third name. A null or unknown code
        // matches nothing, and the field keeps whatever an earlier lookup on this instance stored.
        for(int i =0;i<allAlarmLevelIDs.length;i++){
            if(allAlarmLevelIDs[i].equals(alarmId)){
                alarmLevelName = allAlarmLevelNames[i];
                break;
            }
        }
        return alarmLevelName;
    }

    private void initAlarmTypeData() {
        allAlarmLevelNames = new String[]{
                "蓝色",//01
                "黄色",//02
                "橙色",//03
                "红色",//04
        };
        allAlarmLevelIDs = new String[]{
                "01",
                "02",
                "03",
                "04",
        };
    }
}
