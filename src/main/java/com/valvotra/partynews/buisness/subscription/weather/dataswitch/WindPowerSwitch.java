/*
 * Converts a single-digit wind power code into its wind force label through index-aligned arrays
 * built in the constructor; getWindPower scans them and keeps the last match in a field.
 */
package com.valvotra.partynews.buisness.subscription.weather.dataswitch;

/**
 * 风力得支对应
 */
public class WindPowerSwitch {

    private String[] allWindPowerName;
    private String[] allWindPowerIDs;
    /**
     * Last match, returned again on a miss; a fresh instance returns "".
     */
    private String windPowerName = "";

    public WindPowerSwitch() {
        initWindPowerData();
    }

    /**
     * 根据数字得到风力
     */
    public String getWindPower(String windPowerId){
        // "2" stops the loop at i = 2 and returns the third label, 4-5级. A null or unknown code
        // leaves the previous result in place.
        for(int i =0;i<allWindPowerIDs.length;i++){
            if(allWindPowerIDs[i].equals(windPowerId)){
                windPowerName = allWindPowerName[i];
                break;
            }
        }
        return windPowerName;
    }

    private void initWindPowerData() {
        allWindPowerName = new String[]{
                "微风",//0
                "3-4级",//1
                "4-5级",//2
                "5-6级",//3
                "6-7级",//4
                "7-8级",//5
                "8-9级",//6
                "9-10级",//7
                "10-11级",//8
                "11-12级",//9
        };
        // Same order as allWindPowerName; position is the only link between a code and its label.
        allWindPowerIDs = new String[]{
                "0",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "7",
                "8",
                "9",
        };
    }
}
