package br.com.dalrovex.mobile.lite.services;

import android.app.ActivityManager;
import android.content.Context;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.CustomScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.ApplicationDataControlller;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Service responsible for gathering application status informations and compose statistics.
 */
public class StatisticsService extends SupervisionService{
	
	/** Interval of execution of this service */
	private static final int INTERVAL = 30;
	
	/** Timestamp of service initialization */
	private static Date timestampServiceInitialization;
	
	/** Status informations */
	private static ConcurrentHashMap<StatisticInformation, Object> statusInformations =
		new ConcurrentHashMap<StatisticInformation, Object>();
	
	/** Vector of informations that changed value since the previous iteration */
	private static Vector<ApplicationStatistics> updatedInformations = new Vector<ApplicationStatistics>();
	
	/** 
	 * Default constructor.
	 */
	public StatisticsService() {
		super(INTERVAL);
	}
	
	/**
	 * Creates the service.
	 */
	protected void create(){
		// update timestamp for service initialization
		timestampServiceInitialization = Calendar.getInstance().getTime();
		
		// update number of initializations of this service
		try{
			// Passing false only marks the counter as updated, so it is written on the first
			// iteration's persistence pass rather than here.
			SupervisionManager.incrementStatusInformationValue(
					ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_STATISTIC_SERVICE, false);
		}catch(Exception e){
			SuperViewMobileApp.handleException(null, FormulaeService.class, e);
		}
		
		// update system informations
		SupervisionManager.setStatusInformationValue(RuntimeStatistics.SERVICES_STATISTICS_SERVICE_STATE,
				Boolean.valueOf(true), false);
	}

	/**
	 * Execute a service iteration.
	 */
	protected void executeIteration(){
		// persist modified informations
		persistUpdatedInformations();
		
		// increase service running time
		timestampServiceInitialization = Calendar.getInstance().getTime();
		// The timestamp is reset just above, so each iteration adds exactly one interval (30 *
		// 1000 = 30000 ms) and stop() adds only the time elapsed since the last iteration.
		// Together the two give the total without counting any span twice.
		SupervisionManager.incrementStatusInformationValue(
				ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_STATISTIC_SERVICE,
				INTERVAL * 1000L, false);
	}

	/**
	 * Finalize the service.
	 */
	protected void stop(){
		// The time is captured before persisting so that the time spent persisting is not counted
		// as running time.
		Date now = Calendar.getInstance().getTime();
		
		// persist modified informations
		persistUpdatedInformations();
		
		// clear loaded informations
		statusInformations.clear();
		// Both in-memory structures are cleared before the counters below are incremented. Those
		// increments pass true, so they are written at once instead of waiting for an iteration
		// that will not come.
		updatedInformations.clear();
		
		// update number of finalizations of this service
		try{
			// The interruption counter and the remaining running time are persisted immediately,
			// because no later iteration will flush them.
			SupervisionManager.incrementStatusInformationValue(
					ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_STATISTIC_SERVICE, true);
			SupervisionManager.incrementStatusInformationValue(
					ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_STATISTIC_SERVICE,
					now.getTime() - timestampServiceInitialization.getTime(), true);
		}catch(Exception e){
			SuperViewMobileApp.handleException(null, FormulaeService.class, e);
		}
		
		// update system informations
		SupervisionManager.setStatusInformationValue(RuntimeStatistics.SERVICES_STATISTICS_SERVICE_STATE,
				Boolean.valueOf(false), false);
	}
	
	/**
	 * Method to obtain the current statistics service running time in milliseconds.
	 * @return the current statistics service running time in milliseconds
	 */
	public static Object getRunningTime(){
		// This measures from the last reset, which create() and every executeIteration() perform,
		// not from the first start of the service.
		return Calendar.getInstance().getTime().getTime() - timestampServiceInitialization.getTime();
	}
	
