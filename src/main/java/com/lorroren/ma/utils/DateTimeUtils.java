/*
 * Date helpers built on SimpleDateFormat with a China locale: they format and parse with a
 * pattern, turn elapsed time into Chinese relative labels, and test whether a time lies past a
 * threshold. Parse and format failures give null rather than an exception, and most string methods
 * delegate to strToDate or formatDate, so that null handling carries through. Each call creates
 * its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.lorroren.ma.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateTimeUtils {

	private static final String TAG =  DateTimeUtils.class.getSimpleName();

	public static final String yyyy_MM_dd = "yyyy-MM-dd";

	public static final String yyyynMMyddr = "yyyy年MM月dd日";

	public static final String yyyyMMdd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

	public static final String yyyynMMyddr_HH_mm = "yyyy年MM月dd日, HH:mm";

	public static final String yyyynMMyddr_HHh = "yyyy年MM月dd日, HH时";

	public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";

	/**
	 * 1小时
	 */
	public final static int ONE_HOUR = 60 * 60 * 1000;

	/**
	 * 获取当前格式化好的时间
	 * 
	 * @param format
	 * @return
	 */
	public static String currentDateTime(String format) {
		return formatDate(new Date(), format);
	}

	/**
	 * 将时间按照给定格式格式化成给定格式字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String formatDate(Date date, String format) {
		// Stays null when the format is blank, the date is null, or formatting throws.
		String dateStr = null;
		try {
			if (!StringUtils.isBlank(format) && date != null) {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
				dateStr = sdf.format(date);
			}
		} catch (Exception e) {
			Log.e(TAG, "get format current datetime fail!", e);
		}

		return dateStr;
	}

	/**
	 * 获取当前时间产生随机唯一字符串
	 * 
	 * @return
	 */
	public static String getCurrentDateRandomStr() {
		String curDateStr = currentDateTime(yyyyMMddHHmmss);
		Random random = new Random();
		// nextInt(99999999) gives a value from 0 to 99999998, padded to eight digits, so 42
		// becomes 00000042 after the 14-digit timestamp and an underscore.
		return new StringBuffer(curDateStr).append("_").append(String.format("%08d", random.nextInt(99999999))).toString();
	}

	/**
	 * 获取当前时间按照指定格式返回字符串
	 * 
	 * @param currentTimeFormat
	 * @return
	 */
	public static String getCurrentDate(String currentTimeFormat) {
		return currentDateTime(currentTimeFormat);
	}

	/**
	 * 时间字符串按照指定格式转换成时间对象类型
	 * 
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static Date strToDate(String dateStr, String format) {
		Date date = null;
		try {
			if (!StringUtils.isBlank(dateStr) && !StringUtils.isBlank(format)) {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
				date = sdf.parse(dateStr);
			}
		} catch (Exception e) {
		}

		// Null when either input is blank or parsing fails; the exception is swallowed silently.
		return date;
	}

	/**
	 * 字符串按照默认格式转换成日期类型
	 * 
	 * @param dateStr
	 * @return
	 */
	public static Date strToDate(String dateStr) {
		return strToDate(dateStr, Constants.SERVER_DATE_FORMAT);
	}

	/**
	 * 判断时间字符串距现在多久
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String howLongAgo(String dateStr) {
		return howLongAgo(strToDate(dateStr));
	}

	/**
	 * 判断时间距现在多久
	 * 
	 * @param sartDate
	 * @return
	 */
	public static String howLongAgo(Date sartDate) {
		String retStr;
		if (sartDate == null) {
			// A null date, which includes an unparsable string passed to the overload above, is
			// shown as just now.
			retStr = "刚刚";
		} else {
			long start = sartDate.getTime();
			long end = new Date().getTime();

			// Integer division truncates, so 119 minutes gives 119/60 = 1 hour, and 47 hours (2820
			// minutes) gives 47/24 = 1 day.
			int tempM = (int) ((end - start) / (1000 * 60));// 可理解为分钟

			if (tempM < 1) {
				retStr = "刚刚";
			} else if (tempM < 60) {
				retStr = tempM + "分钟前";
			} else if (tempM / 60 < 24) {
				retStr = tempM / 60 + "小时前";
			} else if (tempM / 60 / 24 <= 15) {
				retStr = tempM / 60 / 24 + "天前";
			} else if (tempM / 60 / 24 <= 30) {
				retStr = "半个月前";
			} else {
				retStr = tempM / 60 / 24 / 30 + "个月前";
			}
		}

		return retStr;
	}

	/**
	 * 将服务器时间按照给定字符串格式化成指定格式
	 * 
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static String FormatShow(String dateStr, String format) {
		// Returns a blank input unchanged, returns null when parsing with the server pattern
		// throws, and otherwise returns the reformatted text, which formatDate can also make null.
		String formatted = dateStr;
		try {
			if (!StringUtils.isBlank(dateStr)) {
				SimpleDateFormat sdf = new SimpleDateFormat(Constants.SERVER_DATE_FORMAT,Locale.CHINA);
				Date date = sdf.parse(dateStr);
				formatted = formatDate(date, format);
			}
		} catch (Exception e) {
			formatted = null;
		}

		return formatted;
	}

	/**
	 * 比较两个时间哪个大
	 * 
	 * @param beforeDateStr
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static boolean isAfter(String beforeDateStr, String dateStr, String format) {
		// False when either string fails to parse; true only when dateStr is strictly later than
		// beforeDateStr, so equal times give false.
		boolean isAfter = false;
		Date beforeDate = strToDate(beforeDateStr, format);
		if (beforeDate != null) {
			Date date = strToDate(dateStr, format);
			if (date != null)
				isAfter = date.after(beforeDate);
		}

		return isAfter;
	}

	/**
	 * 判定给定时间距离目前是否已超过给定的毫秒数
	 * 
	 * @param oldDateStr
	 * @param format
	 * @param millSeconds
	 * @return
	 */
	public static boolean isOver(String oldDateStr, String format, int millSeconds) {
		Date oldDate = strToDate(oldDateStr, format);
		if (oldDate == null) {
			// An unparsable time counts as already over.
			return true;
		}
		return isOver(oldDate, millSeconds);
	}

	/**
	 * 判定给定时间距离目前是否已超过给定的毫秒数
	 * 
	 * @param date
	 * @param millSeconds
	 * @return
	 */
	public static boolean isOver(Date date, int millSeconds) {
		long oldMillSeconds = date.getTime();
		long diff = System.currentTimeMillis() - oldMillSeconds;
		// The test is strictly greater, so a time exactly millSeconds old is not yet over.
		return diff > millSeconds;
	}

	public static long SubTime(Date date, int subMillSeconds) {
		// A null date gives 0 instead of a subtracted time.
		return date == null ? 0l : date.getTime() - subMillSeconds;
	}
}
