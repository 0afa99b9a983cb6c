package br.com.dalrovex.mobile.lite.services;

import android.content.Context;
import android.content.Intent;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.AlarmStatus;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.LogEntry.LogEntryCategories;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.ApplicationDataControlller;
import br.com.dalrovex.mobile.lite.controllers.NotificationManager;
import br.com.dalrovex.mobile.lite.controllers.NotificationManager.NotificationType;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.StatisticsService.RuntimeStatistics;
import br.com.dalrovex.mobile.lite.services.StatisticsService.StatisticInformation;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is responsible for managing supervision services
 * that run for monitoring a SuperView Application. It starts
 * the services in order to scan the animation components of
 * an application and checks their appropriate values to,
 * then, guarantees the proper system running.
 */
public class SupervisionManager extends SupervisionService {

	/**
	 * Period in seconds handed to SupervisionService, which schedules executeIteration at this
	 * fixed rate; also used as 10 * 1000 = 10000 ms added to the total execution time on every
	 * iteration.
	 */
	private static final int INTERVAL = 10; // 10 seconds
		
	/**
	 * Reset at create and again at every iteration, so getRunningTime measures time since the last
	 * iteration rather than since start; it stays null until the first create, and getRunningTime
	 * would then throw.
	 */
	private static Date timestampServiceInitialization;
	
