/*
 * Shows a detail screen of current weather, life indices and a four-day forecast for one city,
 * starting from a WeatherInfo and city name handed over in the launching intent. onCreate binds
 * every view first and then reads the intent data, and changeView copies the WeatherInfo into the
 * views. Picking a different city in the city screen triggers a fetch through GetWeatherUtil,
 * whose callback stores the new WeatherInfo and repaints through the same changeView. The mData
 * and currCity fields are shared by the painting, click and result code, and finish hands both
 * back to the caller.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.home.ActivitySelectCity;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.WeatherXXSwitch;
import com.valvotra.partynews.buisness.subscription.weather.entity.Air;
import com.valvotra.partynews.buisness.subscription.weather.entity.Alarm;
import com.valvotra.partynews.buisness.subscription.weather.entity.Alarm1;
import com.valvotra.partynews.buisness.subscription.weather.entity.Forecast;
import com.valvotra.partynews.buisness.subscription.weather.entity.Index;
import com.valvotra.partynews.buisness.subscription.weather.entity.Observe;
import com.valvotra.partynews.buisness.subscription.weather.entity.WeatherInfo;
import com.valvotra.partynews.utils.GetWeatherUtil;
import com.valvotra.partynews.utils.WeatherUtil;
import com.valvotra.partynews.window.WeatherShareWindow;

import java.util.List;

/**
 * Acts as its own click listener for the header, alarm, air and index toggle views, and as the
 * GetWeatherUtil callback that receives freshly fetched data.
 */
