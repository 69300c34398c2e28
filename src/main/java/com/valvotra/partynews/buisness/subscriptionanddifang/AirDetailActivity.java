/*
 * Shows the air-quality detail for one city: update time, a level label with icon, and a value
 * plus progress bar for PM2.5, O3, CO, AQI, PM10, NO2 and SO2. onCreate runs initView, which sets
 * the title, puts a share icon in the title bar and looks up the views, and then initData, which
 * creates the share window and fills the views from an Air object and a city name in the intent's
 * "bundle" extra. Each pollutant shows its raw string, and its bar gets the integer part, raised
 * to 1 when below 1. For every pollutant except PM2.5, an empty or non-numeric string instead
 * shows "无" with the bar at 0.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.subscription.weather.entity.Air;
import com.valvotra.partynews.utils.WeatherUtil;
import com.valvotra.partynews.window.WeatherAirShareWindow;

/**
 * 带百分比的天气详情
 */
public class AirDetailActivity extends BaseActivity {

	// 空气质量
	private TextView tv_city, tv_air_updatetime, tv_air_level, tv_pm2_5,
			tv_o3, tv_co, tv_aqi, tv_pm10, tv_no2, tv_so2;

	// 空气质量
	private ProgressBar pb_pm2_5, pb_o3, pb_co, pb_aqi, pb_pm10, pb_no2, pb_so2;
	private ScrollView ll_weather_share;
	private WeatherAirShareWindow mShareWindow;

