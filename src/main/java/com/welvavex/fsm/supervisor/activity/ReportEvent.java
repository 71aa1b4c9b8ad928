package com.welvavex.fsm.supervisor.activity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Consist of Report Event specific details like startTime Duration, Address,Task Name
 * 
 */
public class ReportEvent implements Parcelable {
	
	Date startTime;
	Date endTime;
	long duration;
	String name;
	String address;
	int color;

	/**
	 * duration -1 means it has not been computed. color starts at 0.
	 */
	public ReportEvent() throws ParseException {
		super();
		this.startTime = null;
		this.endTime = null;
		this.duration = -1;
		this.name = "";
		this.address = "";
	}
	
	public void setTaskName(String tskName) {
		this.name = tskName;
	}

	public static Date toDate(String name) throws ParseException {
		// The pattern matches Date.toString() output. It parses with an English locale, so day
		// and month names must be in English.
		DateFormat format = new SimpleDateFormat("E MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
		Date date = format.parse(name);
		return date;
	}

	public void setStartTime(Date  startTime2) throws ParseException {
		this.startTime = startTime2;
	}

	/**
	 * @param endTime2 the endTime to set
	 * @throws ParseException 
	 */
	public void setEndTime(Date endTime2) throws ParseException {
		this.endTime = endTime2;
	}
	public void setDuration() throws ParseException {
		
		
		if(endTime != null){
			// When endTime is set, startTime must also be set. The difference is truncated to
			// whole minutes, e.g. 119,999 ms gives 1. An end before the start gives a negative
			// value.
			long diffInMillis =  endTime.getTime() - startTime.getTime();
			this.duration  = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
		}
	}
	/**
	 * @param address2 the address to set
	 */
	public void setAddress(String address2) {
		this.address = address2;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	public String getTaskName() {
		return name;
	}
	
	public int getColor(){
		return color;
	}
	
	public void setColor(int colorId){
		color = colorId;
	}
	

	@Override
	public String toString() {
		return "ReportEvent [startTime=" + startTime + ", endTime=" + endTime
				+ ", duration=" + duration + ", name=" + name + ", address="
				+ address + "]";
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		// -1 marks a missing time in the parcel.
		if(startTime != null){
			//write the start time
			out.writeLong(startTime.getTime());
		}else{
			out.writeLong(-1);
		}
		
		if(endTime != null){
			//write the end time
			out.writeLong(endTime.getTime());
		}else{
			/** There could be no end time in some cases */
			out.writeLong(-1);
		}

		//duration in minutes
		out.writeLong(this.duration);
		//Task name
		out.writeString(this.name);
		//address of the place
		out.writeString(this.address);
		// Writes must stay in the same order as the reads in ReportEvent(Parcel).
		out.writeInt(color);
	}
	
	public ReportEvent(Parcel in){
		// Like endTime, a start of -1 is turned back into null.
		long startTimeMillis = in.readLong();
		this.startTime = (-1 == startTimeMillis) ? null : new Date(startTimeMillis);
		long endTimeMillis = in.readLong();
		if(-1 == endTimeMillis){
			this.endTime = null;
		}else{
			this.endTime = new Date(endTimeMillis);
		}
		this.duration 	  = in.readLong();
		this.name 		  = in.readString();
		this.address 	  = in.readString();
		this.color		  = in.readInt();
	}
	
	public static final Parcelable.Creator<ReportEvent> CREATOR = new Parcelable.Creator<ReportEvent>()
	{  
		public ReportEvent createFromParcel(Parcel in) 
		{ 
			return new ReportEvent(in); 
		} 
		  
		public ReportEvent[] newArray(int size) 
		{  
			return new ReportEvent[size];  
		}
	}; 
	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is returned.
		return 0;
	}
}
