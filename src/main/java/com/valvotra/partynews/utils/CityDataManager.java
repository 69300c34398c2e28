/*
 * Lazy singleton that parses a city list from a JSON string resource on a background thread and
 * hands it out.
 */
package com.valvotra.partynews.utils;

import android.content.Context;

import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.home.City;

import java.util.ArrayList;

public class CityDataManager {

    private static volatile CityDataManager mManager;

    private Context mContext;

    private volatile ArrayList<City> arrayList = new ArrayList<>();

    private CityDataManager(Context context) {
        this.mContext = context;
    }

    public static CityDataManager getManager(Context context) {
        if (mManager == null) {
            synchronized (CityDataManager.class) {
                if (mManager == null) {
                    mManager = new CityDataManager(context);
                }
            }
        }
        return mManager;
    }

    /**
     * Parses the citys string resource into City objects on a new thread and replaces the list;
     * volatile lets readers see the new reference.
     */
    public void loadCityDatas() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                arrayList = (ArrayList<City>) JsonParser.changeGsonToList(mContext.getResources().getString(R.string.citys), City.class);
            }
        }.start();
    }

    /**
     * Returns null until loading has finished, or when the parsed list is empty.
     */
    public ArrayList<City> getCityList() {
        if (arrayList.size() > 0) {
            return arrayList;
        }else {
            return null;
        }

    }

}
