package br.com.dalrovex.mobile.lite.controllers;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.LogEntry.LogEntryCategories;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm.AlarmTypes;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.CustomScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusBluetoothConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusRTUoverTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController.SystemFiles;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.StatisticsService.ApplicationStatistics;
import br.com.dalrovex.mobile.lite.services.StatisticsService.StatisticInformation;

import expr.Parser;
import expr.SyntaxException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

/**
 * Static class to control all operations related to the application. This class works both like a controller, that connects
 * the graphical interface with the persistence and business logic modules, and a business logic coordinator.
 * Responsibilities:<br> 
 * - Application management: creation, edition, removal, import and export;
 * - Application files checking and manipulation;
 * - Applications log table management;
 * - Inclusion, edition and removal of components;
 * - Save files in XML format, with optional securirty encryption (toggle using ENCRYPT_XML_FILES constant);
 */
public abstract class ApplicationController {

    //Application general control
    //=================================================================================================================
    
    private static final boolean ENCRYPT_XML_FILES = true;
    
    /**
     * The in-memory active application, shared by every caller of this static class. Null means
     * none is loaded, and getActiveApplication then tries to restore one from the LOGGED entry.
     */
    private static Application activeApp;
    
	/**
	 * Validates the user information and, if it is valid, loads the well opens the wanted application
	 * @param user User string
	 * @param pass Password string
	 * @param applicationName Application name string
	 * @return A boolean stating if the login was successful (true) or not (false)
	 * @throws IOException 
	 * @throws Exception 
	 */
	public static boolean login(String user, String pass, String applicationName) throws Exception {
		
		// Credentials are checked before anything is loaded or written. A failed login leaves the
		// active application, statistics, LOGGED entry and log table untouched.
		if(!ApplicationController.checkLogin(user, pass, applicationName)) {
			return false;
		}else {
		    // Loaded before the active application is replaced, so an exception while loading
		    // keeps the previous one active.
		    Application application = PersistenceController.loadApplicationFromFile(applicationName);
			ApplicationController.setActiveApplication(application);
			
			//Sets the new last login
			HashMap<StatisticInformation, Object> statistic = new HashMap<>();
			// Stored as epoch milliseconds of the current instant.
			statistic.put(ApplicationStatistics.TIMESTAMP_LAST_LOGIN, Calendar.getInstance().getTime().getTime());
			StatisticsService.setInformationValue(statistic, true);
			
			HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(applicationName, SystemFiles.GLOBAL_PROPERTIES);
			// LOGGED names the application that getActiveApplication restores when none is in
			// memory, such as after the process restarts.
			globalProperties.put("LOGGED", applicationName);
			PersistenceController.savePropertiesFile(applicationName, globalProperties, SystemFiles.GLOBAL_PROPERTIES);
			
			//Adds log in log table
			ApplicationDataControlller.addLogEntry(SuperViewMobileApp.getContext().getString(R.string.log_entry_login).replace("[USER]", user), LogEntryCategories.LOGIN, applicationName, Application.class);
			return true;
		}
	}
	