	/**
	 * Persist changed informations. It holds the class lock, as the setters that queue
	 * informations do, so no information is queued while the vector is read and cleared.
	 */
	private static synchronized void persistUpdatedInformations(){
		// build a data structure with the informations to be persisted
		HashMap<StatisticInformation, Object> informationToBePersisted = new HashMap<StatisticInformation, Object>();
		// A key may appear in the vector several times. The HashMap keeps one entry per key,
		// holding the latest value from the in-memory map.
		for(StatisticInformation information : updatedInformations)
			informationToBePersisted.put(information, statusInformations.get(information)); 
		
		// persist informations
		try{
			// This passes true, so the entries go straight to ApplicationDataControlller. If the
			// map is empty, nothing is centralized and nothing is re-queued.
			setInformationValue(informationToBePersisted, true);
		}catch(Exception e){
			// The pending vector is cleared below even when persistence fails, so values that fail
			// to persist are not retried.
			SuperViewMobileApp.handleException(null, StatisticsService.class, e);
		}
		
		// clear the vector of updated informations
		updatedInformations.clear();
	}
	
	/**
	 * Method used to increment the value of status informations currently persisted and used by the application.
	 * The services count from several threads, so one increment runs at a time.
	 * @param information - Status information to be incremented
	 * @param increment - Increment value
	 * @param persist - Persist the information immediately instead of wait for the previous persistence
	 * @throws GeneralSecurityException - Security exception
	 * @throws FileNotFoundException - Target property file was not found
	 * @throws IOException - Unable to read target property file
	 */
	public static synchronized void incrementInformationValue(StatisticInformation information, long increment,
			boolean persist) throws GeneralSecurityException, FileNotFoundException, IOException {
		// Negative increments are rejected, so counters only grow through this method.
		if(information == null || increment < 0)
			throw new IllegalArgumentException(getError(R.string.error_invalid_increment));
		
		// get current information value
		Object informationValue = getInformation(information);
		
		// increment
		Long currentValue = Long.parseLong(informationValue.toString());
		// The current value must print as a whole number. Values such as "0%" or a Float would
		// make Long.parseLong throw NumberFormatException.
		Long informationValueInteger = currentValue + increment;
		
		// build the HashMap structure and perform the operation
		HashMap<StatisticInformation, Object> map = new HashMap<StatisticInformation, Object>();
		// The result is boxed as a Long, which later increments read back through toString().
		map.put(information, informationValueInteger);
		// With persist false, the new value stays in memory and is queued for the next persistence
		// pass.
		setInformationValue(map, persist);
	}
	
	/**
	 * Method used to persist informations inside the memory of this service and, if needed, in the file system.
	 * @param informations - Informations whose update must be applied (key and value of the data structure)
	 * @param persist - Persist the informations immediately
	 * @throws GeneralSecurityException - Security exception
	 * @throws FileNotFoundException - Target property file was not found
	 * @throws IOException - Unable to read target property file
	 */
	public static synchronized void setInformationValue(HashMap<StatisticInformation, Object> informations,
			boolean persist) throws GeneralSecurityException, FileNotFoundException, IOException {
		// build a list of informations that will be stored in the application data controller
		HashMap<ApplicationStatistics, Object> informationsToBeCentralized =
			new HashMap<ApplicationStatistics, Object>();
		
		// verify the informations that needs to be updated
		for(StatisticInformation aStatusInformation : informations.keySet()){
			// verify validity of the information
			if((aStatusInformation == null))
				throw new IllegalArgumentException(getError(R.string.error_invalid_value));
			
			// verify validity of the information value
			Object aStatusInformationValue = informations.get(aStatusInformation);
			// A null key or value aborts with IllegalArgumentException. Entries processed earlier
			// in the loop have already been placed in memory.
			if(aStatusInformationValue == null)
				throw new IllegalArgumentException(getError(R.string.error_invalid_value));
			
			// include the information in the internal representation
			statusInformations.put(aStatusInformation, aStatusInformationValue);
			
			// application statistics are also stored by the application data controller
			if(aStatusInformation instanceof ApplicationStatistics)
				informationsToBeCentralized.put((ApplicationStatistics) aStatusInformation, aStatusInformationValue);
		}
		
		// is persistence required immediately?
		if(persist && (informationsToBeCentralized.size() > 0))
			ApplicationDataControlller.setInformation(informationsToBeCentralized);
		else
			updatedInformations.addAll(informationsToBeCentralized.keySet());
	}
	
