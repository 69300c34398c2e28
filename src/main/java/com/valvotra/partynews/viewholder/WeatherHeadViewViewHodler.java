/*
 * Caches every view of a weather header row so binding code can fill in current conditions, air
 * quality and tomorrow's forecast without searching the view tree again. All sixteen fields are
 * resolved once in the constructor, and the holder keeps no other state.
 */
package com.valvotra.partynews.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

public class WeatherHeadViewViewHodler extends BaseViewHolder {
	public TextView tv_switchcity;
	public TextView tv_futuretq;
	/**
	 * Held as a LinearLayout rather than a text view, so the cast in the constructor throws if the
	 * layout declares a different view class under this id.
	 */
	public LinearLayout ll_air_zl_today;
	public TextView tv_today_ph2_5;//ph2.5 质量
	public TextView tv_today_air;//空气质量
	public ImageView iv_curr_weather_type;
	public TextView tv_curr_temp;//当前温度
	public TextView tv_high_temp;//最高温度
	public TextView tv_low_temp;//最低温度
	public TextView tv_weather_type;//天气类型
	public TextView tv_wind_direction;//风向
	public TextView tv_wind_power;//风力
	public TextView tv_tomorrow_temp_day;//明天白天温度
	public TextView tv_tomorrow_temp_night;//明天夜间温度
	public TextView tv_weather_type_tomorrow;//明天天气类型
	public ImageView overlayImage;

	/**
	 * Each id matches its field name except overlayImage, which uses overlay_image like the other
	 * header holders. An id missing from the layout leaves its field null instead of failing here.
	 */
	public WeatherHeadViewViewHodler(View itemView) {
		super(itemView);
		tv_switchcity = (TextView)itemView.findViewById(R.id.tv_switchcity);
		tv_futuretq = (TextView)itemView.findViewById(R.id.tv_futuretq);
		ll_air_zl_today = (LinearLayout)itemView.findViewById(R.id.ll_air_zl_today);
		tv_today_ph2_5 = (TextView)itemView.findViewById(R.id.tv_today_ph2_5);
		tv_today_air = (TextView)itemView.findViewById(R.id.tv_today_air);
		iv_curr_weather_type = (ImageView)itemView.findViewById(R.id.iv_curr_weather_type);
		tv_curr_temp = (TextView)itemView.findViewById(R.id.tv_curr_temp);
		tv_high_temp = (TextView)itemView.findViewById(R.id.tv_high_temp);
		tv_low_temp = (TextView)itemView.findViewById(R.id.tv_low_temp);
		tv_weather_type = (TextView)itemView.findViewById(R.id.tv_weather_type);
		tv_wind_direction = (TextView)itemView.findViewById(R.id.tv_wind_direction);
		tv_wind_power = (TextView)itemView.findViewById(R.id.tv_wind_power);
		tv_tomorrow_temp_day = (TextView)itemView.findViewById(R.id.tv_tomorrow_temp_day);
		tv_tomorrow_temp_night = (TextView)itemView.findViewById(R.id.tv_tomorrow_temp_night);
		tv_weather_type_tomorrow = (TextView)itemView.findViewById(R.id.tv_weather_type_tomorrow);
		overlayImage = (ImageView)itemView.findViewById(R.id.overlay_image);
	}
}
