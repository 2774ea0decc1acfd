/*
 * Holds a response envelope for growth figures: a numeric code, a message and a success flag wrap
 * one GrowthSummary in data. The summary carries a date string and four lists of GrowthItem, one
 * each for year, month, week and day. Each item records a time, a unit, a name, a title, a count,
 * a description and whether it is growing. Nothing is computed here: every field is set and read
 * through plain accessors, and all three types are Serializable so a whole result can be stored or
 * passed on.
 */
package com.belvaza.rest.entities.index;

import java.io.Serializable;
import java.util.List;

public class PeopleGrowthResult implements Serializable{

	private int code_;
	private String message_;
	private boolean result_;
	/**
	 * Stays null until setData is called; code_, message_ and result_ can be set without it.
	 */
	private GrowthSummary data;

	public int getCode_() {
		return code_;
	}

	public GrowthSummary getData() {
		return data;
	}

	public String getMessage_() {
		return message_;
	}

	public boolean isResult_() {
		return result_;
	}

	public void setCode_(int code_) {
		this.code_ = code_;
	}

	public void setData(GrowthSummary data) {
		this.data = data;
	}

	public void setMessage_(String message_) {
		this.message_ = message_;
	}

	public void setResult_(boolean result_) {
		this.result_ = result_;
	}

	public static class GrowthItem implements Serializable {
		/**
		 * Kept as a raw long with no unit conversion here; nothing ties it to the separate unit
		 * string.
		 */
		private long time;
		private String unit;
		private String name;
		private String title;
		/** 次数  **/
		private int count;
		/** 描述**/
		private String desc;
		/** 是否进步 **/
		private boolean growing;
		
		public long getTime() {
			return time;
		}

		public String getUnit() {
			return unit;
		}

		public String getName() {
			return name;
		}

		public String getTitle() {
			return title;
		}

		public int getCount() {
			return count;
		}

		public String getDesc() {
			return desc;
		}

		public boolean isGrowing() {
			return growing;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setGrowing(boolean growing) {
			this.growing = growing;
		}
	}
	
	/**
	 * Each period list is independent and may be null or empty. Nothing here keeps the four lists
	 * in step with each other or with date.
	 */
	public static class GrowthSummary implements Serializable {
		private String date;
		private List<GrowthItem> yearList;
		private List<GrowthItem> monthList;
		private List<GrowthItem> weekList;
		private List<GrowthItem> dayList;

		public List<GrowthItem> getMonthList() {
			return monthList;
		}
		public List<GrowthItem> getYearList() {
			return yearList;
		}
		public List<GrowthItem> getDayList() {
			return dayList;
		}
		public String getDate() {
			return date;
		}
		public List<GrowthItem> getWeekList() {
			return weekList;
		}
		public void setMonthList(List<GrowthItem> monthList) {
			this.monthList = monthList;
		}
		public void setYearList(List<GrowthItem> yearList) {
			this.yearList = yearList;
		}
		public void setDayList(List<GrowthItem> dayList) {
			this.dayList = dayList;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public void setWeekList(List<GrowthItem> weekList) {
			this.weekList = weekList;
		} 
		
	}
}
