/*
 * Groups calculation records under a title and a time string, with a count stored separately from
 * the list.
 */
package com.calretor.xiaoming.data;

import java.util.ArrayList;
import java.util.List;

public class HistoryInfo {
	private int Count;
	private List<RecordInfo> Records;
	private String Time;
	private String Title;

	public int getCount() {
		return Count;
	}

	/**
	 * On the first call with no list set, this creates an empty list and keeps it, so callers
	 * never get null and may add to the returned list directly.
	 */
	public List<RecordInfo> getRecords() {
		if (Records == null) {
			Records = new ArrayList<RecordInfo>();
		}
		return Records;
	}

	public String getTime() {
		return Time;
	}

	public String getTitle() {
		return Title;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setRecords(List<RecordInfo> records) {
		Records = records;
	}

	public void setTime(String time) {
		Time = time;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