	/**
	 * Method used to retrieve a property value from the memory.
	 * @param statusInformation - Target information
	 * @return value - Value of the target information
	 * @throws GeneralSecurityException - Security exception
	 * @throws FileNotFoundException - Target property file was not found
	 * @throws IOException - Unable to read target property file
	 */
	public static Object getInformation(StatisticInformation statusInformation) throws GeneralSecurityException,
			FileNotFoundException, IOException {
		// An unrecognized kind of information returns the in-memory value, or null if none is
		// stored.
		Object informationValue = null;
		
		// get information informations
		informationValue = statusInformations.get(statusInformation);
		
		// treat real time informations
		if(statusInformation instanceof RuntimeStatistics){
			// Runtime values exist only in memory. Zero stands in until one is set.
			if(informationValue == null)
				informationValue = new Long(0);
		}else if(statusInformation instanceof ApplicationStatistics){
			// run time properties generation
			switch((ApplicationStatistics) statusInformation){
				// Values computed from the active application replace any stored value. Keys
				// without a case keep the in-memory value and fall back to the data controller
				// below.
				case CONNECTIONS_NUMBER:
					informationValue = getNumberOfConnectionsInformation(); break;
				case TAGS_NUMBER:
					informationValue = getNumberOfTagsInformation(); break;
				case ALARMS_NUMBER:
					informationValue = getNumberOfAlarmsInformation(); break;
				case FORMULAE_NUMBER:
					informationValue = getNumberOfFormulaesInformation(); break;
				case LIST_SCREEN_NUMBER:
					informationValue = getNumberOfListScreenInformation(); break;
				case CHART_SCREEN_NUMBER:
					informationValue = getNumberOfChartScreenInformation(); break;
				case MAP_SCREEN_NUMBER:
					informationValue = getNumberOfMapScreenInformation(); break;
				case CUSTOM_SCREEN_NUMBER:
					informationValue = getNumberOfCustomScreenInformation(); break;
				case DISABLED_CONNECTIONS_NUMBER:
					informationValue = getNumberOfDisabledConnectionsInformation(); break;
				case DISABLED_TAGS_NUMBER:
					informationValue = getNumberOfDisabledTagsInformation(); break;
				case DISABLED_ALARMS_NUMBER:
					informationValue = getNumberOfDisabledAlarmsInformation(); break;
				case DISABLED_FORMULAE_NUMBER:
					informationValue = getNumberOfDisabledFormulaesInformation(); break;
				case DISABLED_LIST_SCREEN_NUMBER:
					informationValue = getNumberOfDisabledListScreenInformation(); break;
				case DISABLED_CHART_SCREEN_NUMBER:
					informationValue = getNumberOfDisabledChartScreenInformation(); break;
				case DISABLED_CUSTOM_SCREEN_NUMBER:
					informationValue = getNumberOfDisabledCustomScreenInformation(); break;
				case DISABLED_MAP_SCREEN_NUMBER:
					informationValue = getNumberOfDisabledMapScreenInformation(); break;
				case APPLICATION_NAME:
					informationValue = getApplicationNameInformation(); break;
				case APPLICATION_USES_LOGIN:
					informationValue = getApplicationUsesLoginInformation(); break;
				case APPLICATION_DISK_SIZE:
					informationValue = getApplicationDiskUsageInformation(); break;
				case CONNECTION_SUCESS_RATE:
					informationValue = getSuccessRateInformation(getCount(ApplicationStatistics.CONNECTION_NUMBER_OF_ATTEMPTS),
							getCount(ApplicationStatistics.CONNECTION_NUMBER_OF_CONNECTION_ERRORS)); break;
				case CONNECTION_READ_SUCESS_RATE:
					// the readings counted are the successful ones
					informationValue = getSuccessRateInformation(getCount(ApplicationStatistics.CONNECTION_NUMBER_OF_READINGS)
							+ getCount(ApplicationStatistics.CONNECTION_NUMBER_OF_READING_ERRORS),
							getCount(ApplicationStatistics.CONNECTION_NUMBER_OF_READING_ERRORS)); break;
			}
			
			// if not calculated, obtain information in the system information structure
			if(informationValue == null)
				informationValue = ApplicationDataControlller.getInformation(statusInformation);
			
			// if there is no information specified, assume default value
			if(informationValue == null)
				informationValue = new Long(0);
		}else if(statusInformation instanceof SystemInformations){
			// run time properties generation
			switch((SystemInformations) statusInformation){
				// System values are always recomputed and never read from memory. Unsupported
				// keys, such as the disk error counts, go to the default and yield 0.
				case SYSTEM_PERCENTAGE_CPU_UTILIZATION:
					informationValue = getCPUUtilizationPercentageInformation();
					break;
				case SYSTEM_PERCENTAGE_MEMORY_UTILIZATION:
					informationValue = getMemoryUtilizationPercentageInformation();
					break;
				case SYSTEM_PERCENTAGE_DISK_UTILIZATION:
					informationValue = getDiskUtilizationPercentageInformation();
					break;
				case SYSTEM_BATTERY_TEMPERATURE:
					informationValue = getBatteryTemperatureInformation();
					break;
				case SYSTEM_APPLICATION_DISK_USAGE:
					informationValue = getApplicationDiskUsageInformation();
					break;
				case SYSTEM_APPLICATION_MEMORY_USAGE:
					informationValue = getApplicationMemoryUsageInformation();
					break;
				case SYSTEM_BANDWIDTH_RECEIVE:
					informationValue = getBandwidthReceiveInformation();
					break;
				case SYSTEM_BANDWIDTH_SEND:
					informationValue = getBandwidthSendInformation();
					break;
				// Zero keeps the result non-null for callers that format or parse it.
				default:
					informationValue = new Long(0);
					break;
			}
			
			// if there is no information specified, assume default value
			if(informationValue == null)
				informationValue = new Long(0);
		}
		
		return informationValue;
	}

