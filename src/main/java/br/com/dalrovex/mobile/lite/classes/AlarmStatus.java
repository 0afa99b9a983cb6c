/*
 * Mutable runtime state of one Alarm: whether it is active, whether it still needs acknowledgment,
 * the acknowledgment text, the value that triggered it and a timestamp. New instances start
 * inactive and not needing acknowledgment, with an empty message, a value of 0.0 and the
 * construction time. Setters store values as given, without validation.
 */
package br.com.dalrovex.mobile.lite.classes;

import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;

import java.util.Date;

public class AlarmStatus {

	private Alarm alarm;
	private boolean active;
	private String acknowledgmentMessage;
	private boolean needAcknowledgment;
	private double alarmedValue;	
	private Date timestamp;
	
	public AlarmStatus(Alarm alarm) {
		this.alarm = alarm;
		this.active = false;
		this.needAcknowledgment = false;
		this.acknowledgmentMessage = new String();
		this.alarmedValue = 0.0;
		// Until setTimestamp is called, the timestamp is the construction time, not the moment the
		// alarm became active.
		this.timestamp = new Date();
	}

	public Alarm getAlarm() {
		return alarm;
	}

	public boolean isActive() {
		return active;
	}	

	public String getAcknowledgmentMessage() {
		return acknowledgmentMessage;
	}

	public void setAlarm(Alarm alarm) {
		this.alarm = alarm;
	}

	public void setActive(boolean alarmActive) {
		this.active = alarmActive;
	}

	public void setAcknowledgmentMessage(String alarmAcknowledgment) {
		this.acknowledgmentMessage = alarmAcknowledgment;
	}

	public boolean isNeedAcknowledgment() {
		return needAcknowledgment;
	}

	public void setNeedAcknowledgment(boolean needAcknowledgment) {
		this.needAcknowledgment = needAcknowledgment;
	}

	public double getAlarmedValue() {
		return alarmedValue;
	}

	public void setAlarmedValue(double alarmedValue) {
		this.alarmedValue = alarmedValue;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}	
}
