package com.valvotra.partynews.buisness.subscription.weather.dataswitch;

import com.valvotra.partynews.R;

/**
 * 天气现象编码对应: weather codes of the weather service ("00" 晴 ... "53" 霾) to names, and
 * names to icons.
 */
public class WeatherXXSwitch {

    /**
     * Names pair with codes by index, e.g. "07" gives "小雨"; the two icon arrays pair with the
     * names the same way. Keep all four arrays aligned.
     */
    private String[] allWeatherIDs;
    private String[] allWeatherName;
    private int[] allWeatherDrawable;
    private int[] allWeatherHeadDrawable;
    private String weatherName = "";

    public WeatherXXSwitch() {
        initWeatherData();
    }

    /**
     * 根据编码得到天气名称
     */
    public String getWeatherName(String weatherId) {
        for (int i = 0; i < allWeatherIDs.length; i++) {
            if (allWeatherIDs[i].equals(weatherId)) {
                weatherName = allWeatherName[i];
                break;
            }
        }
        // An unknown code leaves the previous result, which is "" on a new instance.
        return weatherName;
    }

    /**
     * Small icon for a weather name (as returned by {@link #getWeatherName(String)}); an unknown
     * name gives the cloudy icon.
     */
    public int getWeatherDrawable(String name) {
        int i = indexOfName(name);
        return i >= 0 ? allWeatherDrawable[i] : R.drawable.weather_yun;
    }

    /**
     * Large header icon for a weather name; an unknown name gives the cloudy icon.
     */
    public int getWeatherHeadDrawble(String name) {
        int i = indexOfName(name);
        return i >= 0 ? allWeatherHeadDrawable[i] : R.drawable.weather_head_yun;
    }

    private int indexOfName(String name) {
        for (int i = 0; i < allWeatherName.length; i++) {
            if (allWeatherName[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private void initWeatherData() {
        allWeatherIDs = new String[]{
                "00", "01", "02", "03", "04", "05", "06", "07", "08", "09",
                "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
                "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
                "30", "31", "32", "49", "53",
        };
        allWeatherName = new String[]{
                "晴",//00
                "多云",//01
                "阴",//02
                "阵雨",//03
                "雷阵雨",//04
                "雷阵雨伴有冰雹",//05
                "雨夹雪",//06
                "小雨",//07
                "中雨",//08
                "大雨",//09
                "暴雨",//10
                "大暴雨",//11
                "特大暴雨",//12
                "阵雪",//13
                "小雪",//14
                "中雪",//15
                "大雪",//16
                "暴雪",//17
                "雾",//18
                "冻雨",//19
                "沙尘暴",//20
                "小到中雨",//21
                "中到大雨",//22
                "大到暴雨",//23
                "暴雨到大暴雨",//24
                "大暴雨到特大暴雨",//25
                "小到中雪",//26
                "中到大雪",//27
                "大到暴雪",//28
                "浮尘",//29
                "扬沙",//30
                "强沙尘暴",//31
                "浓雾",//32
                "强浓雾",//49
                "霾",//53
        };
        int qing = R.drawable.weather_qing;
        int yun = R.drawable.weather_yun;
        int yin = R.drawable.weather_yin;
        int yu = R.drawable.weather_yu;
        int xue = R.drawable.weather_xue;
        int wu = R.drawable.weather_wu;
        int mai = R.drawable.weather_mai;
        allWeatherDrawable = new int[]{
                qing, yun, yin, yu, yu, yu, xue, yu, yu, yu,
                yu, yu, yu, xue, xue, xue, xue, xue, wu, yu,
                mai, yu, yu, yu, yu, yu, xue, xue, xue, mai,
                mai, mai, wu, wu, mai,
        };
        int headQing = R.drawable.weather_head_qing;
        int headYun = R.drawable.weather_head_yun;
        int headYin = R.drawable.weather_head_yin;
        int headYu = R.drawable.weather_head_yu;
        int headXue = R.drawable.weather_head_xue;
        int headWu = R.drawable.weather_head_wu;
        int headMai = R.drawable.weather_head_mai;
        allWeatherHeadDrawable = new int[]{
                headQing, headYun, headYin, headYu, headYu, headYu, headXue, headYu, headYu, headYu,
                headYu, headYu, headYu, headXue, headXue, headXue, headXue, headXue, headWu, headYu,
                headMai, headYu, headYu, headYu, headYu, headYu, headXue, headXue, headXue, headMai,
                headMai, headMai, headWu, headWu, headMai,
        };
    }
}
