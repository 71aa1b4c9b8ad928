package com.welvavex.fsm.fieldmaster.common;

import java.text.SimpleDateFormat;

/**
 * Util class handling the time difference calculations
 * 
 */
public class TimeCalculator 
{
    
	/**
	 * method to get the time difference between 2 time values.
	 * @param startTime
	 * @param endTime
	 * @return String
	 */
	public static String getTimeDifference(String startTime,String endTime )
	{
		 String elapsedHour  = "0";
		 String elapsedMinute  = "0";
		 String elapsedSecond  = "0";
	 
	  String[] st;
	  String[] et;

	  // Each field is subtracted on its own. For example, "08:15:00" to "09:45:30" gives
	  // "1:30:30". Fields past the third are ignored, and fields missing from the start stay "0".
	  // endTime needs at least as many fields as startTime.
	  st = startTime.split(":");
	  et = endTime.split(":");
	  for (int i = 0; i < st.length; i++) 
	  {
		
		if(i==0)
		{
			elapsedHour = String.valueOf(Integer.parseInt(et[i]) - Integer.parseInt(st[i]));
		}
		else if(i==1)
		{
			elapsedMinute = String.valueOf(Integer.parseInt(et[i]) - Integer.parseInt(st[i]));
		}
		else if(i==2)
		{
			elapsedSecond = String.valueOf(Integer.parseInt(et[i]) - Integer.parseInt(st[i]));
		}
	  }
	  
	  String timeDifference = elapsedHour+":"+elapsedMinute+":"+elapsedSecond; 
	  return timeDifference;
	 }
	 
	/**
	 * getDateTimeDifference is used to query the time difference between two milliseconds.
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String getDateTimeDifference(long startTime,long endTime)
	{
	  String date = null;
	  SimpleDateFormat formatter = new SimpleDateFormat("H:m:s");
	  long elapsedTime = endTime - startTime;
	  try {
	   // Hours wrap at 24 and parts are not zero-padded: 3723000 ms gives "1:2:3", and 90000000 ms
	   // (25 h) gives "1:0:0".
	   long second = (elapsedTime / 1000) % 60;
	   long minute = (elapsedTime / (1000 * 60)) % 60;
	   long hour = (elapsedTime / (1000 * 60 * 60)) % 24;

	   date = hour+":"+minute+":"+second;
	  } catch (Exception e) {
	      e.printStackTrace();
	  }
	  
	  return date;
	 }
	
	/**
	 * convertToHrsMinsFromMs is used to convert time from milliseconds to hours:minutes:seconds format
	 * @param elapsedTime
	 * @return
	 */
	public static String convertToHrsMinsFromMs(long elapsedTime)
	{
	  String date = null;
	 
	  try {
	   // Same arithmetic as getDateTimeDifference, applied to a single duration in milliseconds.
	   long second = (elapsedTime / 1000) % 60;
	   long minute = (elapsedTime / (1000 * 60)) % 60;
	   long hour = (elapsedTime / (1000 * 60 * 60)) % 24;

	   date = hour+":"+minute+":"+second;
	  } catch (Exception e) {
	      e.printStackTrace();
	  }
	  
	  return date;
	 }
}