public class WeatherDetailActivity extends BaseActivity implements
		View.OnClickListener, GetWeatherUtil.CallBackWeather {

	private TextView tv_curr_city;
	private ImageView iv_icon_weather;

	// 当前城市
	private TextView tv_obverse_time, tv_curr_temp, tv_curr_weather_type;
	/**
	 * Tracks whether the eight optional index rows are expanded; it starts false, matching
	 * initIndexView, which hides those rows.
	 */
	private boolean isVisible;
	// 当前湿度、风力、降水、空气
	private TextView tv_shidu, tv_wind_power, tv_jiangshui, tv_air, tv_alarm;

	// 当前城市指数详情
	private TextView tv_index_click, tv_chuanyi_index_content,
			tv_xiche_index_content, tv_ganmao_index_content,
			tv_guomin_index_content, tv_jiaotong_index_content,
			tv_diaoyu_index_content, tv_liangshai_index_content,
			tv_air_polution_index_content, tv_huazhuang_index_content,
			tv_ziwaixianqd_index_content;

	// 三天预报
	private TextView tv_forecast_updatetime, tv_forecast_one, tv_forecast_two,
			tv_forecast_three;
	/**
	 * Parallel arrays over four forecast rows: index 0 is today and indices 1 to 3 are the
	 * following days, matching list_forecast positions 0 to 3 in changeView.
	 */
	private TextView[] dayTypes, nightTypes, dayTemps, nightTemps, dayWDs,
			nightWDs, dayWPs, nightWPs;// 类型、温度、风向、风力

	// 目标城市及数据源
	private String currCity;
	/**
	 * Current data source; set from the intent, replaced by notifyUpdate after a city change, and
	 * returned to the caller in finish.
	 */
	private WeatherInfo mData;
	/**
	 * Created in initData with this activity as its callback, so results arrive in notifyUpdate.
	 */
	private GetWeatherUtil getWeather = null;
	/**
	 * Share popup; share_click hands it the scroll view holding the whole page before showing it.
	 */
	private WeatherShareWindow mShareWindow;
	// 开关指数
	private RelativeLayout rl_ganmao_index, rl_guomin_index,
			rl_jiaotong_index, rl_diaoyu_index, rl_liangshai_index,
			rl_air_polution_index, rl_huazhuang_index,
			rl_ziwaixianqd_index;
	/**
	 * Scroll view wrapping the page; it is the content given to the share window.
	 */
	private ScrollView sv_weather;

	
	/**
	 * Weather icons for the same four rows as the text arrays above, day and night separately.
	 */
	private ImageView[] dayIcons,nightIcons;

	/**
	 * setContentView must precede initView because findViewById needs the inflated layout, and
	 * initView must precede initData because changeView writes into the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_detail);
		initView();
		initData();
	}

	private void initView() {
		setTitle("天气详情");
		// share_click is a field initializer, so it is already assigned when onCreate runs, even
		// though it is declared further down.
		setTitleRightDrawalbe(getResources().getDrawable(R.drawable.df_fenxiang), share_click);
		initHeadView();
		initIndexView();
		initForecastView();
	}

	/**
	 * Sets the share icon and its listener on the title again after the base theme refresh, with
	 * the same arguments as initView.
	 */
	@Override
	public void refreshTheme(int theme) {
		super.refreshTheme(theme);
		setTitleRightDrawalbe(getResources().getDrawable(R.drawable.df_fenxiang), share_click);
		
	}

	/**
	 * 头布局
	 */
	private void initHeadView() {
		sv_weather = (ScrollView) findViewById(R.id.sv_weather);
		iv_icon_weather = (ImageView) findViewById(R.id.iv_icon_weather);
		tv_curr_city = (TextView) findViewById(R.id.tv_curr_city);
		tv_obverse_time = (TextView) findViewById(R.id.tv_obverse_time);
		tv_curr_weather_type = (TextView) findViewById(R.id.tv_curr_weather_type);
		tv_curr_temp = (TextView) findViewById(R.id.tv_curr_temp);
		tv_shidu = (TextView) findViewById(R.id.tv_shidu);
		tv_wind_power = (TextView) findViewById(R.id.tv_wind_power);
		tv_jiangshui = (TextView) findViewById(R.id.tv_jiangshui);

		tv_air = (TextView) findViewById(R.id.tv_air);
		tv_alarm = (TextView) findViewById(R.id.tv_alarm);

		// The menu, air and alarm views all route to the shared onClick, which dispatches on view
		// id.
		findViewById(R.id.iv_menu).setOnClickListener(this);
		tv_air.setOnClickListener(this);
		tv_alarm.setOnClickListener(this);
		// Created here so it exists before the title share button can be tapped.
		mShareWindow = new WeatherShareWindow(this);
	}

	/**
	 * 指数布局
	 */
	private void initIndexView() {
		tv_index_click = (TextView) findViewById(R.id.tv_index_click);

		rl_ganmao_index = (RelativeLayout) findViewById(R.id.rl_ganmao_index);
		rl_guomin_index = (RelativeLayout) findViewById(R.id.rl_guomin_index);
		rl_jiaotong_index = (RelativeLayout) findViewById(R.id.rl_jiaotong_index);
		rl_diaoyu_index = (RelativeLayout) findViewById(R.id.rl_diaoyu_index);
		rl_liangshai_index = (RelativeLayout) findViewById(R.id.rl_liangshai_index);
		rl_air_polution_index = (RelativeLayout) findViewById(R.id.rl_air_polution_index);
		rl_huazhuang_index = (RelativeLayout) findViewById(R.id.rl_huazhuang_index);
		rl_ziwaixianqd_index = (RelativeLayout) findViewById(R.id.rl_ziwaixianqd_index);

		tv_chuanyi_index_content = (TextView) findViewById(R.id.tv_chuanyi_index_content);
		tv_xiche_index_content = (TextView) findViewById(R.id.tv_xiche_index_content);
		tv_ganmao_index_content = (TextView) findViewById(R.id.tv_ganmao_index_content);
		tv_guomin_index_content = (TextView) findViewById(R.id.tv_guomin_index_content);
		tv_jiaotong_index_content = (TextView) findViewById(R.id.tv_jiaotong_index_content);
		tv_diaoyu_index_content = (TextView) findViewById(R.id.tv_diaoyu_index_content);
		tv_liangshai_index_content = (TextView) findViewById(R.id.tv_liangshai_index_content);
		tv_air_polution_index_content = (TextView) findViewById(R.id.tv_air_polution_index_content);
		tv_huazhuang_index_content = (TextView) findViewById(R.id.tv_huazhuang_index_content);
		tv_ziwaixianqd_index_content = (TextView) findViewById(R.id.tv_ziwaixianqd_index_content);
		tv_index_click.setOnClickListener(this);

		// Optional index rows start hidden; the tv_index_click toggle in onClick shows and hides
		// them together.
		rl_ganmao_index.setVisibility(View.GONE);
		rl_guomin_index.setVisibility(View.GONE);
		rl_jiaotong_index.setVisibility(View.GONE);
		rl_diaoyu_index.setVisibility(View.GONE);
		rl_liangshai_index.setVisibility(View.GONE);
		rl_air_polution_index.setVisibility(View.GONE);
		rl_huazhuang_index.setVisibility(View.GONE);
		rl_ziwaixianqd_index.setVisibility(View.GONE);

	}

	

	/**
	 * 预报
	 */
	private void initForecastView() {
		// Only the update time and the three day-label TextViews are kept as fields; the other
		// forecast views are held just long enough to be packed into the parallel arrays below.
		tv_forecast_updatetime = (TextView) findViewById(R.id.tv_forecast_updatetime);
		TextView tv_today_weather_type = (TextView) findViewById(R.id.tv_today_weather_type);
		TextView tv_today_temp_day = (TextView) findViewById(R.id.tv_today_temp_day);
		TextView tv_today_wind_direct = (TextView) findViewById(R.id.tv_today_wind_direct);
		TextView tv_today_wind_power = (TextView) findViewById(R.id.tv_today_wind_power);

		ImageView iv_today_weather_type = (ImageView) findViewById(R.id.iv_today_weather_type);
		TextView tv_today_weather_type_night = (TextView) findViewById(R.id.tv_today_weather_type_night);
		TextView tv_today_temp_night = (TextView) findViewById(R.id.tv_today_temp_night);
		TextView tv_today_wind_direct_night = (TextView) findViewById(R.id.tv_today_wind_direct_night);
		TextView tv_today_wind_power_night = (TextView) findViewById(R.id.tv_today_wind_power_night);
		ImageView iv_today_weather_type_night = (ImageView) findViewById(R.id.iv_today_weather_type_night);

		tv_forecast_one = (TextView) findViewById(R.id.tv_forecast_one);
		TextView tv_forecast_one_weather_type = (TextView) findViewById(R.id.tv_forecast_one_weather_type);
		TextView tv_forecast_one_temp_day = (TextView) findViewById(R.id.tv_forecast_one_temp_day);
		TextView tv_forecast_one_wind_direct = (TextView) findViewById(R.id.tv_forecast_one_wind_direct);
		TextView tv_forecast_one_wind_power = (TextView) findViewById(R.id.tv_forecast_one_wind_power);

		ImageView iv_forecast_one_weather_type = (ImageView) findViewById(R.id.iv_forecast_one_weather_type);
		TextView tv_forecast_one_weather_type_night = (TextView) findViewById(R.id.tv_forecast_one_weather_type_night);
		TextView tv_forecast_one_temp_night = (TextView) findViewById(R.id.tv_forecast_one_temp_night);
		TextView tv_forecast_one_wind_direct_night = (TextView) findViewById(R.id.tv_forecast_one_wind_direct_night);
		TextView tv_forecast_one_wind_power_night = (TextView) findViewById(R.id.tv_forecast_one_wind_power_night);
		ImageView iv_forecast_one_weather_type_night = (ImageView) findViewById(R.id.iv_forecast_one_weather_type_night);

		tv_forecast_two = (TextView) findViewById(R.id.tv_forecast_two);
		TextView tv_forecast_two_weather_type = (TextView) findViewById(R.id.tv_forecast_two_weather_type);
		TextView tv_forecast_two_temp_day = (TextView) findViewById(R.id.tv_forecast_two_temp_day);
		TextView tv_forecast_two_wind_direct = (TextView) findViewById(R.id.tv_forecast_two_wind_direct);
		TextView tv_forecast_two_wind_power = (TextView) findViewById(R.id.tv_forecast_two_wind_power);

		ImageView iv_forecast_two_weather_type = (ImageView) findViewById(R.id.iv_forecast_two_weather_type);
		TextView tv_forecast_two_weather_type_night = (TextView) findViewById(R.id.tv_forecast_two_weather_type_night);
		TextView tv_forecast_two_temp_night = (TextView) findViewById(R.id.tv_forecast_two_temp_night);
		TextView tv_forecast_two_wind_direct_night = (TextView) findViewById(R.id.tv_forecast_two_wind_direct_night);
		TextView tv_forecast_two_wind_power_night = (TextView) findViewById(R.id.tv_forecast_two_wind_power_night);
		ImageView iv_forecast_two_weather_type_night = (ImageView) findViewById(R.id.iv_forecast_two_weather_type_night);

		tv_forecast_three = (TextView) findViewById(R.id.tv_forecast_three);
		TextView tv_forecast_three_weather_type = (TextView) findViewById(R.id.tv_forecast_three_weather_type);
		TextView tv_forecast_three_temp_day = (TextView) findViewById(R.id.tv_forecast_three_temp_day);
		TextView tv_forecast_three_wind_direct = (TextView) findViewById(R.id.tv_forecast_three_wind_direct);
		TextView tv_forecast_three_wind_power = (TextView) findViewById(R.id.tv_forecast_three_wind_power);

		ImageView iv_forecast_three_weather_type = (ImageView) findViewById(R.id.iv_forecast_three_weather_type);
		TextView tv_forecast_three_weather_type_night = (TextView) findViewById(R.id.tv_forecast_three_weather_type_night);
		TextView tv_forecast_three_temp_night = (TextView) findViewById(R.id.tv_forecast_three_temp_night);
		TextView tv_forecast_three_wind_direct_night = (TextView) findViewById(R.id.tv_forecast_three_wind_direct_night);
		TextView tv_forecast_three_wind_power_night = (TextView) findViewById(R.id.tv_forecast_three_wind_power_night);
		ImageView iv_forecast_three_weather_type_night = (ImageView) findViewById(R.id.iv_forecast_three_weather_type_night);

		// Every array lists today first, then forecast one, two and three, so one loop index
		// addresses the same day across all of them.
		dayTypes = new TextView[] { tv_today_weather_type,
				tv_forecast_one_weather_type, tv_forecast_two_weather_type,
				tv_forecast_three_weather_type };
		nightTypes = new TextView[] { tv_today_weather_type_night,
				tv_forecast_one_weather_type_night,
				tv_forecast_two_weather_type_night,
				tv_forecast_three_weather_type_night };
		dayTemps = new TextView[] { tv_today_temp_day, tv_forecast_one_temp_day,
				tv_forecast_two_temp_day, tv_forecast_three_temp_day };
		nightTemps = new TextView[] { tv_today_temp_night,
				tv_forecast_one_temp_night, tv_forecast_two_temp_night,
				tv_forecast_three_temp_night };
		dayWDs = new TextView[] { tv_today_wind_direct,
				tv_forecast_one_wind_direct, tv_forecast_two_wind_direct,
				tv_forecast_three_wind_direct };
		nightWDs = new TextView[] { tv_today_wind_direct_night,
				tv_forecast_one_wind_direct_night,
				tv_forecast_two_wind_direct_night,
				tv_forecast_three_wind_direct_night };
		dayWPs = new TextView[] { tv_today_wind_power,
				tv_forecast_one_wind_power, tv_forecast_two_wind_power,
				tv_forecast_three_wind_power };
		nightWPs = new TextView[] { tv_today_wind_power_night,
				tv_forecast_one_wind_power_night,
				tv_forecast_two_wind_power_night,
				tv_forecast_three_wind_power_night };

		dayIcons = new ImageView[] { iv_today_weather_type,
				iv_forecast_one_weather_type, iv_forecast_two_weather_type,
				iv_forecast_three_weather_type };

		nightIcons = new ImageView[] { iv_today_weather_type_night,
				iv_forecast_one_weather_type_night,
				iv_forecast_two_weather_type_night,
				iv_forecast_three_weather_type_night };
	}

	/**
	 * Requires the launching intent to carry a bundle under "bundle" holding a WeatherInfo under
	 * "weartherentity" and the city name under "currCity"; this code runs outside changeView's try
	 * block.
	 */
	private void initData() {
		getWeather = new GetWeatherUtil();
		// Registers this activity so a later getWeatherInfo call reports back through
		// notifyUpdate.
		getWeather.setCallback(this);
		Bundle bundle = getIntent().getBundleExtra("bundle");

		mData = (WeatherInfo) bundle.getSerializable("weartherentity");

		currCity = bundle.getString("currCity");
		changeView();
	}

	private View.OnClickListener share_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			mShareWindow.setmScrollView(sv_weather);
			mShareWindow.showWindow(sv_weather);
		}
	};
	/**
	 * The whole body sits in one try block. A null object or a short list anywhere stops the
	 * update at that point: views written before the failure keep their new values, the rest keep
	 * their old ones, and the exception is only printed.
	 */
	private void changeView() {
		try {
			Observe.ObserveDetail observe = mData.getObserve()
					.getObserveDetail();
			Air.AirDetail air = mData.getAir()
					.getAirDetail();

			Alarm alarm = mData.getAlarm();
			Alarm1 alarm1 = mData.getAlarm1();
			Index index = mData.getIndex();
			List<Forecast.ForecastDetail> list_forecast = mData
					.getForecast().getList_forecast();
			// 初始化当前城市情况
			tv_curr_city.setText(currCity);

			// Picks the large header icon from the observed weather type string through
			// WeatherXXSwitch.
			int id = new WeatherXXSwitch()
					.getWeatherHeadDrawble(observe.getWeatherType());
			iv_icon_weather.setImageDrawable(getResources().getDrawable(id));
			tv_obverse_time.setText(observe.getPublistTime());
			tv_curr_temp.setText(observe.getCurrTemp());
			tv_curr_weather_type.setText(observe.getWeatherType());
			tv_shidu.setText(observe.getCurrHumidity());
			tv_wind_power.setText(observe.getCurrWindPower());
			tv_jiangshui.setText(observe.getCurrWater());
			// An empty PM2.5 value hides the air label with INVISIBLE, which keeps its layout
			// space. Otherwise WeatherUtil maps the same value to both the left icon and the label
			// text.
			if (TextUtils.isEmpty(air.getPm2_5())) {
				tv_air.setVisibility(View.INVISIBLE);
			} else {
				tv_air.setVisibility(View.VISIBLE);
				Drawable img1 = getResources().getDrawable(
						WeatherUtil.getAirDrawable(air.getPm2_5()));
				// setCompoundDrawables uses the drawable's existing bounds, so the bounds are set
				// first; without them the icon would not be sized.
				img1.setBounds(0, 0, img1.getMinimumWidth(),
						img1.getMinimumHeight());
				tv_air.setCompoundDrawables(img1, null, null, null);
				tv_air.setText(WeatherUtil.getAirName(air.getPm2_5()));
			}
			// The alarm label is made visible first, and each branch below hides it again when
			// there is no alarm type name to show.
			tv_alarm.setVisibility(View.VISIBLE);
			// The alarm list takes precedence; alarm1's single detail is consulted only when the
			// list itself is null.
			if (alarm.getList_alarm() != null) {
				// Uses the last entry: with three alarms, size is 2 and the third alarm's type
				// name is shown. With an empty list, size is -1, get throws, and the catch ends
				// changeView.
				int size = alarm.getList_alarm().size() - 1;
				if (TextUtils.isEmpty(alarm.getList_alarm().get(size)
						.getAlarmtypeName())) {
					tv_alarm.setVisibility(View.INVISIBLE);
				} else {
					tv_alarm.setText(alarm.getList_alarm().get(size)
							.getAlarmtypeName() + "预警");
				}
			} else {
				if (alarm1.getAlarmDetail() != null) {
					if (TextUtils.isEmpty(alarm1.getAlarmDetail()
							.getAlarmtypeName())) {
						tv_alarm.setVisibility(View.INVISIBLE);
					} else {
						tv_alarm.setText(alarm1.getAlarmDetail()
								.getAlarmtypeName() + "预警");
					}
				} else {
					tv_alarm.setVisibility(View.INVISIBLE);
				}

			}

			// Only entry 0 of the index list is read. Each index compares against the literal text
			// "null" from the data, not a Java null, and shows the placeholder text in that case.
			if (TextUtils
					.equals("null", index.getIndexList().get(0).getChuanyi()
							.getIndexContent())) {
				tv_chuanyi_index_content.setText("暂无数据");
			} else {
				tv_chuanyi_index_content.setText(index.getIndexList().get(0)
						.getChuanyi().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0).getXiche()
					.getIndexContent())) {
				tv_xiche_index_content.setText("暂无数据");
			} else {
				tv_xiche_index_content.setText(index.getIndexList().get(0)
						.getXiche().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0).getGanmao()
					.getIndexContent())) {
				tv_ganmao_index_content.setText("暂无数据");
			} else {
				tv_ganmao_index_content.setText(index.getIndexList().get(0)
						.getGanmao().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0).getGuomi()
					.getIndexContent())) {
				tv_guomin_index_content.setText("暂无数据");
			} else {
				tv_guomin_index_content.setText(index.getIndexList().get(0)
						.getGuomi().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0)
					.getJiaotong().getIndexContent())) {
				tv_jiaotong_index_content.setText("暂无数据");
			} else {
				tv_jiaotong_index_content.setText(index.getIndexList().get(0)
						.getJiaotong().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0)
					.getDiaoyu().getIndexContent())) {
				tv_diaoyu_index_content.setText("暂无数据");
			} else {
				tv_diaoyu_index_content.setText(index.getIndexList().get(0)
						.getDiaoyu().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0)
					.getLiangshai().getIndexContent())) {
				tv_liangshai_index_content.setText("暂无数据");
			} else {
				tv_liangshai_index_content.setText(index.getIndexList().get(0)
						.getLiangshai().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0)
					.getAirpolute().getIndexContent())) {
				tv_air_polution_index_content.setText("暂无数据");
			} else {
				tv_air_polution_index_content.setText(index.getIndexList()
						.get(0).getAirpolute().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0)
					.getHuazhuang().getIndexContent())) {
				tv_huazhuang_index_content.setText("暂无数据");
			} else {
				tv_huazhuang_index_content.setText(index.getIndexList().get(0)
						.getHuazhuang().getIndexContent());
			}

			if (TextUtils.equals("null", index.getIndexList().get(0)
					.getZiwaixian().getIndexContent())) {
				tv_ziwaixianqd_index_content.setText("暂无数据");
			} else {
				tv_ziwaixianqd_index_content.setText(index.getIndexList()
						.get(0).getZiwaixian().getIndexContent());
			}
			// The forecast update time is passed through WeatherUtil.handleTime before display.
			String time = WeatherUtil.handleTime(mData.getForecast().getUpdatetime());
			tv_forecast_updatetime.setText(time);
			// Day labels wrap with modulo 7: if getLetterOfWeek returns 5, the three labels use 6,
			// 0 and 1.
			String week1 = WeatherUtil.getWeek((WeatherUtil.getLetterOfWeek() + 1) % 7);
			String week2 = WeatherUtil.getWeek((WeatherUtil.getLetterOfWeek() + 2) % 7);
			String week3 = WeatherUtil.getWeek((WeatherUtil.getLetterOfWeek() + 3) % 7);
			tv_forecast_one.setText(week1);
			tv_forecast_two.setText(week2);
			tv_forecast_three.setText(week3);
			// Runs for i = 0 to 3 inclusive, so list_forecast needs at least four entries; a
			// shorter list throws and the catch skips the remaining rows and icons.
			for (int i = 0; i <= 3; i++) {
				// Day fields fall back to the current observation when the forecast value is
				// empty, and to the padded placeholder when that is empty too; night fields have
				// no observation fallback.
				if (TextUtils.isEmpty(list_forecast.get(i).getWeatherTypeDay())) {
					dayTypes[i].setText(TextUtils.isEmpty(observe
							.getWeatherType()) ? "        无    " : observe
							.getWeatherType());
				} else {
					dayTypes[i].setText(list_forecast.get(i)
							.getWeatherTypeDay());
				}
				if (TextUtils.isEmpty(list_forecast.get(i)
						.getWeatherTypeNight())) {
					nightTypes[i].setText("        无    ");
				} else {
					nightTypes[i].setText(list_forecast.get(i)
							.getWeatherTypeNight());
				}
				if (TextUtils.isEmpty(list_forecast.get(i).getDayTemp())) {
					dayTemps[i].setText(TextUtils.isEmpty(observe.getCurrTemp()) ? "        无    "
							: observe.getCurrTemp());
				} else {
					dayTemps[i].setText(list_forecast.get(i).getDayTemp());
				}
				if (TextUtils.isEmpty(list_forecast.get(i).getNightTemp())) {
					nightTemps[i].setText("        无    ");
				} else {
					nightTemps[i].setText(list_forecast.get(i).getNightTemp());
				}
				if (TextUtils.isEmpty(list_forecast.get(i).getWindDirectDay())) {
					dayWDs[i].setText(TextUtils.isEmpty(observe
							.getCurrWindDirect()) ? "        无    " : observe
							.getCurrWindDirect());
				} else {
					dayWDs[i]
							.setText(list_forecast.get(i).getWindDirectDay());
				}
				if (TextUtils
						.isEmpty(list_forecast.get(i).getWindDirectNight())) {
					nightWDs[i].setText("        无    ");
				} else {
					nightWDs[i].setText(list_forecast.get(i)
							.getWindDirectNight());
				}
				if (TextUtils.isEmpty(list_forecast.get(i).getWindPowerDay())) {
					dayWPs[i].setText(TextUtils.isEmpty(observe
							.getCurrWindPower()) ? "        无    " : observe
							.getCurrWindPower());
				} else {
					dayWPs[i].setText(list_forecast.get(i).getWindPowerDay());
				}
				if (TextUtils
						.isEmpty(list_forecast.get(i).getWindPowerNight())) {
					nightWPs[i].setText("        无    ");
				} else {
					nightWPs[i].setText(list_forecast.get(i).getWindPowerNight());
				}

				// Day icon source order: forecast day type, then observed type, otherwise the icon
				// is hidden. When the day type is empty and the observed type is present, every
				// such row shows the current weather icon.
				int drawable_day;
				if(TextUtils.isEmpty(list_forecast.get(i).getWeatherTypeDay())){
				if(TextUtils.isEmpty(observe.getWeatherType())){
					dayIcons[i].setVisibility(View.INVISIBLE);
				}else{
				drawable_day = new WeatherXXSwitch().getWeatherDrawable(observe.getWeatherType());
				dayIcons[i].setImageDrawable(getResources().getDrawable(drawable_day));
				dayIcons[i].setVisibility(View.VISIBLE);
				}
				}else{
				drawable_day = new WeatherXXSwitch().getWeatherDrawable(list_forecast.get(i).getWeatherTypeDay());
				dayIcons[i].setImageDrawable(getResources().getDrawable(drawable_day));
				dayIcons[i].setVisibility(View.VISIBLE);
				}
				// Night icons have no fallback: an empty night type hides the icon and keeps its
				// layout space.
				if(TextUtils.isEmpty(list_forecast.get(i).getWeatherTypeNight())){
				nightIcons[i].setVisibility(View.INVISIBLE);
				}else{
				int drawable_night = new WeatherXXSwitch().getWeatherDrawable(list_forecast.get(i).getWeatherTypeNight());
				nightIcons[i].setImageDrawable(getResources().getDrawable(drawable_night));
				nightIcons[i].setVisibility(View.VISIBLE);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Each case builds its own Bundle and hands it to toActivity together with the target screen
	 * class.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:

			Bundle mBundle2 = new Bundle();
			// Passes the current city so the picker can start from it; a chosen city comes back
			// through onActivityResult.
			mBundle2.putString("current_city", currCity);
			toActivity(ActivitySelectCity.class, mBundle2);

			break;
		case R.id.tv_alarm:// 预警
			Bundle mBundle1 = new Bundle();
			// Both alarm objects are passed, because changeView may have taken the displayed alarm
			// from either one.
			mBundle1.putSerializable("alarm", mData.getAlarm());
			mBundle1.putSerializable("alarm1", mData.getAlarm1());
			mBundle1.putString("currCity", currCity);
			toActivity(AlarmDetailActivity.class, mBundle1);
			break;
		case R.id.tv_air:// 空气
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("air", mData.getAir());
			mBundle.putString("currCity", currCity);
			toActivity(AirDetailActivity.class, mBundle);
			break;
		// Toggles the arrow icon, isVisible and the eight optional index rows together. The
		// chuanyi and xiche content views are not among the toggled rows.
		case R.id.tv_index_click:
			Drawable img1;
			if (!isVisible) {
				img1 = getResources().getDrawable(
						R.drawable.df_24xiaoshijiantou_shang);
				// Bounds are required here for the same reason as for the air icon:
				// setCompoundDrawables does not size the drawable itself.
				img1.setBounds(0, 0, img1.getMinimumWidth(),
						img1.getMinimumHeight());
				tv_index_click.setCompoundDrawables(null, null, img1, null);
				isVisible = true;
				rl_ganmao_index.setVisibility(View.VISIBLE);
				rl_guomin_index.setVisibility(View.VISIBLE);
				rl_jiaotong_index.setVisibility(View.VISIBLE);
				rl_diaoyu_index.setVisibility(View.VISIBLE);
				rl_liangshai_index.setVisibility(View.VISIBLE);
				rl_air_polution_index.setVisibility(View.VISIBLE);
				rl_huazhuang_index.setVisibility(View.VISIBLE);
				rl_ziwaixianqd_index.setVisibility(View.VISIBLE);
			} else {
				img1 = getResources().getDrawable(
						R.drawable.df_24xiaoshijiantou);
				img1.setBounds(0, 0, img1.getMinimumWidth(),
						img1.getMinimumHeight());
				tv_index_click.setCompoundDrawables(null, null, img1, null);
				isVisible = false;
				rl_ganmao_index.setVisibility(View.GONE);
				rl_guomin_index.setVisibility(View.GONE);
				rl_jiaotong_index.setVisibility(View.GONE);
				rl_diaoyu_index.setVisibility(View.GONE);
				rl_liangshai_index.setVisibility(View.GONE);
				rl_air_polution_index.setVisibility(View.GONE);
				rl_huazhuang_index.setVisibility(View.GONE);
				rl_ziwaixianqd_index.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Called after getWeatherInfo finishes. It stores the new data, repaints everything through
	 * changeView, and then dismisses the loading indicator shown in onActivityResult.
	 */
	@Override
	public void notifyUpdate(WeatherInfo weatherInfo) {
		this.mData = weatherInfo;
		changeView();
		cancelLoading();
	}

	/**
	 * Always returns result code 12 with the latest data under "newsEntity" and the city under
	 * "chooseCityName", so the caller sees a city changed on this screen. The result is set before
	 * super.finish so it is delivered.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		Bundle mbundle = new Bundle();
		mbundle.putSerializable("newsEntity", mData);
		intent.putExtra("chooseCityName", currCity);
		intent.putExtra("bundle", mbundle);
		setResult(12, intent);
		super.finish();
	}

	/**
	 * Acts only when the request code is 0 and the result code is 10. Every other result is passed
	 * straight to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == 10) {
			// TextUtils.equals tolerates null on either side. Picking the same city again causes
			// no fetch.
			if (!TextUtils.equals(currCity, data.getStringExtra("chooseCityName"))) {
				// currCity is updated before the fetch, so the repaint in notifyUpdate shows the
				// new name and a later finish returns it.
				currCity = data.getStringExtra("chooseCityName");
				showLoading("加载中...");
				getWeather.getWeatherInfo(currCity, this);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
