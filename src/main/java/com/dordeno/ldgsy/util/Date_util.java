/*
 * Turns Unix timestamps, given as decimal strings of seconds, into date text in the device's
 * default time zone, and splits the gap between two formatted times into days, hours, minutes and
 * seconds. TimeStap2DateTimeWeek formats the timestamp and measures it against today's midnight
 * with dateDiff. From that gap it picks getWeek's weekday name, a short date or a time of day.
 */
package com.dordeno.ldgsy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//时间戳转string日期
public class Date_util {

	public static String TimeStap2Date(String timestampString) {
		// Empty or null input returns null; text that is not a whole number makes Long.parseLong
		// throw NumberFormatException.
		if (!"".equals(timestampString)
				&& timestampString != null) {
			String formats = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(formats);
			// The value is taken as seconds, so "1" becomes 1000 ms after the epoch.
			String date = sdf.format(new java.util.Date(Long
					.parseLong(timestampString) * 1000l));
			return date;
		} else {
			return null;
		}

	}

	public static String TimeStap2DateTime(String timestampString) {
		if (!"".equals(timestampString)
				&& timestampString != null) {
			String formats = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(formats);
			String date = sdf.format(new java.util.Date(Long
					.parseLong(timestampString) * 1000l));
			return date;
		} else {
			return null;
		}

	}

	public static String TimeStap2DateFormat(String timestampString,
			String stampFormat) {
		if (!"".equals(timestampString)
				&& timestampString != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(stampFormat);
			String date = sdf.format(new java.util.Date(Long
					.parseLong(timestampString) * 1000l));
			return date;
		} else {
			// Unlike the other converters, empty or null input gives an empty string here.
			return "";
		}

	}

	public static String TimeStap2DateTimeWeek(String timestampString) {
		if (!"".equals(timestampString)
				&& timestampString != null) {
			String formats = "yyyy-MM-dd HH:mm:ss";
			String rDate = "";
			SimpleDateFormat sdf = new SimpleDateFormat(formats);
			String date = sdf.format(new java.util.Date(Long
					.parseLong(timestampString) * 1000l));
			String[] timeDate = date.split(" ")[0].split("-");// 年、月、日
			SimpleDateFormat dss = new SimpleDateFormat("yyyy-MM-dd");
			Date curdate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = dss.format(curdate);
			String today0point = str + " 00:00:00";
			// This is midnight minus the timestamp: yesterday at 15:00 gives 9 h, so day 0; a time
			// today gives a negative span under one day, which also truncates to day 0.
			String diffhour[] = dateDiff(date, today0point, formats);
			int gap = Integer.parseInt(diffhour[0]);
			// Day 0 is labelled yesterday, 1 to 6 get the weekday name, and anything else,
			// including times from tomorrow on (negative days), falls to the short date.
			switch (gap) {
			case 0:
				rDate = "昨天";
				break;
			case 1:
				rDate = getWeek(date);
				break;
			case 2:
				rDate = getWeek(date);
				break;
			case 3:
				rDate = getWeek(date);
				break;
			case 4:
				rDate = getWeek(date);
				break;
			case 5:
				rDate = getWeek(date);
				break;
			case 6:
				rDate = getWeek(date);
				break;
			default:
				// The year is taken modulo 2000, so 2015 prints as 15, followed by the zero-padded
				// month and day.
				rDate = Integer.valueOf(timeDate[0]) % 2000 + "/" + timeDate[1]
						+ "/" + timeDate[2];
				break;
			}
			String[] pastFiveDay = date.split(" ");
			String[] timeHour = pastFiveDay[1].split(":");
			// A timestamp on today's date replaces the label chosen above, so today's day 0 ends
			// up as a time; the hour stays 24-hour, e.g. 15:30 gets the afternoon prefix and still
			// reads 15:30.
			if (pastFiveDay[0].equals(str)) {
				if (Integer.parseInt(timeHour[0]) < 12) {
					rDate = "上午 " + timeHour[0] + ":" + timeHour[1];
				} else {

					rDate = "下午 " + timeHour[0] + ":" + timeHour[1];
				}
			}

			return rDate;
		} else {
			return null;
		}

	}

	// 取得一个日期所在的星期几，
	private static String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// Only the leading yyyy-MM-dd part is parsed; on a parse failure the calendar keeps
			// the current time, so today's weekday is returned.
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Week += "日";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			Week += "六";
		}
		return "星期" + Week;
	}

	// /用于计算两个时间差
	public static String[] dateDiff(String startTime, String endTime,
			String format) {
		// 按照传入的格式生成一个simpledateformate对象
		SimpleDateFormat sd = new SimpleDateFormat(format);
		// The difference is cut into whole days, hours, minutes and seconds: 90061000 ms gives
		// {"1","1","1","1"}, and a negative one truncates toward zero, so -3600000 gives
		// {"0","-1","0","0"}.
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		long ns = 1000;// 一秒钟的毫秒数
		long diff;
		try {
			// 获得两个时间的毫秒时间差异
			diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
			long day = diff / nd;// 计算差多少天
			long hour = diff % nd / nh;// 计算差多少小时
			long min = diff % nd % nh / nm;// 计算差多少分钟
			long sec = diff % nd % nh % nm / ns;// 计算差多少秒
			String[] d = new String[4];
			d[0] = String.valueOf(day);
			d[1] = String.valueOf(hour);
			d[2] = String.valueOf(min);
			d[3] = String.valueOf(sec);
			return d;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;

	}
	
}