	/**
	 * mShareWindow is created in initData, which onCreate runs right after initView registers this
	 * listener, so it exists before a click can be handled.
	 */
	private View.OnClickListener share_click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			mShareWindow.setmScrollView(ll_weather_share);
			mShareWindow.showWindow(ll_weather_share);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_air_detail);

		initView();
		initData();

	}

	private void initView() {

		setTitle("天气详情");
		setTitleRightDrawalbe(getResources().getDrawable(R.drawable.df_fenxiang),
				share_click);

		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_air_updatetime = (TextView) findViewById(R.id.tv_air_updatetime);
		tv_air_level = (TextView) findViewById(R.id.tv_air_level);
		tv_pm2_5 = (TextView) findViewById(R.id.tv_pm2_5);
		pb_pm2_5 = (ProgressBar) findViewById(R.id.pb_pm2_5);
		tv_o3 = (TextView) findViewById(R.id.tv_o3);
		pb_o3 = (ProgressBar) findViewById(R.id.pb_o3);
		tv_co = (TextView) findViewById(R.id.tv_co);
		pb_co = (ProgressBar) findViewById(R.id.pb_co);
		tv_aqi = (TextView) findViewById(R.id.tv_aqi);
		pb_aqi = (ProgressBar) findViewById(R.id.pb_aqi);
		tv_pm10 = (TextView) findViewById(R.id.tv_pm10);
		pb_pm10 = (ProgressBar) findViewById(R.id.pb_pm10);
		tv_no2 = (TextView) findViewById(R.id.tv_no2);
		pb_no2 = (ProgressBar) findViewById(R.id.pb_no2);
		tv_so2 = (TextView) findViewById(R.id.tv_so2);
		pb_so2 = (ProgressBar) findViewById(R.id.pb_so2);
		ll_weather_share = (ScrollView) findViewById(R.id.ll_weather_share);
	}

	private void initData() {
		mShareWindow = new WeatherAirShareWindow(this);

		// The intent must carry a "bundle" extra holding a Serializable Air under "air";
		// getBundleExtra returns null when the extra is missing, and the calls below would then
		// throw.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		Air mData = (Air) bundle.getSerializable("air");
		String currCity = bundle.getString("currCity");

		tv_city.setText(currCity + " 空气质量");

		// 空气监测
		String time = WeatherUtil.handleTime(mData.getAirDetail()
				.getUpdateTime());
		tv_air_updatetime.setText(time);

		// The level icon and the level name are both derived from the PM2.5 string, not from AQI.
		Drawable img1 = getResources().getDrawable(
				WeatherUtil.getAirDrawable(mData.getAirDetail().getPm2_5()));
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; otherwise it would be drawn at zero size.
		img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
		tv_air_level.setCompoundDrawables(img1, null, null, null);
		tv_air_level.setText(WeatherUtil.getAirName(mData.getAirDetail()
				.getPm2_5()));

		String pm25 = mData.getAirDetail().getPm2_5();
		String o3 = mData.getAirDetail().getO3();
		String co = mData.getAirDetail().getCO();
		String aqi = mData.getAirDetail().getAQI();
		String pm10 = mData.getAirDetail().getPM10();
		String no2 = mData.getAirDetail().getNO2();
		String so2 = mData.getAirDetail().getSO2();
		tv_pm2_5.setText(pm25);
		// PM2.5 is parsed with no try or empty check, so it must be a numeric string; "35.8" shows
		// "35.8" with progress 35, while "0.4" gives progress 1 so a tiny reading still shows a
		// sliver.
		if (Float.parseFloat(pm25) < 1) {
			pb_pm2_5.setProgress(1);
		} else {
			pb_pm2_5.setProgress((int) Float.parseFloat(pm25));
		}
		// PM2.5 picks pb_aqi's colour: below 100 green, below 200 yellow, otherwise red, so 150
		// gives yellow. The AQI block recolours pb_aqi once its string parses, so this choice
		// survives only for an empty or non-numeric AQI.
		if (Float.parseFloat(pm25) < 100) {
			// The getDrawable overload taking a Theme exists from API 21; older devices use the
			// one-argument form.
			if (Build.VERSION.SDK_INT >= 21) {
				pb_aqi.setProgressDrawable(getResources()
						.getDrawable(
								R.drawable.progress_bar_air_green,
								getResources().newTheme()));
			} else {
				pb_aqi.setProgressDrawable(getResources().getDrawable(
						R.drawable.progress_bar_air_green));
			}
		} else if (Float.parseFloat(pm25) < 200) {
			if (Build.VERSION.SDK_INT >= 21) {
				pb_aqi.setProgressDrawable(getResources()
						.getDrawable(
								R.drawable.progress_bar_air_yellow,
								getResources().newTheme()));
			} else {
				pb_aqi.setProgressDrawable(getResources().getDrawable(
						R.drawable.progress_bar_air_yellow));
			}

		} else {
			if (Build.VERSION.SDK_INT >= 21) {
				pb_aqi.setProgressDrawable(getResources()
						.getDrawable(
								R.drawable.progress_bar_air_red,
								getResources().newTheme()));
			} else {
				pb_aqi.setProgressDrawable(getResources().getDrawable(
						R.drawable.progress_bar_air_red));
			}
		}

		// An empty string and a failed parse end the same way: "无" replaces the text already set
		// and the bar goes to 0.
		if (!TextUtils.isEmpty(o3)) {
			tv_o3.setText(o3);
			try {
				if (Float.parseFloat(o3) < 1) {
					pb_o3.setProgress(1);
				} else {
					pb_o3.setProgress((int) Float.parseFloat(o3));
				}
			} catch (Exception e) {
				tv_o3.setText("无");
				pb_o3.setProgress(0);
				e.printStackTrace();
			}
		} else {
			tv_o3.setText("无");
			pb_o3.setProgress(0);
		}
		if (!TextUtils.isEmpty(co)) {
			tv_co.setText(co);
			try {
				if (Float.parseFloat(co) < 1) {
					pb_co.setProgress(1);
				} else {
					pb_co.setProgress((int) Float.parseFloat(co));
				}
			} catch (Exception e) {
				tv_co.setText("无");
				pb_co.setProgress(0);
				e.printStackTrace();
			}
		} else {
			tv_co.setText("无");
			pb_co.setProgress(0);
		}
		// AQI sets the bar and then recolours it with the same 100/200 thresholds as PM2.5, so
		// "230" gives progress 230 in red; a parse failure throws before recolouring and keeps the
		// earlier colour.
		if (!TextUtils.isEmpty(aqi)) {
			tv_aqi.setText(aqi);
			try {
				if (Float.parseFloat(aqi) < 1) {
					pb_aqi.setProgress(1);
				} else {
					pb_aqi.setProgress((int) Float.parseFloat(aqi));
				}

			if (Float.parseFloat(aqi) < 100) {
				if (Build.VERSION.SDK_INT >= 21) {
					pb_aqi.setProgressDrawable(getResources().getDrawable(
							R.drawable.progress_bar_air_green,
							getResources().newTheme()));
				} else {
					pb_aqi.setProgressDrawable(getResources().getDrawable(
							R.drawable.progress_bar_air_green));
				}
			} else if (Float.parseFloat(aqi) < 200) {
				if (Build.VERSION.SDK_INT >= 21) {
					pb_aqi.setProgressDrawable(getResources().getDrawable(
							R.drawable.progress_bar_air_yellow,
							getResources().newTheme()));
				} else {
					pb_aqi.setProgressDrawable(getResources().getDrawable(
							R.drawable.progress_bar_air_yellow));
				}

			} else {
				pb_aqi.setProgressDrawable(getResources().getDrawable(
						R.drawable.progress_bar_air_red));

			}
			} catch (Exception e) {
				e.printStackTrace();
				tv_aqi.setText("无");
				pb_aqi.setProgress(0);
			}
		} else {
			tv_aqi.setText("无");
			pb_aqi.setProgress(0);
		}

		// PM10, NO2 and SO2 repeat the O3 pattern, with no colour change.
		if (!TextUtils.isEmpty(pm10)) {
			tv_pm10.setText(pm10);
			try {
				if (Float.parseFloat(pm10) < 1) {
					pb_pm10.setProgress(1);
				} else {
					pb_pm10.setProgress((int) Float.parseFloat(pm10));
				}
			} catch (Exception e) {
				tv_pm10.setText("无");
				pb_pm10.setProgress(0);
				e.printStackTrace();
			}

		} else {
			tv_pm10.setText("无");
			pb_pm10.setProgress(0);
		}
		if (!TextUtils.isEmpty(no2)) {
			tv_no2.setText(no2);
			try {
				if (Float.parseFloat(no2) < 1) {
					pb_no2.setProgress(1);
				} else {
					pb_no2.setProgress((int) Float.parseFloat(no2));
				}
			} catch (Exception e) {
				tv_no2.setText("无");
				pb_no2.setProgress(0);
				e.printStackTrace();
			}
		} else {
			tv_no2.setText("无");
			pb_no2.setProgress(0);
		}
		if (!TextUtils.isEmpty(so2)) {
			tv_so2.setText(so2);
			try {
				if (Float.parseFloat(so2) < 1) {
					pb_so2.setProgress(1);
				} else {
					pb_so2.setProgress((int) Float.parseFloat(so2));
				}
			} catch (Exception e) {
				tv_so2.setText("无");
				pb_so2.setProgress(0);
				e.printStackTrace();
			}
		} else {
			tv_so2.setText("无");
			pb_so2.setProgress(0);
		}

	}

}
