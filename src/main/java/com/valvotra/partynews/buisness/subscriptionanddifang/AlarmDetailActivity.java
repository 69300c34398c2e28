/*
 * Shows one weather alert for a city, with its update time, alert type and text, and offers the
 * same title-bar share action as the air-quality screen. onCreate runs initView to set the title,
 * share icon and views, then initData to create the share window and fill the views from the
 * intent's "bundle" extra. That extra carries the city under "currCity" and the alert data under
 * "alarm" or "alarm1".
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.subscription.weather.entity.Alarm;
import com.valvotra.partynews.buisness.subscription.weather.entity.Alarm1;
import com.valvotra.partynews.window.WeatherAirShareWindow;

/**
 * 天气预警详情
 */
public class AlarmDetailActivity extends BaseActivity {

	private TextView tv_city, tv_alarm_updatetime, tv_alarm_level,
			tv_alarm_content;

	private ScrollView ll_weather_share;
	private WeatherAirShareWindow mShareWindow;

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
		setContentView(R.layout.activity_weather_alarm_detail);

		initView();
		initData();

	}

	private void initView() {

		setTitle("天气详情");
		setTitleRightDrawalbe(getResources().getDrawable(R.drawable.df_fenxiang),
				share_click);

		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_alarm_updatetime = (TextView) findViewById(R.id.tv_alarm_updatetime);
		tv_alarm_level = (TextView) findViewById(R.id.tv_alarm_level);
		tv_alarm_content = (TextView) findViewById(R.id.tv_alarm_content);
		ll_weather_share = (ScrollView) findViewById(R.id.ll_weather_share);

	}

	private void initData() {
		mShareWindow = new WeatherAirShareWindow(this);

		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Either "alarm" (a list) or "alarm1" (one entry) may be supplied; a list in "alarm" always
		// wins, and "alarm1" is read only when there is none.
		Alarm mData = (Alarm) bundle.getSerializable("alarm");
		Alarm1 mData1 = (Alarm1) bundle.getSerializable("alarm1");

		String currCity = bundle.getString("currCity");

		tv_city.setText(currCity);

		// When neither branch matches, the update time, level and content views keep the text
		// defined in the layout.
		if (mData != null && mData.getList_alarm() != null) {
			// size holds the last index, so the last alarm in the list is shown; an empty non-null
			// list gives -1 and get throws, so the list needs at least one entry.
			int size = mData.getList_alarm().size() - 1;
			tv_alarm_updatetime.setText("更新时间 "
					+ mData.getList_alarm().get(size).getAlarmUpdateTime());
			tv_alarm_level.setText(mData.getList_alarm().get(size)
					.getAlarmtypeName() + "预警");
			// The six leading spaces indent the first line of the alert text.
			tv_alarm_content.setText("      "
					+ mData.getList_alarm().get(size).getAlarmContent());
		} else if (mData1 != null && mData1.getAlarmDetail() != null) {
			tv_alarm_updatetime.setText("更新时间 "
					+ mData1.getAlarmDetail().getAlarmUpdateTime());
			tv_alarm_level.setText(mData1.getAlarmDetail().getAlarmtypeName()
					+ "预警");
			tv_alarm_content.setText("      "
					+ mData1.getAlarmDetail().getAlarmContent());
		}

	}

}