	/**
	 * Static maps shared by the Android service instance and the static accessors called from
	 * other threads, hence the concurrent maps; they are cleared on create, stop and destroy.
	 */
	private static ConcurrentHashMap<Alarm, AlarmStatus> alarmStatus = new ConcurrentHashMap<Alarm, AlarmStatus>();
	private static ConcurrentHashMap<Tag, Object> tagValues = new ConcurrentHashMap<Tag, Object>();
	private static ConcurrentHashMap<Formulae, Double> formulaeValues = new ConcurrentHashMap<Formulae, Double>();
	
	
	/**
	 * Status of the supervision manager.
	 */
	public enum ServiceStatus {
		RUNNING,
		STOPPED
	}
	
	
	/**
	 * Constructor.
	 */
	public SupervisionManager() {
		super(INTERVAL);
	}
	
	
	/**
	 * Start the supervision module of this application. This module
	 * track all animation components and link them to their respective
	 * graphical representation. This module have the control loop of
	 * this app during the execution of the GUI animation.
	 */
	public static void startSupervision() {
		Context context = SuperViewMobileApp.getContext();
		Intent intent = new Intent(context, SupervisionManager.class);
		context.startService(intent);
	}
	
	
	/**
	 * This method stop the supervison of the components of the
	 * active application.
	 */
	public static void stopSupervision() {
		Context context = SuperViewMobileApp.getContext();
		Intent intent = new Intent(context, SupervisionManager.class);
		context.stopService(intent);
    }
	
	
	/**
	 * This method returns the current value of the given tag.
	 * 
	 * @param tag Tag
	 * @return Current value of the tag.
	 */
	public static Object getTagValue(Tag tag) {
		Object value;
		// Timestamp tags are never stored (updateTagValue ignores them), so their value is always
		// the current time.
		if (tag instanceof TimestampTag) {
			value = Calendar.getInstance().getTime();
		} else {
			value = tagValues.get(tag);
			// Only when the stored value equals the tag's error value exactly, it is scaled by
			// 10^decimals; for example, error value -1 with 2 decimals is returned as -100.0.
			if (tag instanceof PhysicalTag && value instanceof Double && (double)value == ((PhysicalTag)tag).getErrorValue()) {
				value = (double)value * Math.pow(10.0, ((PhysicalTag)tag).getDecimals());
		 	}
			// A constant tag is filled lazily on first read and cached, so later lookups by name
			// in getComponentValue can find it.
			if (tag instanceof ConstantTag && value == null) {
				value = ((ConstantTag)tag).getValue();
				SupervisionManager.updateTagValue(tag, (Double)value);
			}
		}
		return value;
	}
	
	
	/**
	 * This method write the given value into the given tag.
	 * 
	 * @param tag Tag that will receive the value.
	 * @param value Double value which will be writen.
	 * @throws Exception 
	 */
	public static void writeTag(Tag tag, double value) throws Exception {			
		// The write goes out first; if it throws, no log entry is added.
		CommunicationService.write(tag, value);
		
		// Add log entry
		String message = SuperViewMobileApp.getContext().getString(R.string.log_entry_tag_write);
		message = message.replace("[VALUE]", Double.toString(value));
		message = message.replace("[TAG]", tag.getName());
		ApplicationDataControlller.addLogEntry(message, LogEntryCategories.TAG_WRITTING, tag.getName(), Tag.class);
	}
	
	
	/**
	 * This method returns the current status of the given alarm.
	 * 
	 * @param alarm Alarm whose status will be retrieved.
	 * @return
	 */
	public static AlarmStatus getAlarmStatus(Alarm alarm) {
		return alarmStatus.get(alarm);
	}
	
	
	/**
	 * This method acknowledge the given alarm using the message
	 * informed by the parameter.
	 * 
	 * @param alarm Alarm that will be acknowledged.
	 * @param message Message that will be logged.
	 * @throws Exception 
	 */
	public static void acknowledgeAlarm(Alarm alarm, String message) throws Exception {
		// An empty or null message is rejected before any state changes.
		if (message == null || message.length() == 0) {
			throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_message));
		}
		AlarmStatus status = SupervisionManager.alarmStatus.get(alarm);
		// Acknowledging an alarm that is unknown or already acknowledged does nothing, so
		// statistics and the log are touched at most once per activation.
		if (status != null && status.isNeedAcknowledgment()) {
			status.setAcknowledgmentMessage(message);
			status.setNeedAcknowledgment(false);
			SupervisionManager.alarmStatus.replace(alarm, status);
			
			// Update internal general statistics
			incrementStatusInformationValue(ApplicationStatistics.ALARM_NUMBER_OF_ALARM_ACKNOWLEDGMENTS, false);

			// Remove notification
			int alarmId = ApplicationController.getActiveApplication().getComponents().indexOf(alarm);
			NotificationManager.removeAlarmAcknowledgmentNotification(alarmId);
			
			// Add log entry
			String logMessage = SuperViewMobileApp.getContext().getString(R.string.log_entry_alarm_acknowledgment);
			logMessage = logMessage.replace("[MESSAGE]", message).replace("[ALARM]", alarm.getName());
			ApplicationDataControlller.addLogEntry(logMessage, LogEntryCategories.ALARM_RECOGNITION, alarm.getName(), alarm.getClass());
		}
	}
	
	
	/**
	 * This method returns the current value of the specified formulae.
	 * 
	 * @param formulae
	 * @return
	 */
	public static Double getFormulaeValue(Formulae formulae) {
		return formulaeValues.get(formulae);
	}
	
	
	/**
	 * This method returns the current value of the given 
	 * supervision component.
	 * 
	 * @param component Supervision component. 
	 */
	public static Object getComponentValue(MonitoringComponent component) {
		Object value = null;
				
		// Lookup is by exact class and name; components missing from the maps give null. Constant
		// and timestamp tags are looked up among the application's tags, since getTagValue gives
		// their values without any reading.
		if (component.getComponentClass().equals(PhysicalTag.class)) {
			Set<Tag> tags = tagValues.keySet();
			for (Tag tag : tags) {
				if (tag.getClass().equals(component.getComponentClass()) && tag.getName().equals(component.getComponentName())) {
					value = SupervisionManager.getTagValue(tag);
					return value;
				}
			}
		} else if (component.getComponentClass().equals(ConstantTag.class)) {
			List<Tag> tags = ApplicationController.getActiveApplication().getTags();
			for (Tag tag : tags) {
				if (tag.getClass().equals(component.getComponentClass()) && tag.getName().equals(component.getComponentName())) {
					value = SupervisionManager.getTagValue(tag);
					return value;
				}
			}
		} else if (component.getComponentClass().equals(TimestampTag.class)) {
			List<Tag> tags = ApplicationController.getActiveApplication().getTags();
			for (Tag tag : tags) {
				if (tag.getClass().equals(component.getComponentClass()) && tag.getName().equals(component.getComponentName())) {
					value = SupervisionManager.getTagValue(tag);
					return value;
				}
			}
		} else if (component.getComponentClass().equals(Alarm.class)) {
			Set<Alarm> alarms = alarmStatus.keySet();
			for (Alarm alarm : alarms) {
				if (alarm.getClass().equals(component.getComponentClass()) && alarm.getName().equals(component.getComponentName())) {
					value = SupervisionManager.getAlarmStatus(alarm);
					return value;
				}
			}
		} else if (component.getComponentClass().equals(Formulae.class)) {
			Set<Formulae> formulaes = formulaeValues.keySet();
			for (Formulae formulae : formulaes) {
				if (formulae.getClass().equals(component.getComponentClass()) && formulae.getName().equals(component.getComponentName())) {
					value = SupervisionManager.getFormulaeValue(formulae);
					return value;
				}
			}
		}
		
		return value;
	}
	
	
	
	/**
	 * This method returns the current information managed
	 * by this application.
	 * 
	 * @param statisticInformation Statistic information whose value will be retrieved.
	 * @return
	 */
	public static Object getStatusInformationValue(StatisticInformation statisticInformation) {
		Object value = null;
		if (statisticInformation instanceof RuntimeStatistics) {
			RuntimeStatistics runtimeStatistic = (RuntimeStatistics)statisticInformation;
			
			// Counts alarms whose status is active, regardless of acknowledgment.
			if (runtimeStatistic == RuntimeStatistics.ALARM_NUMBER_OF_ALARMED_ALARMS) {				
				int activeAlarms = 0;
				Collection<AlarmStatus> statuses = alarmStatus.values();
				for (AlarmStatus status : statuses) {
					if (status.isActive()) {
						activeAlarms++;
					}
				}
				value = new Integer(activeAlarms);
							
			} else if (runtimeStatistic == RuntimeStatistics.TAG_NUMBER_OF_TAGS_WITH_ERROR_VALUE) {
				int tagsWithError = 0;
				Set<Tag> tags = tagValues.keySet();
				
				// Only physical tags are counted; a tag whose value is its error value, as
				// getTagValue returns it (scaled by 10^decimals), counts as an error.
				for (Tag tag : tags) {
					if (tag instanceof ConstantTag || tag instanceof TimestampTag)
						continue;
					
					double tagValue = (Double)SupervisionManager.getTagValue(tag);
					double tagErrorValue = ((PhysicalTag)tag).getErrorValue() * Math.pow(10.0, ((PhysicalTag)tag).getDecimals());
					if (tagValue == tagErrorValue) {
						tagsWithError++;
					}
				}
				value = new Integer(tagsWithError);
				
			} else if (runtimeStatistic == RuntimeStatistics.CONNECTION_NUMBER_OF_DISCONNECTED_CONNECTIONS) {
				value = new Integer(CommunicationService.getOfflineConnectionsNumber());
				
			} else if (runtimeStatistic == RuntimeStatistics.SERVICES_SUPERVISION_MANAGER_RUNNING_TIME) {
				value = SupervisionManager.getRunningTime();
			
			} else if (runtimeStatistic == RuntimeStatistics.SERVICES_COMMUNICATION_SERVICE_RUNNING_TIME) {
				value = CommunicationService.getRunningTime();
				
			} else if (runtimeStatistic == RuntimeStatistics.SERVICES_ALARM_SERVICE_RUNNING_TIME) {
				value = AlarmService.getRunningTime();
				
			} else if (runtimeStatistic == RuntimeStatistics.SERVICES_FORMULAE_SERVICE_RUNNING_TIME) {
				value = FormulaeService.getRunningTime();
			
			} else if (runtimeStatistic == RuntimeStatistics.SERVICES_STATISTICS_SERVICE_RUNNING_TIME) {
				value = StatisticsService.getRunningTime();
				
			} 
			
		}
		
		// Statistics not computed here, or computed as null, are read from StatisticsService; on
		// failure 0L is returned.
		if (value == null) {
			try {
				value = StatisticsService.getInformation(statisticInformation);
			} catch (Exception e) {
				value = new Long(0l);
				SuperViewMobileApp.handleException(null, SupervisionManager.class, e);
			}
		}
		
		return value;
	}
	
	
	/**
	 * This method change the value of the given information.
	 * 
	 * @param statisticInformation Statistic information whose value will be changed.
	 * @param value New value for the given statistic information.
	 * @param recordHistory Indicates if the values must be persisted in the data source (history).
	 */
	static void setStatusInformationValue(StatisticInformation statisticInformation, Object value, boolean recordHistory) {
		try {
			HashMap<StatisticInformation, Object> information = new HashMap<StatisticInformation, Object>();
			information.put(statisticInformation, value);
			StatisticsService.setInformationValue(information, recordHistory);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, SupervisionManager.class, e);
		}
	}
	
	
	/**
	 * This method resets the value of the given statistic information.
	 * 
	 * @param statisticInformation
	 * @param recordHistory
	 */
	static void setStatusInformationValue(StatisticInformation statisticInformation, boolean recordHistory) {
		// The reset value is a Long zero, not an Integer.
		SupervisionManager.setStatusInformationValue(statisticInformation, new Long(0l), recordHistory);
	}
	
	
	/**
	 * This method increments the default value of the specified
	 * information by the passed amount.
	 * 
	 * @param amount Amount by which the value will be incremented.
	 * @param recordHistory
	 */
	static void incrementStatusInformationValue(StatisticInformation statisticInformation, long amount, boolean recordHistory) {
		try {
			StatisticsService.incrementInformationValue(statisticInformation, amount, recordHistory);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, SupervisionManager.class, e);
		}
	}
	
	
	/**
	 * This method increments in one unit, the value of the given
	 * statistic information.
	 * 
	 * @param statisticInformation
	 * @param recordHistory
	 */
	static void incrementStatusInformationValue(StatisticInformation statisticInformation, boolean recordHistory) {
		SupervisionManager.incrementStatusInformationValue(statisticInformation, 1l, recordHistory);
	}
	
	
	/**
	 * This method updates the value of the given tag for running
	 * time.
	 * 
	 * @param tag
	 * @param value
	 */
	static void updateTagValue(Tag tag, double value) {
		// NaN readings are dropped so the last good value stays visible.
		if (new Double(value).isNaN()) {
			return;
		}
		if (tag instanceof TimestampTag) { // Timestamp tag is updated using its value method
			return;
		}
		tagValues.put(tag, value);
	}
	
	
	/**
	 * This method updates the value and timestamp of the given
	 * alarm for running time.
	 * 
	 * @param alarm Alarm whose value and timestamp will be updated.
	 * @param active Indicates whether the alarm have to be activated or deactivated.
	 * @param value Value which raised this alarm.
	 * @throws Exception 
	 */
	static void setAlarmStatus(Alarm alarm, boolean active, double value) throws Exception {
		if (new Double(value).isNaN()) {
			return;
		}
		
		// A new status is created on the first report for an alarm and stored at the end of this
		// method.
		AlarmStatus status = SupervisionManager.getAlarmStatus(alarm);
		if (status == null) {
			status = new AlarmStatus(alarm);
		}
		boolean previousActive = status.isActive();
		boolean previousNeedAcknowledgment = status.isNeedAcknowledgment();
		
		status.setActive(active);
		
		// Add log entry when a change in the state of the alarm is identifyed
		if (previousActive != active) {
			try {
				String message = SuperViewMobileApp.getContext().getString(R.string.log_entry_alarm_state_changed);
				message = message.replace("[ALARM]", alarm.getName());
				if (active) {
					message = message.replace("[STATE]", SuperViewMobileApp.getContext().getString(R.string.active));
				} else {
					message = message.replace("[STATE]", SuperViewMobileApp.getContext().getString(R.string.deactive));
				}
				ApplicationDataControlller.addLogEntry(message, LogEntryCategories.ALARM_STATE_CHANGED, alarm.getName(), Alarm.class);
			} catch (Exception e) {
				SuperViewMobileApp.handleException(null, SupervisionManager.class, e);
			}
		}
	
		if (!previousActive && active) { // Activate alarm...
			// Add current timestamp in the statistics
			Date currentTime = Calendar.getInstance().getTime();		
			
			// Increment the information value
			SupervisionManager.incrementStatusInformationValue(ApplicationStatistics.ALARM_NUMBER_OF_ALARM_ACTIVATIONS, false);
			// Set the timestamp for the last alarm activation. 
			SupervisionManager.setStatusInformationValue(ApplicationStatistics.ALARM_LAST_ALARM_ACTIVATION_TIMESTAMP, currentTime.getTime(), false);
		}
		
		// Each fresh activation needs acknowledgment again; the previous acknowledgment message
		// is cleared.
		if (!previousActive && active && !previousNeedAcknowledgment) {
			status.setAcknowledgmentMessage(new String());
			status.setNeedAcknowledgment(true);
		}
		
		// The alarmed value, timestamp and notification are set only on the edge into needing
		// acknowledgment, so repeated active reports keep the first value and time.
		if (!previousNeedAcknowledgment && status.isNeedAcknowledgment()) {
			Date currentTimestamp = Calendar.getInstance().getTime();
			
			status.setAlarmedValue(value);
			status.setTimestamp(currentTimestamp);
			
			// Notify application
			int alarmId = ApplicationController.getActiveApplication().getComponents().indexOf(alarm);
			NotificationManager.showNotification(alarm.getName(), NotificationType.ALARM_ACKNOWLEDGMENT, alarmId);
		}
		
		alarmStatus.put(alarm, status);
	}
	
	
	/**
	 * This method updates the value of the given formulaes.
	 * 
	 * @param formulae Formulae whose value will be updated.
	 * @param value New value.
	 */
	static void updateFormulaeValue(Formulae formulae, double value) {
		if (new Double(value).isNaN()) {
			return;
		}
		formulaeValues.put(formulae, value);
	}
	
	
	/**
	 * This method starts the executions of the given supervision service.
	 * 
	 * @param supervisionService
	 */
	private void startSupervisionService(SupervisionServices supervisionService) {
		Intent intent = null;
		
		switch (supervisionService) {
		case COMMUNICATION:
			intent = new Intent(this, CommunicationService.class);
			break;
			
		case ALARM:
			intent = new Intent(this, AlarmService.class);
			break;
			
		case FORMULAE:
			intent = new Intent(this, FormulaeService.class);
			break;
			
		case STATISTICS:
			intent = new Intent(this, StatisticsService.class);
			break;
		}
		
		if (intent != null) {
			startService(intent);
		}
	}
	
	
	/**
	 * This method stops the executions of the given supervision service.
	 * 
	 * @param supervisionService
	 */
	private void stopSupervisionService(SupervisionServices supervisionService) {
		Intent intent = null;
		
		switch (supervisionService) {
		case COMMUNICATION:
			intent = new Intent(this, CommunicationService.class);
			break;
			
		case ALARM:
			intent = new Intent(this, AlarmService.class);
			break;
			
		case FORMULAE:
			intent = new Intent(this, FormulaeService.class);
			
			break;
		case STATISTICS:
			intent = new Intent(this, StatisticsService.class);
			break;
		}
		
		if (intent != null) {
			stopService(intent);
		}
	}
	
	
	/**
	 * This method notifies that supervision service is running or stopped.
	 * 
	 * @param status
	 */
	private void notifyStatus(ServiceStatus status) {
		if (status == ServiceStatus.RUNNING) {
			NotificationManager.showNotification(ApplicationController.getActiveApplication().getName(), NotificationType.STARTING_SUPERVISION, -1);
			
		} else {
			NotificationManager.showNotification(ApplicationController.getActiveApplication().getName(), NotificationType.STOPPING_SUPERVISION, -1);
		}
	}
	
	
	/**
	 * This method returns the running time for this
	 * service in milliseconds. Note that the invocation
	 * of this method is only possible while the thread
	 * is executing. 
	 * 
	 * @return
	 */
	private static Object getRunningTime() {
		// Milliseconds since the last iteration or since create.
		return Calendar.getInstance().getTime().getTime() - SupervisionManager.timestampServiceInitialization.getTime();
	}

	
	
	/**
	 * Indicates whether the service manager is running or not.
	 * 
	 * @return
	 */
	public static boolean isRunning() {
		// Only a stored Boolean TRUE counts as running; a missing value or the 0L fallback reads
		// as not running.
		return Boolean.TRUE.equals(SupervisionManager.getStatusInformationValue(RuntimeStatistics.SERVICES_SUPERVISION_MANAGER_STATE));
	}
		
	
	/**
	 * Called when the service is created.
	 */
	@Override
	protected void create() {
		// Maps are cleared before the running flag is published, so readers never see values left
		// over from an earlier run.
		timestampServiceInitialization = Calendar.getInstance().getTime();
		
		// Reset maps
		alarmStatus.clear();
		tagValues.clear();
		formulaeValues.clear();
		
		notifyStatus(ServiceStatus.RUNNING);
		// Service Manager State
		setStatusInformationValue(RuntimeStatistics.SERVICES_SUPERVISION_MANAGER_STATE, Boolean.TRUE, false);
		
		Application application = ApplicationController.getActiveApplication();
				
		try {
			// Add log entry
			ApplicationDataControlller.addLogEntry(SuperViewMobileApp.getContext().getString(R.string.log_entry_supervision_start), LogEntryCategories.SUPERVISION, application.getName(), Application.class);
			// Increment the initalization supervision service number
			incrementStatusInformationValue(ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_SUPERVISION_SERVICE, false);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, SupervisionManager.class, e);
		}
	}

	
	/**
	 * This method executes a supervision iteration.
	 */
	@Override
	protected void executeIteration() {
		// Started services here
		startSupervisionService(SupervisionServices.COMMUNICATION);
		startSupervisionService(SupervisionServices.ALARM);
		startSupervisionService(SupervisionServices.FORMULAE);
		startSupervisionService(SupervisionServices.STATISTICS);
		
		timestampServiceInitialization = Calendar.getInstance().getTime();
		
		// Update total execution time
		incrementStatusInformationValue(ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_SUPERVISION_SERVICE, SupervisionManager.INTERVAL * 1000, false);
	}

	
	/**
	 * Called when the service is stopped.
	 */
	@Override
	protected void stop() {
		// Captured before the child services are stopped, so the final partial interval is
		// measured up to this point.
		Date currentTimestamp = Calendar.getInstance().getTime();
		
		stopSupervisionService(SupervisionServices.COMMUNICATION);
		stopSupervisionService(SupervisionServices.ALARM);
		stopSupervisionService(SupervisionServices.FORMULAE);
		stopSupervisionService(SupervisionServices.STATISTICS);
				
		notifyStatus(ServiceStatus.STOPPED);
		// Service Manager State
		setStatusInformationValue(RuntimeStatistics.SERVICES_SUPERVISION_MANAGER_STATE, Boolean.FALSE, false);
		
		// Reset maps
		alarmStatus.clear();
		tagValues.clear();
		formulaeValues.clear();
		
		try {
			// Increment number of interruptions
			incrementStatusInformationValue(ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_SUPERVISION_SERVICE, true);
			incrementStatusInformationValue(ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_SUPERVISION_SERVICE,
					currentTimestamp.getTime() - SupervisionManager.timestampServiceInitialization.getTime(), true);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, SupervisionManager.class, e);
		}
		
		Application application = ApplicationController.getActiveApplication();
		
		try {
			// Add log entry
			ApplicationDataControlller.addLogEntry(SuperViewMobileApp.getContext().getString(R.string.log_entry_supervision_stop), LogEntryCategories.SUPERVISION, application.getName(), Application.class);
		} catch (Exception e) {
			SuperViewMobileApp.handleException(null, SupervisionManager.class, e);
		}
	}
	

	/**
	 * Called when the service is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Reset maps
		alarmStatus.clear();
		tagValues.clear();
		formulaeValues.clear();
	}
	
}