	/**
	 * Compare if the user title and password are equal to provided values
	 * @param user User string
	 * @param pass Pass string
	 * @param applicationName Application name string
	 * @return Boolean stating if the login credentials are valid (true) or not (false)
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 * @throws GeneralSecurityException 
	 */
	private static boolean checkLogin(String user, String pass, String applicationName) throws FileNotFoundException, IOException, GeneralSecurityException, ClassNotFoundException {
	    // Credentials are keyed by the application name plus a fixed suffix. For example, Plant
	    // gives the keys Plantuser and Plantpass.
	    String userKey  = applicationName+"user";
        String passKey  = applicationName+"pass";
        
	    HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(applicationName, SystemFiles.GLOBAL_PROPERTIES);

		// With no stored user, any given user passes. A stored user must match exactly, case
		// included, and a null given user never equals a stored one.
		if(globalProperties.get(userKey) != null && !globalProperties.get(userKey).equals(user)) {
			return false;
		}
		
		// The password follows the same rule, so an application without stored entries accepts any
		// credentials.
		if(globalProperties.get(passKey) != null && !globalProperties.get(passKey).equals(pass)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Logs off the active application, clearing the logged application in the global properties
	 * @throws IOException
	 * @throws GeneralSecurityException
	 * @throws ClassNotFoundException
	 */
	public static void logoff() throws Exception {
	    // Requires an active application. With none in memory and no LOGGED entry,
	    // getActiveApplication returns null and this line throws NullPointerException.
	    String applicationName = ApplicationController.getActiveApplication().getName();
	    
	    HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(applicationName, SystemFiles.GLOBAL_PROPERTIES);
	    // An empty LOGGED value means no application is logged; getActiveApplication only restores
	    // an application when the value has at least one character.
	    globalProperties.put("LOGGED", new String());
        PersistenceController.savePropertiesFile(applicationName, globalProperties, SystemFiles.GLOBAL_PROPERTIES);
		
		//Adds log in log table
        ApplicationDataControlller.addLogEntry(SuperViewMobileApp.getContext().getString(R.string.log_entry_logoff), LogEntryCategories.LOGIN, applicationName, Application.class);
		
		// Cleared last, after the name was read and the log entry written. The next
		// getActiveApplication call then finds the empty LOGGED value and returns null.
		ApplicationController.setActiveApplication(null);
	}
	
	/**
	 * True only while an application is active and its name equals one of the two fixed names
	 * exactly, case included.
	 */
	public static boolean isDemoApplication() {
		return ApplicationController.getActiveApplication() != null && (
				ApplicationController.getActiveApplication().getName().equals("Demo Application") ||
				ApplicationController.getActiveApplication().getName().equals("SuperView Mobile Lite Demo Application"));
	}
	
	
	/**
	 * Gets the active application, loading the logged one from the global properties if none is in memory
	 */
	public static Application getActiveApplication() {
		// Loaded lazily: the properties file is read only while nothing is in memory. Once set,
		// the cached application is returned without rereading.
		if(ApplicationController.activeApp == null) {
			try {
				HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(new String(), SystemFiles.GLOBAL_PROPERTIES);
				Object logged = globalProperties.get("LOGGED");
				// A missing or empty LOGGED value leaves the result null; only a non-empty name is
				// loaded from its file.
				if(logged != null && logged.toString().length() >0) {
					ApplicationController.activeApp = PersistenceController.loadApplicationFromFile(logged.toString());
				}
				  
			} catch (Exception e) {
				// A failure to read the properties or the application file is reported here and
				// leaves the result null rather than propagating.
				SuperViewMobileApp.handleException(null, ApplicationController.class, e);
			}
		}
		
		return ApplicationController.activeApp;
	}
	
	/**
	 * Loads the named application file just to read its description. That application need not be
	 * the active one, and the active one is not changed.
	 */
	public static String getApplicationDescription(String application) throws IOException, GeneralSecurityException {
	    return PersistenceController.loadApplicationFromFile(application).getDescription();
	}
	
	
	
	
	//Application management
	//=================================================================================================================
	/**
	 * Creates a new application using the provided application attributes 
	 * @param name The application name
	 * @param description The application description
	 * @param user Optional user name
	 * @param password Optional password linked to the user name
	 * @param login Boolean stating if the application must be logged in or not
	 * @throws Exception 
	 */
	public static void newApplication(String name, String description, String user, String password, boolean login) throws Exception {
		//Creates the application data to be assigned
		if(name == null || name.length() <= 0) {
		    // Validation stops at the first failure, before any file is written. It checks in
		    // order: name, user and password pairing, lengths, then duplicate name.
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_application_name));
		}else if(user != null && password == null || user == null && password != null) {
			// Thrown when exactly one of user and password is null. && binds tighter than ||, so
			// the test reads (user without password) or (password without user).
			throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_login));
		}else if(user != null && user.length() > 0 && user.length() < 6) {
		    // Users of length 1 to 5 are refused; length 0 is accepted. For example, abc fails and
		    // abcdef passes.
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_user_length));
		}else if(password != null && password.length() > 0 && password.length() < 6) {
		    // Same rule for the password: a length of 0 or of at least 6 is accepted.
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_pass_length));
		}else if(ApplicationController.getApplicationList().contains(name)) {
		    // Names are compared with equals against the stored names, so a name differing only in
		    // case is not a duplicate.
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_application_name));
		}
		
		//Saves the application XML file
		Application application = new Application(name, description, user, password);
		
		// The application file is written before the credential entries, statistics and log table.
		// An exception in a later step leaves this file in place.
		PersistenceController.saveApplicationAsFile(application);
		
		HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(null, SystemFiles.GLOBAL_PROPERTIES);
		// These keys are the ones checkLogin reads back, built as the name plus user or pass.
		globalProperties.put(name+"user",     user);
        globalProperties.put(name+"pass", password);
        
        PersistenceController.savePropertiesFile(name, globalProperties, SystemFiles.GLOBAL_PROPERTIES);
		
		//Creates statistics file
  		HashMap<String, Object> statistics = new HashMap<>();
  		// The creation time is stored as epoch milliseconds under the text of the
  		// TIMESTAMP_CREATION key.
  		statistics.put(ApplicationStatistics.TIMESTAMP_CREATION.toString(), Calendar.getInstance().getTime().getTime());
  		PersistenceController.savePropertiesFile(name, statistics, SystemFiles.APPLICATION_STATISTICS);
  		
  		//Creates an empty log table file, unless a removed application of this name kept its log
  		if(!PersistenceController.checkFileExists(name, SystemFiles.APPLICATION_LOG_TABLE)) {
  			PersistenceController.savePropertiesFile(name, new HashMap<>(), SystemFiles.APPLICATION_LOG_TABLE);
  		}
  		
  		//Auto-logins on the new application
  		if(login) {
  			// Logs in with the credentials just stored, so the check inside login compares them
  			// against themselves.
  			ApplicationController.login(user, password, name);
  		}
	}
	
	/**
	 * Edits the current active application using the provided attributes. This method can't edit the application components
	 * @param name The application new name
	 * @param description The application new description
	 * @param user The application new user
	 * @param password The application new password
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 * @throws GeneralSecurityException 
	 */
	public static void editApplication(String name, String description, String user, String password) throws GeneralSecurityException, FileNotFoundException, IOException, ClassNotFoundException {
		//Checks if the old and new application names are valid
	    String activeAppName = ApplicationController.getActiveApplication().getName();
	    
		// Validation finishes before anything is written. A failure here leaves the active
		// application and its files as they were.
		if(name == null || name.length() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_application_name));
        }else if(user != null && user.length() > 0 && user.length() < 6) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_user_length));
        }else if(password != null && password.length() > 0 && password.length() < 6) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_pass_length));
        }else if(!activeAppName.equals(name) && ApplicationController.getApplicationList().contains(name)) {
            // Keeping the current name is allowed; only a change to the name of another existing
            // application is refused.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_application_name));
        }
		
		
		//Creates the application data to be assigned
		Application application = new Application(name, description, user, password);
		// Components are carried over from the active application. The name, description, user and
		// password come only from the arguments.
		application.setComponents(ApplicationController.getActiveApplication().getComponents());
		//Updates the application's user and password into global properties file
		HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(activeAppName, SystemFiles.GLOBAL_PROPERTIES);
		// The old entries are removed before the new ones are put. When the name is unchanged, the
		// keys are the same and the new values end up stored instead of being removed.
		globalProperties.remove(activeAppName+"user");
        globalProperties.remove(activeAppName+"pass");
        globalProperties.put(application.getName()+"user",     user);
        globalProperties.put(application.getName()+"pass",     password);
        //The active application is the logged one, which goes on logged under its new name
        globalProperties.put("LOGGED", application.getName());
        // Written before the files are renamed. If renaming then fails, LOGGED and the credentials
        // already use the new name.
        PersistenceController.savePropertiesFile(application.getName(), globalProperties, SystemFiles.GLOBAL_PROPERTIES);
        
        //Renames the files that contains the old application name to the new application name
        PersistenceController.renameApplicationFiles(activeAppName, application.getName());
        // Saved after the rename, so the file under the new name holds the edited description and
        // credentials.
        PersistenceController.saveApplicationAsFile(application);
        
        //Sets the new application as active
        ApplicationController.setActiveApplication(application);
	}
	
	/**
	 * Returns a list with the application's names
	 * @throws IOException 
	 */
	public static List<String> getApplicationList() throws IOException {
		return PersistenceController.getApplicationNames();
	}
	
	

    /**
     * Removes an application and its files from the file system. The application's removal consists of data.xml, log.xml and stats.xml removal
     * @param applicationName The application name
     * @param removeStatistics A boolean stating if the application statistics must be removed or not
     * @param removeLogs A boolean stating if the application logs (log table) must be removed or not
     * @throws Exception 
     */
    public static void removeApplication(String applicationName, boolean removeStatistics, boolean removeLogs, String user, String pass) throws Exception {
    	//Validates login
    	if(!ApplicationController.checkLogin(user, pass, applicationName)) {
            // Credentials are checked before any file is removed, so a wrong user or password
            // removes nothing.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_login));
        }
    	
        //Removes the application files
        PersistenceController.removeApplicationFiles(applicationName, removeStatistics, removeLogs);
        
        //Removes the application user and password from the global properties file
        HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(null, SystemFiles.GLOBAL_PROPERTIES);
        // Credential entries are dropped only after the files, so a failure while removing files
        // keeps the login data.
        globalProperties.remove(applicationName+"user");
        globalProperties.remove(applicationName+"pass");
        PersistenceController.savePropertiesFile(applicationName, globalProperties, SystemFiles.GLOBAL_PROPERTIES);
    }
	
	

	/**
	 * Imports an application selected as a file path
	 * @param fileName Application file name (.sma or .smp)
	 * @param directory The directory where the file is
	 * @param importStatistics Boolean stating if the statistics must be copied (true) or not (false)
     * @param importLogs Boolean stating if the log table must be copied (true) or not (false) 
	 * @throws Exception 
	 * @throws FileNotFoundException 
	 */
	public static void importApplication(String fileName, String directory, boolean importStatistics, boolean importLogs, String user, String pass) throws Exception {
		//Checks what is the application name and if it is a valid application file
		if(!fileName.endsWith(".sma") && !fileName.endsWith(".smp")) {
		    // Only names ending in .sma or .smp are accepted. The suffix check is case sensitive,
		    // so PLANT.SMA is refused.
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_file));
		}else if(ApplicationController.getApplicationList().contains(fileName.substring(0, fileName.lastIndexOf('.')))) {
		    // The application name is the file name up to its last dot: plant.v2.sma gives
		    // plant.v2. The check runs before anything is imported.
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_application_name));
		}else if(user != null && user.length() > 0 && user.length() < 6) {
		    // Same length rule as at creation: 0 or at least 6 characters.
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_user_length));
		}else if(pass != null && pass.length() > 0 && pass.length() < 6) {
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_pass_length));
		}
		
		//Imports the application files
		PersistenceController.importApplication(fileName, directory, importStatistics, importLogs);
		
		
		//Add the default files
        String applicationName = fileName.substring(0, fileName.lastIndexOf('.'));
		// Statistics are created only when no statistics file exists after the import, so imported
		// statistics are kept.
		if(!PersistenceController.checkFileExists(applicationName, SystemFiles.APPLICATION_STATISTICS)) {
    		//Creates statistics file
            HashMap<String, Object> statistics = new HashMap<>();
            statistics.put("creation",  new Date(System.currentTimeMillis()).toString());
            statistics.put("lastlogin", new Date(System.currentTimeMillis()).toString());
            PersistenceController.savePropertiesFile(applicationName, statistics, SystemFiles.APPLICATION_STATISTICS);
      	}
        
        // An imported log table is likewise kept; an empty one is made only when none exists.
        if(!PersistenceController.checkFileExists(applicationName, SystemFiles.APPLICATION_LOG_TABLE)) {
    		//Creates an empty log table file
      	    PersistenceController.savePropertiesFile(applicationName, new HashMap<>(), SystemFiles.APPLICATION_LOG_TABLE);
        }
		
		//Adds the new user to global properties
		HashMap<String, Object> globalProperties = PersistenceController.loadPropertiesFile(null, SystemFiles.GLOBAL_PROPERTIES);
		// Credentials given at import replace any entries already stored under these keys.
		globalProperties.put(applicationName+"user",     user);
        globalProperties.put(applicationName+"pass",     pass);
        
        PersistenceController.savePropertiesFile(null, globalProperties, SystemFiles.GLOBAL_PROPERTIES);
		
		
		//Auto-logins on the new application
		ApplicationController.login(user, pass, applicationName);
	}
	
	/**
	 * Exports an application selected as a file path
	 * @param applicationName The application name
	 * @param directory The folder where the exported file is written
	 * @param exportStatistics Boolean stating if the statistics must be exported (true) or not (false)
	 * @param exportLogs Boolean stating if the log table must be exported (true) or not (false)
	 * @return String with the generated file path
	 * @throws Exception 
	 * @throws FileNotFoundException 
	 */
	public static String exportApplication(String applicationName, String directory, boolean exportStatistics, boolean exportLogs, String user, String pass) throws ZipException, IOException, GeneralSecurityException, ClassNotFoundException {
		//Checks what is the application data and what is the desired file type
		if(!checkLogin(user, pass, applicationName)) {
			// Credentials are checked before the directory, so a bad login is reported even when
			// the path is also invalid.
			throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_login));
		}else if(!PersistenceController.checkDirExists(directory)) {
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_path));
		}
		
		//Exports application files as a zip with the provided path
		return PersistenceController.exportApplication(applicationName, directory, exportStatistics, exportLogs);
	}
	
	
	
	
	
	
	//Component data manipulation
	//=================================================================================================================
	/**
	 * Sets the provided application as active
	 * @param application The application that must be set as active
	 */
	private static void setActiveApplication(Application application) {
		// This is the only setter of the cached application. Passing null makes
		// getActiveApplication reload from LOGGED on its next call.
		ApplicationController.activeApp = application;
	}

	/**
	 * Adds a new component on the controller 
	 * @param component The component to be added
	 * @throws GeneralSecurityException 
	 */
	public static void addComponent(ApplicationComponent component) throws IOException, IllegalArgumentException, GeneralSecurityException {
		//Validates the component attributes
		ApplicationController.validateAttributes(component, true, true);

		//Gets the active application's components, adds the inputed one and saves the new composition
		Application application = ApplicationController.getActiveApplication();
		// Validation above ran with both the duplicate and the limit check, so a refused component
		// never reaches the list or the file.
		List<ApplicationComponent> components = application.getComponents();
		components.add(component);
		application.setComponents(components);
		// Saved to file before the in-memory reference is set again. setActiveApplication only
		// swaps the reference.
		PersistenceController.saveApplicationAsFile(application);
		
		//Updates the in-memory application
		ApplicationController.setActiveApplication(application);
	}
	
	/**
	 * Edits a component with the new attributes of the provided component 
	 * @param oldComponent The old component reference
	 * @param newComponent The component with the new attributes
	 * @throws IllegalArgumentException 
	 */
	public static void editComponent(ApplicationComponent oldComponent, ApplicationComponent newComponent) throws IOException, IllegalArgumentException, GeneralSecurityException {
	    //Validates the component new attributes
		ApplicationController.validateAttributes(newComponent, !oldComponent.getName().equals(newComponent.getName()), false);
		
		//Gets the active application components
		Application application = ApplicationController.getActiveApplication();
		
		//Replaces the referenced component
		application.setComponents(ApplicationController.replaceComponent(oldComponent, newComponent));
		
		//Updates the processed list of components
		PersistenceController.saveApplicationAsFile(application);
		// The edited component was validated with the duplicate check only when its name changed,
		// and without the limit check, since editing keeps the component count the same.
		ApplicationController.setActiveApplication(application);
	}
	
	/**
	 * Removes a component contained in the active application
	 * @param component The component reference
	 * @throws IllegalArgumentException 
	 */
	public static void removeComponent(ApplicationComponent component) throws IOException, IllegalArgumentException, GeneralSecurityException {
		//Gets the active application components, removes the reference component and saves it
		Application application = ApplicationController.getActiveApplication();
		List<ApplicationComponent> components = application.getComponents();
		// References to the component are removed or updated first. A connection still used by a
		// physical tag throws here, before anything is saved.
		components = ApplicationController.removeReferences(component);
		// The component itself is removed by equals; only the first equal element is dropped.
		components.remove(component);
		application.setComponents(components);
		
		//Updates the processed list of components
		PersistenceController.saveApplicationAsFile(application);
		ApplicationController.setActiveApplication(application);
	}
	
	/**
	 * Changes a component enabled state. This setting defines if a component will have its methods called by the system or not. It is recomended to disable the component instead of simply deleting it if the reference to it must be preserved. 
	 * @param component A component contained in the active application
	 * @param enabled Boolean indicating if the component will be enabled (true) or disabled (false) 
	 * @throws GeneralSecurityException 
	 */
	public static void setComponentEnabled(ApplicationComponent component, boolean enabled) throws IOException, GeneralSecurityException {
	    //Sets the provided component's enabled attribute to the new
	    component.setEnabled(enabled);
	    
	    //Gets the application components and replaces the referenced one with the provided component
	    Application application = ApplicationController.getActiveApplication();
	    List<ApplicationComponent> components = application.getComponents();
	    // The enabled flag is already set on the object. It must be in the list: indexOf gives -1
	    // otherwise and set throws IndexOutOfBoundsException.
	    components.set(components.indexOf(component), component);
	    application.setComponents(components);
	    
	    //Saves the application with the new component
        PersistenceController.saveApplicationAsFile(application);
        
        //Sets the new application in memory
        ApplicationController.setActiveApplication(application);
	}
	
	//Attributes validation
	//=================================================================================================================
	/**
	 * Validates the attributes of the provided component. While this method validates the provided arguments at application level, the views must validate the arguments and display the message before the calling the attributes validation 
	 * @param component The component that must have its attributes validated
	 * @param checkDuplicate a Boolean indicating if the component must be compared to the ones contained in the application and validated to the existence of duplicated name 
	 * @param checkLimit A Boolean teating if the component must be compared to the limit defined to theits kind. For example, if a connection is added, it must verify if the limit of connections had not been reached
	 * @throws IllegalArgumentException 
	 */
	private static void validateAttributes(ApplicationComponent component, boolean checkDuplicate, boolean checkLimit) {
	    // Dispatches on the runtime type. A component of none of these kinds passes without any
	    // check.
	    if(component instanceof Connection) {
	        ApplicationController.validateAttributes((Connection)component, checkDuplicate, checkLimit);
	    }else if(component instanceof Tag) {
            ApplicationController.validateAttributes((Tag)component, checkDuplicate, checkLimit);
	    }else if(component instanceof Alarm) {
            ApplicationController.validateAttributes((Alarm)component, checkDuplicate, checkLimit);
        }else if(component instanceof Formulae) {
            ApplicationController.validateAttributes((Formulae)component, checkDuplicate, checkLimit);
        }else if(component instanceof MonitoringScreen) {
            ApplicationController.validateAttributes((MonitoringScreen)component, checkDuplicate, checkLimit);
        }
    }
	
	/**
	 * Validates the attributes of the provided connection
     * @param connection The connection that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the connection must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the connection must be compared to the limit defined to theits kind. For example, if a connection is added, it must verify if the limit of connections had not been reached
     * @throws IllegalArgumentException 
	 */
	private static void validateAttributes(Connection connection, boolean checkDuplicate, boolean checkLimit) throws IllegalArgumentException {
	    // Every connection needs a non-empty name before its type-specific rules run.
	    if(connection.getName() == null || connection.getName().length() == 0) {
	        throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_component_name));
	    }
	    
	    //Calls the alteraction method for the correct connection type
	    if(connection instanceof ModbusTCPConnection) {
	        ApplicationController.validateAttributes((ModbusTCPConnection)connection, checkDuplicate, checkLimit);
	    }else if(connection instanceof ModbusRTUConnection) {
            ApplicationController.validateAttributes((ModbusRTUConnection)connection, checkDuplicate, checkLimit);
        }else if(connection instanceof ModbusRTUoverTCPConnection) {
            ApplicationController.validateAttributes((ModbusRTUoverTCPConnection)connection, checkDuplicate, checkLimit);
        }else if(connection instanceof ModbusBluetoothConnection) {
            ApplicationController.validateAttributes((ModbusBluetoothConnection)connection, checkDuplicate, checkLimit);
        }
	}
	
	/**
     * Validates the attributes of the provided connection
     * @param connection The connection that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the connection must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the connection must be compared to the limit defined to theits kind. For example, if a connection is added, it must verify if the limit of connections had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(ModbusTCPConnection connection, boolean checkDuplicate, boolean checkLimit) throws IllegalArgumentException {
        // For Modbus TCP the port must be positive. The reconnection interval and timeout may be 0
        // but not negative.
        if(connection.getIp() == null || connection.getIp().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_ip));
        }else if(connection.getPort() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_port));
        }else if(connection.getReconnectionInterval() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(connection.getTimeout() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_timeout));
        }else if(checkDuplicate) {
            List<Connection> connections = ApplicationController.getActiveApplication().getConnections();
            for(Connection item:connections) {
                // A name clashes only with another ModbusTCPConnection, so a connection of another
                // type may share it.
                if(item.getName().equals(connection.getName()) && item instanceof ModbusTCPConnection) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            // Connections of every type count against one shared maximum. The count is taken
            // before adding, so with a maximum of 4 and four connections present, the fifth is
            // refused.
            if(ApplicationController.getActiveApplication().getConnections().size() >= SuperViewMobileApp.getMaxConnections()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_connections_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided connection
     * @param connection The connection that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the connection must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the connection must be compared to the limit defined to theits kind. For example, if a connection is added, it must verify if the limit of connections had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(ModbusRTUoverTCPConnection connection, boolean checkDuplicate, boolean checkLimit) throws IllegalArgumentException {
        // Same rules as Modbus TCP, with duplicates sought only among ModbusRTUoverTCPConnection.
        if(connection.getIp() == null || connection.getIp().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_ip));
        }else if(connection.getPort() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_port));
        }else if(connection.getReconnectionInterval() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(connection.getTimeout() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_timeout));
        }else if(checkDuplicate) {
            List<Connection> connections = ApplicationController.getActiveApplication().getConnections();
            for(Connection item:connections) {
                if(item.getName().equals(connection.getName()) && item instanceof ModbusRTUoverTCPConnection) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getConnections().size() >= SuperViewMobileApp.getMaxConnections()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_connections_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided connection
     * @param connection The connection that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the connection must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the connection must be compared to the limit defined to theits kind. For example, if a connection is added, it must verify if the limit of connections had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(ModbusBluetoothConnection connection, boolean checkDuplicate, boolean checkLimit) throws IllegalArgumentException {
        // Bluetooth connections need a device MAC and a UUID. No timeout is checked, only a
        // non-negative reconnection interval.
        if(connection.getDeviceMAC() == null || connection.getDeviceMAC().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_device));
        }else if(connection.getUUID() == null || connection.getUUID().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_uuid));
        }else if(connection.getReconnectionInterval() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(checkDuplicate) {
            List<Connection> connections = ApplicationController.getActiveApplication().getConnections();
            for(Connection item:connections) {
                if(item.getName().equals(connection.getName()) && item instanceof ModbusBluetoothConnection) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getConnections().size() >= SuperViewMobileApp.getMaxConnections()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_connections_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided connection
     * @param connection The connection that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the connection must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the connection must be compared to the limit defined to theits kind. For example, if a connection is added, it must verify if the limit of connections had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(ModbusRTUConnection connection, boolean checkDuplicate, boolean checkLimit) throws IllegalArgumentException {
        // Serial connections need a port name and a strictly positive timeout. A timeout of 0 is
        // refused here, unlike the TCP kinds.
        if(connection.getPortName() == null || connection.getPortName().length() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_port));
        }else if(connection.getBaudRate() != 1200 && connection.getBaudRate() != 2400 && connection.getBaudRate() != 4800  && connection.getBaudRate() != 9600 && connection.getBaudRate() != 19200 && connection.getBaudRate() != 38400 && connection.getBaudRate() != 57600 && connection.getBaudRate() != 115200) {
            // Only the listed rates are accepted: 1200, 2400, 4800, 9600, 19200, 38400, 57600 and
            // 115200.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_baudrate));
        }else if(connection.getDataBits() < 5 || connection.getDataBits() > 8) {
            // Data bits must lie between 5 and 8 inclusive.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_databits));
        }else if(connection.getStopBits() != 1 && connection.getStopBits() != 2) {
            // Stop bits must be 1 or 2; any other value, 0 included, is refused.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_stopbits));
        }else if(connection.getTimeout() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_timeout));
        }else if(checkDuplicate) {
            List<Connection> connections = ApplicationController.getActiveApplication().getConnections();
            for(Connection item:connections) {
                if(item.getName().equals(connection.getName()) && item instanceof ModbusRTUConnection) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getConnections().size() >= SuperViewMobileApp.getMaxConnections()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_connections_reached));
            }
        }
    }
	
	/**
     * Validates the attributes of the provided MonitoringScreen
     * @param screen The MonitoringScreen that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the MonitoringScreen must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the MonitoringScreen must be compared to the limit defined to theits kind. For example, if a MonitoringScreen is added, it must verify if the limit of MonitoringScreens had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(MonitoringScreen screen, boolean checkDuplicate, boolean checkLimit) {
        // Every monitoring screen needs a name. A screen of none of the three kinds below gets
        // only this check.
        if(screen.getName() == null || screen.getName().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_component_name));
        }
        
        if(screen instanceof ListScreen) {
            ApplicationController.validateAttributes((ListScreen)screen, checkDuplicate, checkLimit);
        }else if(screen instanceof ChartScreen) {
            ApplicationController.validateAttributes((ChartScreen)screen, checkDuplicate, checkLimit);
        }else if(screen instanceof MapScreen) {
            ApplicationController.validateAttributes((MapScreen)screen, checkDuplicate, checkLimit);
        }
    }
    
    /**
     * Validates the attributes of the provided ListScreen
     * @param screen The ListScreen that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the ListScreen must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the ListScreen must be compared to the limit defined to theits kind. For example, if a ListScreen is added, it must verify if the limit of ListScreens had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(ListScreen screen, boolean checkDuplicate, boolean checkLimit) {
        
        // A list screen has no rules beyond a name unique among list screens and the shared screen
        // limit.
        if(checkDuplicate) {
            List<MonitoringScreen> monitoringScreens = ApplicationController.getActiveApplication().getMonitoringScreens();
            for(MonitoringScreen item:monitoringScreens) {
                if(item instanceof ListScreen && item.getName().equals(screen.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            // List, chart and map screens share one maximum, since all monitoring screens are
            // counted.
            if(ApplicationController.getActiveApplication().getMonitoringScreens().size() >= SuperViewMobileApp.getMaxScreens()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_screens_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided ChartScreen
     * @param screen The ChartScreen that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the ChartScreen must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the ChartScreen must be compared to the limit defined to theits kind. For example, if a ChartScreen is added, it must verify if the limit of ChartScreens had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(ChartScreen screen, boolean checkDuplicate, boolean checkLimit) {
        // A chart takes at most 8 components: 8 passes, 9 is refused, and an empty list is
        // accepted. A null list is refused.
        if(screen.getComponents() == null || screen.getComponents().size() > 8) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_components_size));
        }else if(screen.getRefreshInterval() <= 0) {
            // Both the refresh interval and the visualization interval must be strictly positive.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(screen.getVisualizationInterval() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(checkDuplicate) {
            List<MonitoringScreen> monitoringScreens = ApplicationController.getActiveApplication().getMonitoringScreens();
            for(MonitoringScreen item:monitoringScreens) {
                if(item instanceof ChartScreen && item.getName().equals(screen.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getMonitoringScreens().size() >= SuperViewMobileApp.getMaxScreens()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_screens_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided MapScreen
     * @param screen The MapScreen that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the MapScreen must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the MapScreen must be compared to the limit defined to theits kind. For example, if a MapScreen is added, it must verify if the limit of MapScreens had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(MapScreen screen, boolean checkDuplicate, boolean checkLimit) {
        // A map screen needs only a positive refresh interval, a name unique among map screens and
        // room under the screen limit.
        if(screen.getRefreshInterval() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(checkDuplicate) {
            List<MonitoringScreen> monitoringScreens = ApplicationController.getActiveApplication().getMonitoringScreens();
            for(MonitoringScreen item:monitoringScreens) {
                if(item instanceof MapScreen && item.getName().equals(screen.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getMonitoringScreens().size() >= SuperViewMobileApp.getMaxScreens()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_screens_reached));
            }
        }
    }
	
	/**
     * Validates the attributes of the provided Formulae
     * @param formulae The Formulae that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the Formulae must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the Formulae must be compared to the limit defined to theits kind. For example, if a Formulae is added, it must verify if the limit of Formulaes had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(Formulae formulae, boolean checkDuplicate, boolean checkLimit) {
        // The name is checked before the formula text is parsed.
        if(formulae.getName() == null || formulae.getName().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_component_name));
        }
        //Verifies if the formulae sentence is syntetically correct
        String formulaeSentence = formulae.getFormulae();
        //Longer tag names are replaced first, so a tag name inside another one does not break it
        List<Tag> tags = new ArrayList<Tag>(ApplicationController.getActiveApplication().getTags());
        // Returns tag2 length minus tag1 length, so the order is descending. Collections.sort is
        // stable, so tags of equal length keep the application's order.
        Collections.sort(tags, new Comparator<Tag>() {
            public int compare(Tag tag1, Tag tag2) {
                return tag2.getName().length() - tag1.getName().length();
            }
        });
        // Every tag name becomes the literal 0. With tags A and AB, the text AB+1 becomes 0+1.
        // Replacing A first would leave 0B+1, which fails to parse.
        for(Tag tag:tags) {
            formulaeSentence = formulaeSentence.replace(tag.getName(), "0");
        }
        
        try {
            new Parser().allow(null);
            // With every tag replaced by 0, this checks the syntax of the text with zeros in place
            // of tags. Only a SyntaxException becomes the invalid formula message; any other
            // exception from parse or value propagates.
            Parser.parse(formulaeSentence).value();
        }catch (SyntaxException e) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_formulae));
        }
        
        // Checked after parsing, so a formula with both bad syntax and a bad interval reports the
        // syntax error.
        if(formulae.getRefreshInterval() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(checkDuplicate) {
            // Formula names must be unique among all formulas.
            List<Formulae> formulaes = ApplicationController.getActiveApplication().getFormulaes();
            for(Formulae item:formulaes) {
                if(item instanceof Formulae && item.getName().equals(formulae.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            // The count is taken before adding: with a maximum of 10 and 10 formulas present, the
            // eleventh is refused.
            if(ApplicationController.getActiveApplication().getFormulaes().size() >= SuperViewMobileApp.getMaxFormulaes()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_formulae_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided Alarm
     * @param alarm The Alarm that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the Alarm must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the Alarm must be compared to the limit defined to theits kind. For example, if a Alarm is added, it must verify if the limit of alarms had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(Alarm alarm, boolean checkDuplicate, boolean checkLimit) {
        // Checks run in order: name, at least one component, a positive verification interval,
        // then differing activation and deactivation values.
        if(alarm.getName() == null || alarm.getName().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_component_name));
        }else if(alarm.getComponents() == null || alarm.getComponents().size() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_components_size));
        }else if(alarm.getVerificationInterval() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }else if(alarm.getActivationValue() == alarm.getDeactivationValue()) {
            // Equal activation and deactivation values are refused for every alarm type, not only
            // HIGH and LOW.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_activation_deactivation_value));
        }
        
        // A HIGH alarm needs its activation value above its deactivation value: activate at 80 and
        // deactivate at 70 passes, 70 and 80 is refused. Types other than HIGH and LOW skip this
        // ordering check.
        if(alarm.getType() == AlarmTypes.HIGH) {
            if(alarm.getActivationValue() < alarm.getDeactivationValue()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_activation_deactivation_value));
            }
        }else if(alarm.getType() == AlarmTypes.LOW) {
            // A LOW alarm needs the opposite order: activation below deactivation, for example
            // activate at 10 and deactivate at 20.
            if(alarm.getActivationValue() > alarm.getDeactivationValue()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_activation_deactivation_value));
            }
        }
        
        if(checkDuplicate) {
            List<Alarm> alarms = ApplicationController.getActiveApplication().getAlarms();
            for(Alarm item:alarms) {
                // Alarm names must be unique among all alarms, whatever their type.
                if(item.getName().equals(alarm.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getAlarms().size() >= SuperViewMobileApp.getMaxAlarms()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_alarms_reached));
            }
        }
    }
	
	/**
	 * Validates the attributes of the provided tag
	 * @param tag The tag that must have its attributes validated
	 * @param checkDuplicate a Boolean indicating if the tag must be compared to the ones contained in the application and validated to the existence of duplicated name 
	 * @param checkLimit A Boolean teating if the tag must be compared to the limit defined to theits kind. For example, if a tag is added, it must verify if the limit of alarms had not been reached
	 * @throws IllegalArgumentException 
	 */
	private static void validateAttributes(Tag tag, boolean checkDuplicate, boolean checkLimit) {
		// Every tag needs a name and a strictly positive refresh interval before its type-specific
		// rules run.
		if(tag.getName() == null || tag.getName().length() == 0) {
		    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_component_name));
		}else if(tag.getRefreshInterval() <= 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_interval));
        }
		
		if(tag instanceof PhysicalTag) {
		    ApplicationController.validateAttributes((PhysicalTag)tag, checkDuplicate, checkLimit);
        }else if(tag instanceof ConstantTag) {
            ApplicationController.validateAttributes((ConstantTag)tag, checkDuplicate, checkLimit);
        }else if(tag instanceof TimestampTag) {
            ApplicationController.validateAttributes((TimestampTag)tag, checkDuplicate, checkLimit);
        }
    }
	
    /**
     * Validates the attributes of the provided tag
     * @param tag The tag that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the tag must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the tag must be compared to the limit defined to theits kind. For example, if a tag is added, it must verify if the limit of alarms had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(PhysicalTag tag, boolean checkDuplicate, boolean checkLimit) {
        // Physical tags need a connection name and an equipment name. Connections are matched to
        // tags by this connection name when they are edited or removed.
        if(tag.getConnectionName() == null || tag.getConnectionName().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_connection));
        }else if(tag.getEquipamentName() == null || tag.getEquipamentName().length() == 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_equipament));
        }else if(tag.getDeviceAddress() < 0 || tag.getDeviceAddress() > 255) {
            // The device address must fit in one byte: 0 to 255 inclusive.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_address));
        }else if(tag.getRegister() < 0) {
            // Register, read command, write command and decimals may be 0 but not negative.
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_register));
        }else if(tag.getReadCommand() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_read_command));
        }else if(tag.getWriteCommand() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_write_command));
        }else if(tag.getDecimals() < 0) {
            throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_invalid_decimals));
        }
        
        if(checkDuplicate) {
            List<Tag> tags = ApplicationController.getActiveApplication().getTags();
            for(Tag item:tags) {
                // A physical tag name clashes only with another physical tag.
                if(item instanceof PhysicalTag && item.getName().equals(tag.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            // Tags of every kind count toward one shared tag limit.
            if(ApplicationController.getActiveApplication().getTags().size() >= SuperViewMobileApp.getMaxTags()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_tags_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided tag
     * @param tag The tag that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the tag must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the tag must be compared to the limit defined to theits kind. For example, if a tag is added, it must verify if the limit of alarms had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(ConstantTag tag, boolean checkDuplicate, boolean checkLimit) {
        
        // A constant tag may share its name with a timestamp tag, but not with a physical tag or
        // another constant tag.
        if(checkDuplicate) {
            List<Tag> tags = ApplicationController.getActiveApplication().getTags();
            for(Tag item:tags) {
                if((item instanceof PhysicalTag || item instanceof ConstantTag) && item.getName().equals(tag.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getTags().size() >= SuperViewMobileApp.getMaxTags()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_tags_reached));
            }
        }
    }
    
    /**
     * Validates the attributes of the provided tag
     * @param tag The tag that must have its attributes validated
     * @param checkDuplicate a Boolean indicating if the tag must be compared to the ones contained in the application and validated to the existence of duplicated name 
     * @param checkLimit A Boolean teating if the tag must be compared to the limit defined to theits kind. For example, if a tag is added, it must verify if the limit of alarms had not been reached
     * @throws IllegalArgumentException 
     */
    private static void validateAttributes(TimestampTag tag, boolean checkDuplicate, boolean checkLimit) {
        
        // A timestamp tag may share its name with a constant tag, but not with a physical tag or
        // another timestamp tag.
        if(checkDuplicate) {
            List<Tag> tags = ApplicationController.getActiveApplication().getTags();
            for(Tag item:tags) {
                if((item instanceof PhysicalTag || item instanceof TimestampTag) && item.getName().equals(tag.getName())) {
                    throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_duplicated_component_name));
                }
            }
        }
        if(checkLimit) {
            if(ApplicationController.getActiveApplication().getTags().size() >= SuperViewMobileApp.getMaxTags()) {
                throw new IllegalArgumentException(SuperViewMobileApp.getContext().getString(R.string.error_max_tags_reached));
            }
        }
    }
    
    
    //Replacement methods
    //=================================================================================================================
    /**
     * Processes the passed list of components replacing the old component references for new ones
     * @param oldComponent The reference of the old component
     * @param newComponent The component that will replace the oldComponent reference 
     * @return A list containing the original components and the new component reference. This list does not have the oldComponent references
     */
    private static List<ApplicationComponent> replaceComponent(ApplicationComponent oldComponent, ApplicationComponent newComponent) {
        // The old component's runtime type picks the handler. The new component is cast to that
        // same type, so both must be of the same kind or a ClassCastException is thrown.
        List<ApplicationComponent> replacedList = null;
        
        if(oldComponent instanceof Connection) {
            replacedList = ApplicationController.replaceComponent((Connection)oldComponent, (Connection)newComponent);
        }else if(oldComponent instanceof Tag) {
            replacedList = ApplicationController.replaceComponent((Tag)oldComponent, (Tag)newComponent);
        }else if(oldComponent instanceof Alarm) {
            replacedList =  ApplicationController.replaceComponent((Alarm)oldComponent, (Alarm)newComponent);
        }else if(oldComponent instanceof Formulae) {
            replacedList =  ApplicationController.replaceComponent((Formulae)oldComponent, (Formulae)newComponent);
        }else if(oldComponent instanceof MonitoringScreen) {
            replacedList =  ApplicationController.replaceComponent((MonitoringScreen)oldComponent, (MonitoringScreen)newComponent);
        }

        // Once references in other components are updated, the old component itself is found by
        // equals and replaced at the same position. It must be in the list: indexOf gives -1
        // otherwise and set throws IndexOutOfBoundsException.
        int replacedIndex = replacedList.indexOf(oldComponent);
        replacedList.set(replacedIndex, newComponent);
        
        return replacedList;
    }
    
    /**
     * Processes the passed list of components replacing the old component references for new ones
     * @param oldTag The reference of the old Tag
     * @param newTag The Tag that will replace the oldTag reference 
     * @return A list containing the original components and the new Tag reference. This list does not have the oldTag references
     */
    private static List<ApplicationComponent> replaceComponent(Tag oldTag, Tag newTag) {
        // Components referring to the old tag are rebuilt and put back at their own index in this
        // list.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        //Replaces the tag references on other components
        for(ApplicationComponent component:components) {
        	//Replaces the tag on the alarms
        	if(component instanceof Alarm) {
        		Alarm alarmModel = (Alarm)component;
        		// References are found by MonitoringComponent equality against one built from the
        		// old tag's name and class.
        		MonitoringComponent oldTagReference = new MonitoringComponent(oldTag.getName(), oldTag.getClass());
        		//Checks if the old tag reference is contained in an alarm component list
        		if(alarmModel.getComponents().contains(oldTagReference)) {
        			//New tag reference
        			MonitoringComponent newTagReference = new MonitoringComponent(newTag.getName(), newTag.getClass());
        			List<MonitoringComponent> alarmComponents = alarmModel.getComponents();
        			// Only the first matching entry in the alarm's list is replaced.
        			int componentIndex = alarmComponents.indexOf(oldTagReference);
        			alarmComponents.set(componentIndex, newTagReference);
        			// The alarm is rebuilt with every other attribute carried over, so only its
        			// component list differs.
        			alarmModel = new Alarm(alarmModel.getName(), alarmModel.getDescription(), alarmModel.getType(), alarmComponents, alarmModel.getVerificationInterval(), alarmModel.getActivationValue(), alarmModel.getActivationDebounce(), alarmModel.getDeactivationValue(), alarmModel.getDeactivationDebounce(), alarmModel.getLatitude(), alarmModel.getLongitude());
        			// set replaces an element without changing the list size, so the loop keeps
        			// walking the same positions.
        			components.set(components.indexOf(component), alarmModel);
        		}
        	}
        }
        
        //Replaces the tag on formulaes
        for(ApplicationComponent component:components) {
            //Replaces the tog on the formulaes
            if(component instanceof Formulae) {
                Formulae formulaeModel = (Formulae)component;
                // A plain text match: String.replace changes every occurrence of the old name in
                // the formula text.
                if(formulaeModel.getFormulae().contains(oldTag.getName())) {
                    String newFormulae = formulaeModel.getFormulae().replace(oldTag.getName(), newTag.getName());
                    // Rebuilt with the same name, description and refresh interval; only the text
                    // changes.
                    formulaeModel = new Formulae(formulaeModel.getName(), formulaeModel.getDescription(), newFormulae, formulaeModel.getRefreshInterval());
                    components.set(components.indexOf(component), formulaeModel);
                }
            }
        }
        
        //Replaces the tag references on other components
        for(ApplicationComponent component:components) {
            //Replaces the tag on the screens
            if(component instanceof MonitoringScreen) {
                MonitoringScreen screenModel = (MonitoringScreen)component;
                MonitoringComponent oldTagReference = new MonitoringComponent(oldTag.getName(), oldTag.getClass());
                //Checks if the old tag reference is contained in a screen component list
                if(screenModel.getComponents().contains(oldTagReference)) {
                    //New tag reference
                    MonitoringComponent newTagReference = new MonitoringComponent(newTag.getName(), newTag.getClass());
                    List<MonitoringComponent> screenComponents = screenModel.getComponents();
                    int componentIndex = screenComponents.indexOf(oldTagReference);
                    // Only the first matching entry in each screen's list is replaced.
                    screenComponents.set(componentIndex, newTagReference);
                    
                    //Creates the new screen model from the old one
                    if(screenModel instanceof ListScreen) {
                        // Each screen kind is rebuilt through its own constructor with all other
                        // attributes copied; a CustomScreen keeps its object.
                        ListScreen oldScreenModel = (ListScreen)screenModel;
                        screenModel = new ListScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents);
                    }else if(screenModel instanceof ChartScreen) {
                        ChartScreen oldScreenModel = (ChartScreen)screenModel;
                        screenModel = new ChartScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getLinesColors(), oldScreenModel.getLinesThickness(), oldScreenModel.getLineType(), oldScreenModel.getRefreshInterval(), oldScreenModel.getVisualizationInterval(), oldScreenModel.isValueValue());
                    }else if(screenModel instanceof CustomScreen) {
                        //Custom screens are kept as they are
                    }
                    else if(screenModel instanceof MapScreen) {
                        MapScreen oldScreenModel = (MapScreen)screenModel;
                        screenModel = new MapScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getRefreshInterval());
                    }
                    
                    // Looks up component, not screenModel, because the original object is still
                    // the one held in the list at this point.
                    components.set(components.indexOf(component), screenModel);
                }
            }
        }
        
        return components;
    }
    
    /**
     * Processes the passed list of components replacing the old alarm references for new ones
     * @param oldAlarm The reference of the old Alarm
     * @param newAlarm The Alarm that will replace the oldAlarm reference 
     * @return A list containing the original components and the new Alarm reference. This list does not have the oldAlarm references
     */
    private static List<ApplicationComponent> replaceComponent(Alarm oldAlarm, Alarm newAlarm) {
        // For an alarm, only monitoring screens are rewritten.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        //Replaces the alarm on the screens
        for(ApplicationComponent component:components) {
            //Replaces the alarm on the screens
            if(component instanceof MonitoringScreen) {
                MonitoringScreen screenModel = (MonitoringScreen)component;
                MonitoringComponent oldAlarmReference = new MonitoringComponent(oldAlarm.getName(), oldAlarm.getClass());
                //Checks if the old alarm reference is contained in an screen component list
                if(screenModel.getComponents().contains(oldAlarmReference)) {
                    //New alarm reference
                    MonitoringComponent newAlarmReference = new MonitoringComponent(newAlarm.getName(), newAlarm.getClass());
                    List<MonitoringComponent> screenComponents = screenModel.getComponents();
                    int componentIndex = screenComponents.indexOf(oldAlarmReference);
                    screenComponents.set(componentIndex, newAlarmReference);
                    
                    //Creates the new screen model from the old one
                    if(screenModel instanceof ListScreen) {
                        ListScreen oldScreenModel = (ListScreen)screenModel;
                        screenModel = new ListScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents);
                    }else if(screenModel instanceof ChartScreen) {
                        ChartScreen oldScreenModel = (ChartScreen)screenModel;
                        screenModel = new ChartScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getLinesColors(), oldScreenModel.getLinesThickness(), oldScreenModel.getLineType(), oldScreenModel.getRefreshInterval(), oldScreenModel.getVisualizationInterval(), oldScreenModel.isValueValue());
                    }else if(screenModel instanceof CustomScreen) {
                        //Custom screens are kept as they are
                    }else if(screenModel instanceof MapScreen) {
                        MapScreen oldScreenModel = (MapScreen)screenModel;
                        screenModel = new MapScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getRefreshInterval());
                    }
                    
                    components.set(components.indexOf(component), screenModel);
                }
            }
        }
        
        return components;
    }
    
    /**
     * Processes the passed list of components replacing the old formulae references for new ones
     * @param oldFormulae The reference of the old Formulae
     * @param newFormulae The Formulae that will replace the oldFormulae reference 
     * @return A list containing the original components and the new Formulae reference. This list does not have the oldFormulae references
     */
    private static List<ApplicationComponent> replaceComponent(Formulae oldFormulae, Formulae newFormulae) {
        // For a formula, both monitoring screens and alarms are rewritten.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        //Replaces the formulae on the screens
        for(ApplicationComponent component:components) {
            //Replaces the formulae on the screens
            if(component instanceof MonitoringScreen) {
                MonitoringScreen screenModel = (MonitoringScreen)component;
                MonitoringComponent oldFormulaeReference = new MonitoringComponent(oldFormulae.getName(), oldFormulae.getClass());
                //Checks if the old formulae reference is contained in a screen component list
                if(screenModel.getComponents().contains(oldFormulaeReference)) {
                    //New formulae reference
                    MonitoringComponent newFormulaeReference = new MonitoringComponent(newFormulae.getName(), newFormulae.getClass());
                    List<MonitoringComponent> screenComponents = screenModel.getComponents();
                    int componentIndex = screenComponents.indexOf(oldFormulaeReference);
                    screenComponents.set(componentIndex, newFormulaeReference);
                    
                    //Creates the new screen model from the old one
                    if(screenModel instanceof ListScreen) {
                        ListScreen oldScreenModel = (ListScreen)screenModel;
                        screenModel = new ListScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents);
                    }else if(screenModel instanceof ChartScreen) {
                        ChartScreen oldScreenModel = (ChartScreen)screenModel;
                        screenModel = new ChartScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getLinesColors(), oldScreenModel.getLinesThickness(), oldScreenModel.getLineType(), oldScreenModel.getRefreshInterval(), oldScreenModel.getVisualizationInterval(), oldScreenModel.isValueValue());
                    }else if(screenModel instanceof CustomScreen) {
                        //Custom screens are kept as they are
                    }else if(screenModel instanceof MapScreen) {
                        MapScreen oldScreenModel = (MapScreen)screenModel;
                        screenModel = new MapScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getRefreshInterval());
                    }
                    
                    components.set(components.indexOf(component), screenModel);
                }
            }
        }
        
        //Replaces the formulae on the alarms
        for(ApplicationComponent component:components) {
            if(component instanceof Alarm) {
                Alarm alarmModel = (Alarm)component;
                MonitoringComponent oldFormulaeReference = new MonitoringComponent(oldFormulae.getName(), oldFormulae.getClass());
                //Checks if the old formulae reference is contained in an alarm component list
                if(alarmModel.getComponents().contains(oldFormulaeReference)) {
                    //New formulae reference
                    MonitoringComponent newFormulaeReference = new MonitoringComponent(newFormulae.getName(), newFormulae.getClass());
                    List<MonitoringComponent> alarmComponents = alarmModel.getComponents();
                    int componentIndex = alarmComponents.indexOf(oldFormulaeReference);
                    alarmComponents.set(componentIndex, newFormulaeReference);
                    // Rebuilt as in the tag case, carrying every other attribute over.
                    alarmModel = new Alarm(alarmModel.getName(), alarmModel.getDescription(), alarmModel.getType(), alarmComponents, alarmModel.getVerificationInterval(), alarmModel.getActivationValue(), alarmModel.getActivationDebounce(), alarmModel.getDeactivationValue(), alarmModel.getDeactivationDebounce(), alarmModel.getLatitude(), alarmModel.getLongitude());
                    components.set(components.indexOf(component), alarmModel);
                }
            }
        }
        
        return components;
    }
    
    /**
     * Processes the passed list of components replacing the old screen references for new ones
     * @param oldScreen The reference of the old MonitoringScreen
     * @param newScreen The MonitoringScreen that will replace the oldScreen reference 
     * @return A list containing the original components and the new MonitoringScreen reference. This list does not have the oldScreen references
     */
    private static List<ApplicationComponent> replaceComponent(MonitoringScreen oldScreen, MonitoringScreen newScreen) {
        // No other component is rewritten for a screen; the caller only swaps the screen itself.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        return components;
    }
    
    /**
     * Processes the passed list of components replacing the old connection references for new ones
     * @param oldConnection The reference of the old Connection
     * @param newConnection The Connection that will replace the oldConnection reference 
     * @return A list containing the original components and the new Connection reference. This list does not have the oldConnection references
     */
    private static List<ApplicationComponent> replaceComponent(Connection oldConnection, Connection newConnection) {
        // For a connection, only physical tags are rewritten, matched by connection name.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        //Replaces the conn manager on the tags
        for(ApplicationComponent component:components) {
            //Replaces the conn manager on the tags
            if(component instanceof PhysicalTag) {
                PhysicalTag tagModel = (PhysicalTag)component;
                // An exact name match, case included; tags on other connections are left alone.
                if(tagModel.getConnectionName().equals(oldConnection.getName())) {
                    // The tag is rebuilt with the new connection name and every other attribute
                    // copied.
                    tagModel = new PhysicalTag(tagModel.getName(), tagModel.getDescription(), tagModel.getRefreshInterval(), newConnection.getName(), tagModel.getEquipamentName(), tagModel.getDeviceAddress(), tagModel.getReadCommand(), tagModel.getWriteCommand(), tagModel.getRegister(), tagModel.getLatitude(), tagModel.getLongitude(), tagModel.getErrorValue(), tagModel.getLowerLimit(), tagModel.getUpperLimit(), tagModel.getDecimals(), tagModel.getFormat());
                    components.set(components.indexOf(component), tagModel);
                }
            }
        }
        
        return components;
    }
    
    /**
     * Removes the references of the passed component
     * @param component The component that must have its references removed and deleted
     * @return The list containing the processed components
     */
    private static List<ApplicationComponent> removeReferences(ApplicationComponent component) {
        // Dispatches on the runtime type; any other kind returns null.
        if(component instanceof Connection) {
            return ApplicationController.removeReferences((Connection)component);
        }else if(component instanceof Tag) {
            return ApplicationController.removeReferences((Tag)component);
        }else if(component instanceof Alarm) {
            return ApplicationController.removeReferences((Alarm)component);
        }else if(component instanceof Formulae) {
            return ApplicationController.removeReferences((Formulae)component);
        }else if(component instanceof MonitoringScreen) {
            return ApplicationController.removeReferences((MonitoringScreen)component);
        }
        
        return null;
    }
    
    private static List<ApplicationComponent> removeReferences(MonitoringScreen screen) {
        // No other component is changed for a screen; the caller removes the screen itself.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        return components;
    }
    
    /**
     * Removes the formulae references from the active application's components
     * @param formulae A formulae model
     */
    private static List<ApplicationComponent> removeReferences(Formulae formulae) {
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        //Removes the formulae from the alarms
        for(ApplicationComponent component:components) {
            if(component instanceof Alarm) {
                // remove(Object) drops only the first equal reference and does nothing when the
                // alarm lacks it.
                MonitoringComponent formulaeReference = new MonitoringComponent(formulae.getName(), formulae.getClass());
                Alarm alarmModel = (Alarm)component;
                alarmModel.getComponents().remove(formulaeReference);
                // Every alarm is put back at its own index, whether or not it held the reference.
                components.set(components.indexOf(component), alarmModel);
            }
        }
        
        //Removes the formulae from the screens
        for(ApplicationComponent component:components) {
            if(component instanceof MonitoringScreen) {
                MonitoringScreen screenModel = (MonitoringScreen)component;
                MonitoringComponent formulaeReference = new MonitoringComponent(formulae.getName(), formulae.getClass());
                //Checks if the formulae reference is contained in a screen component list
                if(screenModel.getComponents().contains(formulaeReference)) {
                    List<MonitoringComponent> screenComponents = screenModel.getComponents();
                    int componentIndex = screenComponents.indexOf(formulaeReference);
                    // componentIndex is an int, so this calls remove(int) and drops the entry at
                    // that position rather than removing by equals.
                    screenComponents.remove(componentIndex);
                    
                    //Creates the new screen model from the old one
                    if(screenModel instanceof ListScreen) {
                        ListScreen oldScreenModel = (ListScreen)screenModel;
                        screenModel = new ListScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents);
                    }else if(screenModel instanceof ChartScreen) {
                        ChartScreen oldScreenModel = (ChartScreen)screenModel;
                        screenModel = new ChartScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getLinesColors(), oldScreenModel.getLinesThickness(), oldScreenModel.getLineType(), oldScreenModel.getRefreshInterval(), oldScreenModel.getVisualizationInterval(), oldScreenModel.isValueValue());
                    }else if(screenModel instanceof CustomScreen) {
                        //Custom screens are kept as they are
                    }else if(screenModel instanceof MapScreen) {
                        MapScreen oldScreenModel = (MapScreen)screenModel;
                        screenModel = new MapScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getRefreshInterval());
                    }
                    
                    components.set(components.indexOf(component), screenModel);
                }
            }
        }
        
        return components;
    }
    
    /**
     * Removes the alarm references from the active application's screens
     * @param alarm A alams model
     */
    private static List<ApplicationComponent> removeReferences(Alarm alarm) {
        // For an alarm, only monitoring screens lose the reference.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        //Removes the alarm from the screens
        for(ApplicationComponent component:components) {
            //Removes the alarm from the screens
            if(component instanceof MonitoringScreen) {
                MonitoringScreen screenModel = (MonitoringScreen)component;
                MonitoringComponent alarmReference = new MonitoringComponent(alarm.getName(), alarm.getClass());
                //Checks if the alarm reference is contained in a screen component list
                if(screenModel.getComponents().contains(alarmReference)) {
                    List<MonitoringComponent> screenComponents = screenModel.getComponents();
                    int componentIndex = screenComponents.indexOf(alarmReference);
                    // Removes by position, as in the formula case.
                    screenComponents.remove(componentIndex);
                    
                    //Creates the new screen model from the old one
                    if(screenModel instanceof ListScreen) {
                        ListScreen oldScreenModel = (ListScreen)screenModel;
                        screenModel = new ListScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents);
                    }else if(screenModel instanceof ChartScreen) {
                        ChartScreen oldScreenModel = (ChartScreen)screenModel;
                        screenModel = new ChartScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getLinesColors(), oldScreenModel.getLinesThickness(), oldScreenModel.getLineType(), oldScreenModel.getRefreshInterval(), oldScreenModel.getVisualizationInterval(), oldScreenModel.isValueValue());
                    }else if(screenModel instanceof CustomScreen) {
                        //Custom screens are kept as they are
                    }else if(screenModel instanceof MapScreen) {
                        MapScreen oldScreenModel = (MapScreen)screenModel;
                        screenModel = new MapScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getRefreshInterval());
                    }
                    
                    components.set(components.indexOf(component), screenModel);
                }
            }
        }
        
        return components;
    }
    
    /**
     * Removes the tag references from the active application's alarms and screens
     * @param tag A tag model
     */
    private static List<ApplicationComponent> removeReferences(Tag tag) {
        // A tag is removed from alarm component lists and from screens.
        List<ApplicationComponent> components = ApplicationController.getActiveApplication().getComponents();
        
        //Removes the tag from the alarms
        for(ApplicationComponent component:components) {
            //Removes the tag from the alarms components list
            if(component instanceof Alarm) {
                MonitoringComponent tagReference = new MonitoringComponent(tag.getName(), tag.getClass());
                Alarm alarmModel = (Alarm)component;
                // Drops the first equal reference; an alarm without it is unchanged but still put
                // back.
                alarmModel.getComponents().remove(tagReference);
                components.set(components.indexOf(component), alarmModel);
            }
        }
        
        //Removes the tag from the screens
        for(ApplicationComponent component:components) {
            //Removes the tag from the screens
            if(component instanceof MonitoringScreen) {
                MonitoringScreen screenModel = (MonitoringScreen)component;
                MonitoringComponent tagReference = new MonitoringComponent(tag.getName(), tag.getClass());
                //Checks if the tag reference is contained in a screen component list
                if(screenModel.getComponents().contains(tagReference)) {
                    List<MonitoringComponent> screenComponents = screenModel.getComponents();
                    int componentIndex = screenComponents.indexOf(tagReference);
                    // Removes by position, as in the formula case.
                    screenComponents.remove(componentIndex);
                    
                    //Creates the new screen model from the old one
                    if(screenModel instanceof ListScreen) {
                        ListScreen oldScreenModel = (ListScreen)screenModel;
                        screenModel = new ListScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents);
                    }else if(screenModel instanceof ChartScreen) {
                        ChartScreen oldScreenModel = (ChartScreen)screenModel;
                        screenModel = new ChartScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getLinesColors(), oldScreenModel.getLinesThickness(), oldScreenModel.getLineType(), oldScreenModel.getRefreshInterval(), oldScreenModel.getVisualizationInterval(), oldScreenModel.isValueValue());
                    }else if(screenModel instanceof CustomScreen) {
                        //Custom screens are kept as they are
                    }else if(screenModel instanceof MapScreen) {
                        MapScreen oldScreenModel = (MapScreen)screenModel;
                        screenModel = new MapScreen(oldScreenModel.getName(), oldScreenModel.getDescription(), screenComponents, oldScreenModel.getRefreshInterval());
                    }
                    
                    components.set(components.indexOf(component), screenModel);
                }
            }
        }
        
        return components;
    }
    
    /**
     * Checks that the connection is not used by any physical tag before its removal
     * @param connection A connection model
     * @return The active application's components
     * @throws IllegalArgumentException If a physical tag still uses the connection
     */
    private static List<ApplicationComponent> removeReferences(Connection connection) {
        //Refuses the removal while a physical tag uses the connection
        for(Tag tag:ApplicationController.getActiveApplication().getTags()) {
            // Removal is refused while any physical tag names this connection. The first such tag
            // found is named in the message through the [COMPONENT] placeholder.
            if(tag instanceof PhysicalTag && ((PhysicalTag)tag).getConnectionName().equals(connection.getName())) {
                String errorMessage = SuperViewMobileApp.getContext().getString(R.string.error_component_dependecy).replace("[COMPONENT]", tag.getName());
                throw new IllegalArgumentException(errorMessage);
            }
        }        
        
        // No component is changed for a connection; the caller then removes the connection itself.
        return ApplicationController.getActiveApplication().getComponents();
    }
}
