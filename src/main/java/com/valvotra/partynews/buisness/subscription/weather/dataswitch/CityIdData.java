/*
 * Resolves a city name to its City record, city ID and province ID. The constructor parses a JSON
 * list of cities from a string resource into a name-keyed map, and fills a second map from
 * province name to a six-digit ID. getProVinceId and getCityId both go through getCity, so the
 * trailing 市 handling and the empty-City fallback apply to both.
 */
package com.valvotra.partynews.buisness.subscription.weather.dataswitch;

import android.text.TextUtils;

import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.model.entity.home.City;
import com.valvotra.partynews.utils.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class CityIdData {

    /**
     * Province name to ID; for example, the first name in the table maps to "100001".
     */
    private HashMap<String,String> haAllProvince = new HashMap<String, String>();
    /**
     * Keyed by City.getName; a later entry with the same name replaces an earlier one.
     */
    private HashMap<String,City> haAllCity = new HashMap<String, City>();

    public CityIdData() {

        initVar();
    }

    /**
     * 根据城市名称返回城市对象
     */
    public City getCity(String cityName){
        // A trailing 市 is dropped so "X市" and "X" find the same entry; null or empty names skip
        // this step.
        if(!TextUtils.isEmpty(cityName) && cityName.endsWith("市")){
            cityName = cityName.substring(0,cityName.length()-1);
        }
        City city = haAllCity.get(cityName);
        // A missing name gets a new empty City instead of null, so callers can use its getters
        // without a null check.
        if(city == null){
            city = new City();
        }
        return city;
    }

    /**
     * Runs on every construction and needs BaseApplication's context to be ready, since it reads
     * R.string.citys.
     */
    private void initVar(){

        //读取城市JSON字符串
        String json_cityId = BaseApplication.getAppContext().getResources().getString(R.string.citys);
        //将JSON解析成对象集合
        ArrayList<City> list_city = (ArrayList<City>) JsonParser.changeGsonToList(json_cityId, City.class);
        for(City city:list_city){
            haAllCity.put(city.getName(),city);
        }
        // Only the map is kept; the City objects stay reachable through it.
        list_city.clear();
        String[] allProvinceName = {"北京","上海","天津","重庆","黑龙江","吉林","辽宁","内蒙古","河北","山西","陕西","山东","新疆","西藏","青海","甘肃","宁夏","河南","江苏","湖北","浙江","安徽","福建","江西","湖南","贵州","四川","广东","云南","广西","海南","香港","澳门","台湾"};
        String[] allProvinceIDs = {"100001","100002","100003","100004","100005","100006","100007","100008","100009","100010","100011","100012","100013","100014","100015","100016","100017","100018","100019","100020","100021","100022","100023","100024","100025","100026","100027","100028","100029","100030","100031","100032","100033","100034",};
        int i = 0;
        // Each ID is taken from the same position as its name, so the two arrays must stay in
        // step; both hold 34 entries.
        for(String province:allProvinceName){
            haAllProvince.put(province,allProvinceIDs[i]);
            i++;
        }
    }

    /**
     * 根据城市名称得到所在省份ID
     */
    public String getProVinceId(String cityName){
        // An empty name returns null before any lookup.
        if(TextUtils.isEmpty(cityName)){
            return null;
        }
        City cit = getCity(cityName);
        // HashMap.get returns null when the city's province name has no entry in the table.
        return haAllProvince.get(cit.getProvincename());
    }

    /**
     * 根据城市名称得到城市ID
     */
    public String getCityId(String cityName){
        // For an unknown name, the result is the cityid of a newly constructed City.
        City city = getCity(cityName);
        if(city != null){
            return city.getCityid();
        }
        return null;
    }

}
