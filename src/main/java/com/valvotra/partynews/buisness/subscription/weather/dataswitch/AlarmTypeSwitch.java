/*
 * Translates a two-digit alarm type code into its name using name and ID arrays built by the
 * constructor and paired by position. getWeatherName scans the IDs and remembers the last match on
 * the instance.
 */
package com.valvotra.partynews.buisness.subscription.weather.dataswitch;

/**
 * 灾害预警类型对应
 */
public class AlarmTypeSwitch {

    private String[] allAlarmNames;
    private String[] allAlarmIDs;
    /**
     * Last matched name, returned again when a later lookup finds nothing; empty on a new
     * instance.
     */
    private String alarmName = "";

    public AlarmTypeSwitch() {
        initAlarmTypeData();
    }

    /**
     * 根据数字得到预警类型
     */
    public String getWeatherName(String alarmId){
        // The scan stops at the first equal ID, so for the IDs repeated as "00" the earliest of
        // those entries is the one returned. A null or unknown code leaves the field untouched.
        for(int i =0;i<allAlarmIDs.length;i++){
            if(allAlarmIDs[i].equals(alarmId)){
                alarmName = allAlarmNames[i];
                break;
            }
        }
        return alarmName;
    }

    private void initAlarmTypeData() {
        allAlarmNames = new String[]{
                "台风",//01
                "暴雨",//02
                "暴雪",//03
                "寒潮",//04
                "大风",//05
                "沙尘暴",//06
                "高温",//07
                "干旱",//08
                "雷电",//09
                "冰雹",//10
                "霜冻",//11
                "大雾",//12
                "霾",//13
                "道路结冰",//14
                "寒冷",
                "灰霾",
                "雷雨大风",
                "森林火险",
                "降温",
                "道路冰雪",
                "干热风",
                "低温",
                "冰冻"
        };
        // Paired with allAlarmNames by position, so both arrays must keep the same order. The loop
        // bound is this array's length, so an entry here without a matching name would throw
        // ArrayIndexOutOfBoundsException when matched.
        allAlarmIDs = new String[]{
                "01",
                "02",
                "03",
                "04",
                "05",
                "06",
                "07",
                "08",
                "09",
                "10",
                "11",
                "12",
                "13",
                "14",
                "00",
                "00",
                "00",
                "00",
                "00",
                "00",
                "00",
                "00",
                "00",
        };
    }
}
