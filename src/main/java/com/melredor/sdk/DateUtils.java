/*
 * Date checks for a play-time rule. isNoAdultCurDayTimes tells whether a date falls on Friday to
 * Sunday, on a fixed month-day in isHolidayDays, or on a day a remote holiday service reports.
 * isNoAdultCurHourTimes tells whether the clock time is from 20:00 to 20:59. Both take parts of a
 * single "yyyy-MMdd-HHmm" formatting through getCurrHoliday and getCurrHourTime. isHoliday makes a
 * blocking HTTP GET every time it is reached.
 */
package com.melredor.sdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	// 节假日API
	private static String holidayApiUrl = "http://tool.bitefu.net/jiari/?d=";
	
	/**
	 * 获取周几，星期几
	 * @param date
	 * @return
	 */
	public static String getWeekDay(Date date)
	{
		 // Full weekday name in the Chinese locale; isNoAdultCurDayTimes compares this exact text.
		 SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.CHINA);
		 
		 String realCurTime = sdf.format(date);
		 
		 return realCurTime ;
	}
	
	public static boolean isNoAdultCurDayTimes(Date date)
	{
		String weekDay = getWeekDay(date);
		
		// Compact day form that isHoliday appends to the service query.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		String holiday = sdf.format(date);
		
		// The || chain short-circuits, so the network lookup runs only when the weekday and
		// fixed-date checks have all failed.
		if ("星期五".equals(weekDay) || "星期六".equals(weekDay) || "星期日".equals(weekDay) || isHolidayDays(date) || isHoliday(holiday))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前时间是否在20:00-21:00之间
	 * @param date
	 * @return true:在20:00-21:00之间(或无法获取时间), false:其他时间
	 */
	public static boolean isNoAdultCurHourTimes(Date date)
	{
		String hourStr = getCurrHourTime(date);
		if (hourStr != null && hourStr.length() > 0)
		{
			int noGame = Integer.valueOf("2100");
			
			// e.g. 20:30 gives "2030" and then 2030, which is inside [2000, 2100) and returns
			// true; 21:00 gives 2100 and returns false.
			int hour = Integer.valueOf(hourStr);
			
			//未成年不能在20:00-21:00以外的时间玩游戏
			if (hour < 2000 || hour >= noGame)
			{
				return false;
			}
		}
		// An empty hour string also falls through to true.
		return true;
	}
	
	/**
	 * 判断节日
	 * @param date
	 * @return
	 */
	public static boolean isHolidayDays(Date date)
	{
		String dayStr = getCurrHoliday(date);
		if (dayStr != null && dayStr.length() > 0)
		{
			// The leading zero is dropped, so "0501" becomes 501, while "1002" stays 1002.
			int day = Integer.valueOf(dayStr);
			
			if ((day >= 1001 && day <= 1003) || (day == 501) || (day == 101))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 获取当前Holiday		
	 * @param date
	 * @return
	 */
	public static String getCurrHoliday(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMdd-HHmm");
		 
		 String realCurTime = sdf.format(date);
		 String[] sourceStrArray = realCurTime.split("-");
		 String hoday = "";
		 if (sourceStrArray.length == 3)
		 {
			 // The middle part is MMdd, e.g. the hour and minute form the third part.
			 hoday = sourceStrArray[sourceStrArray.length-2];
		 }
		 return hoday;
	}
	
	/**
	 * 获取当前小时  时间
	 * @param date
	 * @return
	 */
	public static String getCurrHourTime(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMdd-HHmm");
		 
		 String realCurTime = sdf.format(date);
		 String[] sourceStrArray = realCurTime.split("-");
		 String hoday = "";
		 if (sourceStrArray.length == 3)
		 {
			 hoday = sourceStrArray[sourceStrArray.length-1];
		 }
		 return hoday;
	}
	
	/**
	 * 判断是否为节假日
	 * @param date yyyyMMdd
	 * @return true:节假日，false:工作日
	 */
	public static boolean isHoliday(String date)
	{
		String httpUrl = holidayApiUrl + date;
		BufferedReader reader = null;
		HttpURLConnection connection = null;

		StringBuffer sbf = new StringBuffer();
		
		try {
			URL url = new URL(httpUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			
			InputStream is = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		} catch (Exception e) {
			// Any failure to connect or open the stream counts as not a holiday.
			return false;
		}
		
		String strRead;
		try {
			while ((strRead = reader.readLine()) != null) {
				sbf.append(strRead);
			}
			reader.close();
			// The whole body, with line breaks removed, must be exactly "2" to count as a holiday.
			String result = sbf.toString();
			
			// 2:节假日
			if ("2".equals(result)) {
				return true;
			}
		}catch (Exception e) {
			return false;
		} finally {
			try {
				reader.close();
			} catch (Exception e) {
			}
			connection.disconnect();
		}
		return false;
	}
}
