/*
 * Holds one reservation's id, programme name and show time; fields are set only in the constructor
 * and have no setters, so an instance never changes.
 */
package com.soltedor.lxtv;

/**
 * One reservation of the book table: its id, the programme's name and its show time.
 */
public class BookInfo {
	private int bookid;
	private String programName;
	private String showTime;

	public BookInfo(int bookid, String programName, String showTime) {
		this.bookid = bookid;
		this.programName = programName;
		this.showTime = showTime;
	}

	public int getBookid() {
		return bookid;
	}

	public String getProgramName() {
		return programName;
	}

	public String getShowTime() {
		return showTime;
	}
}
