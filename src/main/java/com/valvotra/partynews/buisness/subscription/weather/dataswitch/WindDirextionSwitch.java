/*
 * Converts a single-digit wind direction code into a direction name via two index-aligned arrays
 * set up in the constructor; getWindDirect scans them and keeps the last match in a field.
 */
package com.valvotra.partynews.buisness.subscription.weather.dataswitch;

/**
 * 风向
 */
public class WindDirextionSwitch {

    private String[] allWindDiretionName;
    private String[] allWindDiretionIDs;
    /**
     * Returned as is when a lookup finds nothing, so a miss repeats the previous answer, or "" on
     * a new instance.
     */
    private String windDiretionName = "";

    public WindDirextionSwitch() {
        initWindDirectionData();
    }

    /**
     * 根据数字得到风向
     */
    public String getWindDirect(String windDirectionId){
        // Code "0" matches at index 0 and "9" at index 9. Null never equals an ID, so it counts as
        // a miss.
        for(int i =0;i<allWindDiretionIDs.length;i++){
            if(allWindDiretionIDs[i].equals(windDirectionId)){
                windDiretionName = allWindDiretionName[i];
                break;
            }
        }
        return windDiretionName;
    }

    private void initWindDirectionData() {
        allWindDiretionName = new String[]{
                "无持续风向",//0
                "东北风",//1
                "东风",//2
                "东南风",//3
                "南风",//4
                "西南风",//5
                "西风",//6
                "西北风",//7
                "北风",//8
                "旋转风",//9
        };
        // Must stay aligned with allWindDiretionName by index, since position is the only link
        // between code and name.
        allWindDiretionIDs = new String[]{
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
