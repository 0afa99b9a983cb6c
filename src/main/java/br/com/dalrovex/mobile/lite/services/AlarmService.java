/*
 * Evaluates the active application's enabled alarms on a timer against the current values of the
 * tags and formulas they watch. create() groups the alarms by verification interval and schedules
 * one AlarmThread per group. Each run reads component values through SupervisionManager, applies
 * the hysteresis thresholds and stores the resulting state there. The static timestamp read by
 * executeIteration(), stop() and getRunningTime() is first set by create(), so create() must run
 * before them.
 */
package br.com.dalrovex.mobile.lite.services;

import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.AlarmStatus;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AlarmService extends SupervisionService {
	
	private static final int INTERVAL = 10;
	private static ScheduledThreadPoolExecutor threads;
	private static Date timestampServiceInitialization;
	
	public AlarmService() {
		
		super(INTERVAL);
		
	}

	@Override
	protected void create() {
		
		timestampServiceInitialization = Calendar.getInstance().getTime();
		/* Creating thread for each periodical reading */
		List<Alarm> list = ApplicationController.getActiveApplication().getAlarms();
		List<List<Alarm>> alarmGroups = new ArrayList<List<Alarm>>();
		List<Alarm> currentAlarmGroup = new ArrayList<Alarm>();
			
		// Each pass takes the head alarm and, if it is enabled, pulls later enabled alarms with
		// the same verification interval into its group; disabled alarms are dropped. Alarms are
		// removed from the list returned by getAlarms() as they are placed.
		while (list.size() > 0) {
				
			Alarm alarm = list.remove(0);
			
			if (alarm.isEnabled()) {
				
				currentAlarmGroup.add(alarm);
				// The cap is the interval times the alarms still left: interval 500 with 3 left
				// gives 1500, so every remaining match joins. For the last alarm the product is 0,
				// which is clamped to 1 below.
				int threadLoad = alarm.getVerificationInterval() / 1 * (list.size() / 1);
				
				if (threadLoad <= 0) {
					threadLoad = 1;
				}
				
				for (int i = 0; (i < list.size()) && (currentAlarmGroup.size() < threadLoad); i++) {

					if (list.get(i).isEnabled() && (list.get(i).getVerificationInterval() == alarm.getVerificationInterval())) {
						
						// Removal shifts the next alarm into index i, so i is stepped back to
						// recheck that slot.
						currentAlarmGroup.add(list.remove(i));
						i--;
						
					}
					
				}
				
				alarmGroups.add(currentAlarmGroup);
				
			}
			
			currentAlarmGroup = new ArrayList<Alarm>();
						
		}
		
		// One core thread per group. The period is the first alarm's interval, which all members
		// share, taken in milliseconds, and each group is checked immediately.
		threads = new ScheduledThreadPoolExecutor(alarmGroups.size());
		
		for (int i = 0; i < alarmGroups.size(); i++) {
			
			int interval = alarmGroups.get(i).get(0).getVerificationInterval();
			threads.scheduleAtFixedRate(new AlarmThread(alarmGroups.get(i)), 0, interval, TimeUnit.MILLISECONDS);
			
		}

		try {
			SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_ALARM_SERVICE, false);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null,AlarmService.class,e);
		}
		
		SupervisionManager.setStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_ALARM_SERVICE_STATE, true, false);
		
	}

	@Override
	protected void executeIteration() {

		// Restarts the measuring window and credits a fixed INTERVAL * 1000 (10000) to the total
		// execution time, so stop() adds only the time since the last iteration.
		timestampServiceInitialization = Calendar.getInstance().getTime();
		SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_ALARM_SERVICE, INTERVAL * 1000L, false);
		
	}

	@Override
	protected void stop() {
		
		Date timestampServiceStop = Calendar.getInstance().getTime();
		
		try {
			SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_ALARM_SERVICE, true);
			SupervisionManager.incrementStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_ALARM_SERVICE, (timestampServiceStop.getTime() - timestampServiceInitialization.getTime()), true);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null,AlarmService.class,e);
		}
		
		SupervisionManager.setStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_ALARM_SERVICE_STATE, false, false);
		threads.shutdownNow();
		
	}
	
	/**
	 * Milliseconds since create() or the latest executeIteration(), whichever ran last.
	 */
	protected static long getRunningTime() {
		
		Date timestampNow = Calendar.getInstance().getTime();
		return ( timestampNow.getTime() - timestampServiceInitialization.getTime() );
		
	}
	
	class AlarmThread extends Thread {
		
		private List <Alarm> alarms;
		
		public AlarmThread(List <Alarm> alarms) {
			
			super("ALAR: " + alarms.toString());
			this.alarms = alarms;
			
		}

		public void run() {
			
			Iterator<Alarm> iterator;
			Alarm alarm;
			
			iterator = alarms.iterator();
			
			while (iterator.hasNext()) {
				
				alarm = iterator.next();
				checkAlarmState(alarm);
				
			}
			
		}
		
		/**
		 * Starts from the stored status, or a fresh AlarmStatus when none is stored. Each
		 * component with a numeric or date value may switch the flag, and the final flag is
		 * written back.
		 */
		private void checkAlarmState(Alarm alarm) {
			
			AlarmStatus alarmStatus;
			boolean active;
			double newValue;
			double newValueOfLastEvent;
			
			alarmStatus = SupervisionManager.getAlarmStatus(alarm);
			
			if (alarmStatus == null) {
				
				alarmStatus = new AlarmStatus(alarm);
				
			}
			
			active = alarmStatus.isActive();
			newValueOfLastEvent = 0;
			
			/* Start from the alarm's current state */
			if (alarmStatus != null) {
				
				active = alarmStatus.isActive();
			}
			
			// Components are applied in order and each may overwrite the flag, so the last one to
			// cross a threshold decides. Values between the two thresholds keep the earlier state.
			for (MonitoringScreen.MonitoringComponent component : alarm.getComponents()) {
				
				Object result = null;
				// Only direct subclasses of Tag and Formulae itself yield a value; other
				// components leave result null and are skipped.
				if (component.getComponentClass().getSuperclass().equals(Tag.class)) {
					/* Alarm is attached to a tag */
					result = SupervisionManager.getComponentValue(component);
				} else if (component.getComponentClass().equals(Formulae.class)) {
					/* Alarm is attached to a formula */
					result = SupervisionManager.getComponentValue(component);
				}
				
				if (result instanceof Double) {
					Double value = (Double) result;
					newValue = value.doubleValue();
				} else if (result instanceof Date) {
					Date timestamp = (Date) result;
					// Dates are compared as epoch milliseconds.
					newValue = timestamp.getTime();
				} else {
					/* No numeric or timestamp value available for this component, skip it */
					continue;
				}
				
				// Example: activation 80 with debounce 2 turns the alarm on above 82, and
				// deactivation 70 with debounce 2 turns it off below 68; a value of 75 keeps the
				// current state.
				if (alarm.getType() == br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm.AlarmTypes.HIGH) {
					/* Verify high alarms */
					
					if (newValue > (alarm.getActivationValue() + alarm.getActivationDebounce())) {
						/* Set active alarm */
						active = true;
						// This is the value that caused activation; it stays 0 when no component
						// activated the alarm in this pass.
						newValueOfLastEvent = newValue;
					} else if (newValue < (alarm.getDeactivationValue() - alarm.getDeactivationDebounce())) {
						/* Set inactive alarm */
						active = false;
					}
				} else if (alarm.getType() == br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm.AlarmTypes.LOW) {
					/* Verify bellow alarms */
					
					if (newValue < (alarm.getActivationValue() - alarm.getActivationDebounce())) {
						/* Set active alarm */
						active = true;
						newValueOfLastEvent = newValue;
					} else if (newValue > (alarm.getDeactivationValue() + alarm.getDeactivationDebounce())) {
						/* Set inactive alarm */
						active = false;
					}
					
				}
			}
			
			try {
				SupervisionManager.setAlarmStatus(alarm,active,newValueOfLastEvent);
			} catch (Exception e) {
				SuperViewMobileApp.handleException(null,AlarmService.class,e);
			}
			
		}
		
	}
	
}
