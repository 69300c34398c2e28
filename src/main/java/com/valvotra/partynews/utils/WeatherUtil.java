/*
 * Maps an air-quality reading given as text to a drawable, a color resource, or a Chinese label,
 * using the same six bands in each: up to 50, 100, 150, 200, 300, and above. It also formats a
 * compact update timestamp and converts the current day of the week into a Chinese name.
 */
package com.valvotra.partynews.utils;

import com.valvotra.partynews.R;

import java.util.Calendar;

public class WeatherUtil {
	/**
	 * 通过pm值生成污染显示图片
	 */
	public static int getAirDrawable(String pm) {
		// Float.parseFloat throws for null or non-numeric text. The bounds are inclusive: "100"
		// gives df_liang, while "100.5" gives df_qingduwuran. "NaN" fails every comparison and
		// lands in the last branch.
		Float pmV = Float.parseFloat(pm);
		if (pmV <= 50) {
			return R.drawable.df_you;
		} else if (pmV <= 100) {
			return R.drawable.df_liang;
		} else if (pmV <= 150) {
			return R.drawable.df_qingduwuran;
		} else if (pmV <= 200) {
			return R.drawable.df_zhongduwuran;
		} else if (pmV <= 300) {
			return R.drawable.df_zhongwuzran;
		} else {
			return R.drawable.df_yanzhongwuran;
		}
	}

	/**
	 * 通过pm获取颜色值
	 */
	public static int getAirColor(String pm) {
		Float pmV = Float.parseFloat(pm);
		if (pmV <= 50) {
			return R.color.air_you;
		} else if (pmV <= 100) {
			return R.color.air_liang;
		} else if (pmV <= 150) {
			return R.color.air_zhong;
		} else if (pmV <= 200) {
			return R.color.air_cha;
		} else if (pmV <= 300) {
			return R.color.air_jicha;
		} else {
			return R.color.air_tebiecha;
		}
	}

	/**
	 * 通过pm值生污染显示语句
	 */
	public static String getAirText(String pm) {
		Float pmV = Float.parseFloat(pm);
		if (pmV <= 50) {
			return "优";
		} else if (pmV <= 100) {
			return "良";
		} else if (pmV <= 150) {
			return "轻度污染";
		} else if (pmV <= 200) {
			return "中度污染";
		} else if (pmV <= 300) {
			return "重度污染";
		} else {
			return "严重污染";
		}
	}

	/**
	 * 通过pm值生污染显示语句
	 */
	public static String getAirName(String pm) {
		// Uses the same bands and labels as getAirText.
		Float pmV = Float.parseFloat(pm);
		if (pmV <= 50) {
			return "优";
		} else if (pmV <= 100) {
			return "良";
		} else if (pmV <= 150) {
			return "轻度污染";
		} else if (pmV <= 200) {
			return "中度污染";
		} else if (pmV <= 300) {
			return "重度污染";
		} else {
			return "严重污染";
		}
	}

	/**
	 * 处理显示的更新时间
	 */
	public static String handleTime(String time) {
		// Expects at least ten characters in the form yyyyMMddHH, followed by minutes.
		// "yyyyMMddHHmm" becomes "更新时间 yyyy-MM-dd HH:mm". Shorter input throws
		// StringIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder();
		sb.append("更新时间 ");
		sb.append(time.substring(0, 4));
		sb.append("-");
		sb.append(time.substring(4, 6));
		sb.append("-");
		sb.append(time.substring(6, 8));
		sb.append(" ");
		sb.append(time.substring(8, 10));
		sb.append(":");
		sb.append(time.substring(10));
		return sb.toString();
	}

	/**
	 * 获取星期
	 * 
	 */
	public static int getLetterOfWeek() {
		Calendar c = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, in the default time zone.
		int letterOfWeek = c.get(Calendar.DAY_OF_WEEK);
		return letterOfWeek;
	}

	/**
	 * 获取星期 转换成汉字
	 * 
	 */
	public static String getWeek(int letterOfWeek) {
		String week = "";
		// 1 through 6 map to Sunday through Friday, and 0 maps to Saturday. Any other value,
		// including the 7 that getLetterOfWeek returns on Saturday, falls to default and returns
		// the empty string.
		switch (letterOfWeek) {
		case 0:
			week = "星期六";
			break;
		case 1:
			week = "星期天";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		default:
			break;
		}
		return week;
	}
}