	/**
	 * Method used to perform a refresh in the CPU utilization statistic. Returns the percentage
	 * reported by "top" for this application, or "0%" if it could not be read.
	 */
	private static Object getCPUUtilizationPercentageInformation() {
		Object obj;
	    try{
	        // A single snapshot of "top" is read, one iteration with a one-second delay.
	        Process cpudata = Runtime.getRuntime().exec("top -n 1 -d 1");
	        BufferedReader cpubuffer = new BufferedReader( new InputStreamReader(cpudata.getInputStream()));
	        obj = "0%";
	        while(true){
	            String valstring = new String();
	            valstring = cpubuffer.readLine();
	            if(valstring==null)
	            	break;
	            valstring = valstring.trim();
	            // Columns are separated by spaces. Runs of spaces produce empty tokens, which the
	            // "%" search skips.
	            String[] cpu = valstring.split(" ");
	            // Only the line for this application's package is used. If no line matches, the
	            // default "0%" is returned.
	            if(!valstring.contains(SuperViewMobileApp.getContext().getPackageName()))
	            	continue;
	            int index = -1;
	            for(int i=0;i<cpu.length;i++){
	                // The first token containing "%" is taken as the CPU column; with none, the
	                // result stays "0%".
	                if(cpu[i].contains("%")){
	                	index = i;
	                    break;
	                }
	            }
	            if(index != -1)
	            	obj = cpu[index];
	            break;
	        }
	        // The reader is closed and the process destroyed only when no IOException is raised.
	        cpubuffer.close();
	        cpudata.destroy();
	    }catch(IOException e){
	    	SuperViewMobileApp.handleException(null, StatisticsService.class, e);
	    	obj = "0%";
	    }
	    return obj;
	}

