/*
 * Serializable record of one logged event: when it happened, its category, a message, and the
 * target's name and class. Fields are set only in the constructor and have no setters. toString
 * returns just the message, and equality depends only on category and timestamp.
 */
package br.com.dalrovex.mobile.lite.classes;

import java.io.Serializable;
import java.util.Date;

public class LogEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Date timestamp;
	private LogEntryCategories category;
	private String message;
	private String targetName;
	private Class targetClass;
	
	public LogEntry(Date timestamp,LogEntryCategories category,String message,String targetName,Class targetClass) {
		this.timestamp = timestamp;
		this.category = category;
		this.message = message;
		this.targetName = targetName;
		this.targetClass = targetClass;
	}

	public Date getTimestamp() {
		return timestamp;
	}
	
	public LogEntryCategories getCategory() {
		return this.category;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public String getTargetName() {
		return this.targetName;
	}
	
	public Class getTargetClass() {
		return this.targetClass;
	}
	
	@Override
	public String toString() {
		return this.getMessage();
	}
	
	@Override
	public boolean equals(Object obj) {
		
		LogEntry entry = null;
		
		if(obj instanceof LogEntry)
			entry = (LogEntry) obj;
		else
			return false;
		
		// Message and target are not compared, so two entries with the same category and timestamp
		// count as equal even if their text differs.
		if(!entry.getCategory().equals(this.getCategory()))
			return false;
		
		if(!entry.getTimestamp().equals(this.getTimestamp()))
			return false;
		
		return true;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The clone shares the same Date and Class objects as this entry.
		return new LogEntry(this.getTimestamp(),this.category,this.getMessage(),this.getTargetName(),this.getTargetClass());
	}
	
	/**
	 * Categories that classify each entry; equals compares them.
	 */
	public enum LogEntryCategories {
		ALARM_RECOGNITION,
		TAG_WRITTING,
		ALARM_STATE_CHANGED,
		LOGIN,		
		SUPERVISION
	}
}