	/**
	 * Method used to perform a refresh in the memory utilization statistic. Returns the
	 * memory used by the application as a percentage of the available memory.
	 */
	private static Object getMemoryUtilizationPercentageInformation() {
		// get memory information for the current device
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		// The memory information comes from the device's ActivityManager.
		ActivityManager activityManager = (ActivityManager)SuperViewMobileApp.getContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);
		
		// get memory used by the application
		Long memoryUsedByApplication = (Long) getApplicationMemoryUsageInformation();
		
		// proportion of the memory used by the application
		Long totalMemory  = memInfo.availMem / 1024;
		
		// The float cast keeps the division from truncating to zero.
		return Float.toString((float)memoryUsedByApplication/totalMemory*100)+"%";
	}

	/**
	 * Method used to perform a refresh in the disk utilization statistic. Returns a numerical
	 * value if disk information retrieval is supported or NULL if not. 
	 */
	private static Object getDiskUtilizationPercentageInformation() {
		return null;
	}

	/**
	 * Method used to perform a refresh in the battery temperature statistic. Returns a numerical
	 * value if battery information retrieval is supported or NULL if not. 
	 */
	private static Object getBatteryTemperatureInformation() {
		return null;
	}

	/**
	 * Method used to perform a refresh in the disk usage by the application. Returns a numerical
	 * value, or NULL if the disk size could not be read. 
	 */
	private static Object getApplicationDiskUsageInformation() {
		// initialize result
		Float result = null;
		
		// get disk usage
		try{
			// The size is divided by 1024.0 in floating point. For example, 2048 becomes 2.0.
			result = new Float(PersistenceController.getApplicationDiskSize(
					ApplicationController.getActiveApplication().getName())/1024.0);
		}catch(IOException e){
			// unknown problem, exit
			SuperViewMobileApp.handleException(null, StatisticsService.class, e);
		}
		
		// result of the operation
		return result;
	}

	/**
	 * Method used to perform a refresh in the memory used by the application. Returns the
	 * value reported by "top" for this application, or 0 if it could not be read.
	 */
	private static Object getApplicationMemoryUsageInformation() {
		// get memory information for the current device
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager)SuperViewMobileApp.getContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		Object obj;
		try {
			// This uses the same "top" snapshot format as the CPU reading, matched on the package
			// name.
			Process pro = Runtime.getRuntime().exec("top -n 1 -d 1");
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(pro.getInputStream()));
			obj = new Long(0);
			while( true ) {
				String line = new String();
				line = bufferedReader.readLine();
				if( line==null )
					break;
				line = line.trim();
				String[] mem = line.split(" ");
				if(!line.contains(SuperViewMobileApp.getContext().getPackageName()))
					continue;
				int j;
				// Tokens are scanned from the end of the line, so the last token that is a number of
				// kilobytes ("K") is used; with none, the memory stays 0.
				for( j = mem.length-1; j >=0 ; j-- ) {
					if( mem[j].matches("[0-9]+K"))
						break;
				}
				if( j == -1 )
					break;
				// Stripping "K" leaves a number of kilobytes, for example "20480K" becomes 20480.
				String kilobytes = mem[j].replace("K", "");
				// This value is cast to Long by the memory percentage calculation, so it must stay
				// a Long.
				obj = Long.parseLong(kilobytes);
				break;
			}
			bufferedReader.close();
			pro.destroy();
		} catch (IOException e) {
			// unknown problem, set the memory to a minimal value
			SuperViewMobileApp.handleException(null, StatisticsService.class, e);
			obj = new Long(0);
		}
		return obj;
	}
	
	/**
	 * Method used to compute a success rate: the share, in percent, of the operations counted
	 * that had no error, or NULL while none was counted.
	 */
	private static Object getSuccessRateInformation(long operations, long errors){
		if(operations == 0)
			return null;
		return Float.toString((float)(operations - errors)/operations*100)+"%";
	}

	/**
	 * Method used to read a counter of this service.
	 */
	private static long getCount(ApplicationStatistics counter) throws GeneralSecurityException,
			FileNotFoundException, IOException {
		return Long.parseLong(getInformation(counter).toString());
	}

	/**
	 * Method used to update the number of configured connections.
	 * @return the number of configured connections
	 */
	private static Object getNumberOfConnectionsInformation(){
		// These counts read the application returned by ApplicationController at the time of the
		// call and are never cached.
		return ApplicationController.getActiveApplication().getConnections().size();
	}
	
	/**
	 * Method used to update the number of configured tags.
	 * @return the number of configured tags
	 */
	private static Object getNumberOfTagsInformation(){
		return ApplicationController.getActiveApplication().getTags().size();
	}
	
	/**
	 * Method used to update the number of configured alarms.
	 * @return the number of configured alarms
	 */
	private static Object getNumberOfAlarmsInformation(){
		return ApplicationController.getActiveApplication().getAlarms().size();
	}
	
	/**
	 * Method used to update the number of configured formulae.
	 * @return the number of configured formulae
	 */
	private static Object getNumberOfFormulaesInformation(){
		return ApplicationController.getActiveApplication().getFormulaes().size();
	}
	
	/**
	 * Method used to update the number of list screens.
	 * @return the number of list screens
	 */
	private static Object getNumberOfListScreenInformation(){
		int count = 0;
		// Only instances of the given screen subclass are counted.
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if(screen instanceof ListScreen)
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of chart screens.
	 * @return the number of chart screens
	 */
	private static Object getNumberOfChartScreenInformation(){
		int count = 0;
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if(screen instanceof ChartScreen)
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of map screens.
	 * @return the number of map screens
	 */
	private static Object getNumberOfMapScreenInformation(){
		int count = 0;
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if(screen instanceof MapScreen)
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of custom screens.
	 * @return the number of custom screens
	 */
	private static Object getNumberOfCustomScreenInformation(){
		int count = 0;
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if(screen instanceof CustomScreen)
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled connections.
	 * @return the number of disabled connections
	 */
	private static Object getNumberOfDisabledConnectionsInformation(){
		int count = 0;
		for(Connection connection : ApplicationController.getActiveApplication().getConnections())
			if(!connection.isEnabled())
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled tags.
	 * @return the number of disabled tags
	 */
	private static Object getNumberOfDisabledTagsInformation(){
		int count = 0;
		for(Tag tag : ApplicationController.getActiveApplication().getTags())
			if(!tag.isEnabled())
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled alarms.
	 * @return the number of disabled alarms
	 */
	private static Object getNumberOfDisabledAlarmsInformation(){
		int count = 0;
		for(Alarm alarm : ApplicationController.getActiveApplication().getAlarms())
			if(!alarm.isEnabled())
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled formulae.
	 * @return the number of disabled formulae
	 */
	private static Object getNumberOfDisabledFormulaesInformation(){
		int count = 0;
		for(Formulae formulae : ApplicationController.getActiveApplication().getFormulaes())
			if(!formulae.isEnabled())
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled list screens.
	 * @return the number of disabled list screens
	 */
	private static Object getNumberOfDisabledListScreenInformation(){
		int count = 0;
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if((screen instanceof ListScreen) && (!screen.isEnabled()))
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled chart screens.
	 * @return the number of disabled chart screens
	 */
	private static Object getNumberOfDisabledChartScreenInformation(){
		int count = 0;
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if((screen instanceof ChartScreen) && (!screen.isEnabled()))
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled custom screens.
	 * @return the number of disabled custom screens
	 */
	private static Object getNumberOfDisabledCustomScreenInformation(){
		int count = 0;
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if((screen instanceof CustomScreen) && (!screen.isEnabled()))
				count++;
		return count;
	}
	
	/**
	 * Method used to update the number of disabled map screens.
	 * @return the number of disabled map screens
	 */
	private static Object getNumberOfDisabledMapScreenInformation(){
		int count = 0;
		for(MonitoringScreen screen : ApplicationController.getActiveApplication().getMonitoringScreens())
			if((screen instanceof MapScreen) && (!screen.isEnabled()))
				count++;
		return count;
	}
	
	/**
	 * Method used to update the application name.
	 * @return Name of the active application
	 */
	private static Object getApplicationNameInformation(){
		return ApplicationController.getActiveApplication().getName();
	}
	
	/**
	 * Method used to check if the application use a login.
	 * @return "yes" or "no", based on the application global properties file
	 */
	private static Object getApplicationUsesLoginInformation() throws FileNotFoundException,
			IOException, GeneralSecurityException{
		Object result = null;
		// The user key is the application name followed by "user", looked up in the application's
		// global properties file.
		Object user = PersistenceController.loadPropertiesFile(getApplicationNameInformation().toString(), 
				PersistenceController.SystemFiles.GLOBAL_PROPERTIES).get(getApplicationNameInformation()+"user");
		// A missing or empty value counts as no login. Any other text counts as yes.
		if((user == null)||(user.toString().length() == 0))
			result = SuperViewMobileApp.getContext().getString(R.string.no);
		else
			result = SuperViewMobileApp.getContext().getString(R.string.yes);
		return result;
	}

	/**
	 * Method used to get error messages for usual exceptions.
	 */
	private static String getError(int resourceId){
		// The message is read from the app's string resources, so a Context must be available.
		return SuperViewMobileApp.getContext().getString(resourceId);
	}

	/**
	 * Method used to obtain the amount of data received on the network.
	 */
	private static Object getBandwidthReceiveInformation(){
		return null;
	}

	/**
	 * Method used to obtain the amount of data sent on the network.
	 */
	private static Object getBandwidthSendInformation(){
		return null;
	}

	/**
	 * This interface declares all status informations defined inside the application.
	 */
	public static interface StatisticInformation{
	}
	
	/**
	 * This enum lists all system informations available in SuperView Mobile.
	 */
	public static enum SystemInformations implements StatisticInformation {
		/**
		 * These values are computed on each request and never persisted.
		 */
		SYSTEM_PERCENTAGE_CPU_UTILIZATION, SYSTEM_PERCENTAGE_MEMORY_UTILIZATION,
		SYSTEM_PERCENTAGE_DISK_UTILIZATION, SYSTEM_BATTERY_TEMPERATURE,
		SYSTEM_APPLICATION_DISK_USAGE, SYSTEM_APPLICATION_MEMORY_USAGE,
		SYSTEM_BANDWIDTH_RECEIVE, SYSTEM_BANDWIDTH_SEND, SYSTEM_DISK_ERRORS_WRITE,
		SYSTEM_DISK_ERRORS_READ;
	}
	
	/**
	 * This enum lists all application informations available in SuperView Mobile.
	 */
	public static enum ApplicationStatistics implements StatisticInformation{
		/**
		 * Only these values are centralized in ApplicationDataControlller. Several are computed on
		 * request instead of being stored.
		 */
		APPLICATION_NAME, APPLICATION_USES_LOGIN,
		TIMESTAMP_CREATION, TIMESTAMP_LAST_LOGIN, TIMESTAMP_LAST_CONFIGURATION,
		TIMESTAMP_LAST_SUPERVISION, CONNECTIONS_NUMBER, TAGS_NUMBER, ALARMS_NUMBER, FORMULAE_NUMBER,
		LIST_SCREEN_NUMBER, CHART_SCREEN_NUMBER, MAP_SCREEN_NUMBER, CUSTOM_SCREEN_NUMBER,
		DISABLED_CONNECTIONS_NUMBER, DISABLED_TAGS_NUMBER,
		DISABLED_ALARMS_NUMBER, DISABLED_FORMULAE_NUMBER, DISABLED_LIST_SCREEN_NUMBER,
		DISABLED_CHART_SCREEN_NUMBER, DISABLED_CUSTOM_SCREEN_NUMBER, DISABLED_MAP_SCREEN_NUMBER,
		APPLICATION_DISK_SIZE, SUPERVISION_TIME, CONFIGURATION_TIME,
		CONNECTION_NUMBER_OF_ATTEMPTS, CONNECTION_NUMBER_OF_ERRORS, CONNECTION_SUCESS_RATE,
		CONNECTION_NUMBER_OF_READINGS, CONNECTION_NUMBER_OF_READING_ERRORS, CONNECTION_READ_SUCESS_RATE, 
		CONNECTION_NUMBER_OF_SENT_COMMANDS, CONNECTION_NUMBER_OF_SENT_BYTES,
		CONNECTION_NUMBER_OF_RECEIVED_COMMANDS, CONNECTION_NUMBER_OF_RECEIVED_BYTES,
		ALARM_NUMBER_OF_ALARM_ACTIVATIONS, ALARM_NUMBER_OF_ALARM_ACKNOWLEDGMENT,
		FORMULAE_NUMBER_OF_EVALUATION_ERRORS, SCREEN_VISUALIZATION_TIME_LIST_SCREEN,
		SCREEN_VISUALIZATION_TIME_CHART_SCREEN, SCREEN_VISUALIZATION_TIME_CUSTOM_SCREEN,
		SCREEN_VISUALIZATION_TIME_MAP_SCREEN,
		
		SERVICE_NUMBER_OF_INITIALIZATION_SUPERVISION_SERVICE,
		SERVICE_NUMBER_OF_INITIALIZATION_COMMUNICATION_SERVICE,
		SERVICE_NUMBER_OF_INITIALIZATION_ALARM_SERVICE,
		SERVICE_NUMBER_OF_INITIALIZATION_FORMULAE_SERVICE,
		
		SERVICE_NUMBER_OF_INTERRUPTIONS_SUPERVISION_SERVICE,
		SERVICE_NUMBER_OF_INTERRUPTIONS_COMMUNICATION_SERVICE,
		SERVICE_NUMBER_OF_INTERRUPTIONS_ALARM_SERVICE,
		SERVICE_NUMBER_OF_INTERRUPTIONS_FORMULAE_SERVICE,
		
		SERVICE_TOTAL_EXECUTION_TIME_SUPERVISION_SERVICE,
		SERVICE_TOTAL_EXECUTION_TIME_COMMUNICATION_SERVICE,
		SERVICE_TOTAL_EXECUTION_TIME_ALARM_SERVICE,
		SERVICE_TOTAL_EXECUTION_TIME_FORMULAE_SERVICE, CONNECTION_NUMBER_OF_CONNECTION_ERRORS,
		CONNECTION_NUMBER_OF_WRITING_ERRORS, ALARM_NUMBER_OF_ALARM_ACKNOWLEDGMENTS,
		ALARM_LAST_ALARM_ACTIVATION_TIMESTAMP,
		
		/**
		 * These three values are maintained by this service's create(), executeIteration() and
		 * stop().
		 */
		SERVICE_NUMBER_OF_INITIALIZATION_STATISTIC_SERVICE,
		SERVICE_NUMBER_OF_INTERRUPTIONS_STATISTIC_SERVICE,
		SERVICE_TOTAL_EXECUTION_TIME_STATISTIC_SERVICE;
	}
	
	/**
	 * This enum lists all run time informations available in SuperView Mobile.
	 */
	public static enum RuntimeStatistics implements StatisticInformation{
		/**
		 * These values are held only in memory and read as 0 until set.
		 */
		CONNECTION_NUMBER_OF_DISCONNECTED_CONNECTIONS, TAG_NUMBER_OF_TAGS_WITH_ERROR_VALUE,
		ALARM_NUMBER_OF_ALARMED_ALARMS, SERVICES_SUPERVISION_MANAGER_STATE,
		SERVICES_ALARM_SERVICE_STATE, SERVICES_COMMUNICATION_SERVICE_STATE,
		SERVICES_FORMULAE_SERVICE_STATE, SERVICES_STATISTICS_SERVICE_STATE, SERVICES_SUPERVISION_MANAGER_RUNNING_TIME,
		SERVICES_COMMUNICATION_SERVICE_RUNNING_TIME, SERVICES_ALARM_SERVICE_RUNNING_TIME,
		SERVICES_FORMULAE_SERVICE_RUNNING_TIME, SERVICES_STATISTICS_SERVICE_RUNNING_TIME;
	}
	
}
