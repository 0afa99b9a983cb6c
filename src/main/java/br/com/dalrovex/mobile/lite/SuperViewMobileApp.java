package br.com.dalrovex.mobile.lite;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController;
import br.com.dalrovex.mobile.lite.controllers.PersistenceController.SystemFiles;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The process-wide Application. Every member is used statically: controllers, services and
 * screens reach the application context, the storage folder and the lite limits through it.
 */
public class SuperViewMobileApp extends Application {

	/** Modbus function codes and their names, as offered for read (1..4) and write (5, 6) */
	public static final Map<Integer, String> MODBUS_COMMANDS_NAMES = new HashMap<Integer, String>();
	static {
		// Keys are the Modbus function codes. The values are the labels shown to the user.
		MODBUS_COMMANDS_NAMES.put(1, "01 - Read Coil Status");
		MODBUS_COMMANDS_NAMES.put(2, "02 - Read Input Status");
		MODBUS_COMMANDS_NAMES.put(3, "03 - Read Holding Registers");
		MODBUS_COMMANDS_NAMES.put(4, "04 - Read Input Registers");
		MODBUS_COMMANDS_NAMES.put(5, "05 - Force Single Coil");
		MODBUS_COMMANDS_NAMES.put(6, "06 - Preset Single Register");
	}

	/** Lite version limits, in force while the Pro version is not purchased */
	private static final int MAX_CONNECTIONS = 2;
	private static final int MAX_TAGS = 5;
	private static final int MAX_ALARMS = 4;
	private static final int MAX_FORMULAES = 2;
	private static final int MAX_SCREENS = 3;

	/**
	 * Set only in onCreate. Until then getContext returns null, and getApplicationFolderSD cannot
	 * run.
	 */
	private static Context context;
	/**
	 * volatile, so a value set on one thread is seen on the others without a lock.
	 */
	private static volatile boolean configurationWizardEnabled = false;

	/**
	 * Keeps the application context, creates the storage folder and the global properties file
	 * when missing, and installs the demo application when absent.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// This must come first, because getApplicationFolderSD reads context.
		context = getApplicationContext();
		try {
			// mkdirs returns false when the folder already exists, so the result is ignored.
			new File(getApplicationFolderSD()).mkdirs();
			// Created with an empty map only when missing. An existing Global.smd is never
			// overwritten.
			if (!new File(getApplicationFolderSD() + "Global.smd").exists()) {
				PersistenceController.savePropertiesFile(null, new HashMap<String, Object>(), SystemFiles.GLOBAL_PROPERTIES);
			}
			br.com.dalrovex.mobile.lite.classes.Application demo = DemoApplication.getApplication();
			// The demo is matched by name only, so any application already called by that name
			// stops it from being installed.
			if (!ApplicationController.getApplicationList().contains(demo.getName())) {
				ApplicationController.newApplication(demo.getName(), demo.getDescription(), "", "", false);
				PersistenceController.saveApplicationAsFile(demo);
			}
		} catch (Exception e) {
			// Any failure here is only logged and the process starts anyway. No context is passed,
			// since none is needed for logging.
			handleException(null, SuperViewMobileApp.class, e);
		}
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Logs an exception caught anywhere in the application. Never throws; the context may be null.
	 */
	public static void handleException(Context context, Class<?> source, Exception e) {
		// String.valueOf(e) gives the class name and message. A null source falls back to a fixed
		// tag.
		Log.e(source == null ? "SuperViewMobileApp" : source.getSimpleName(), String.valueOf(e), e);
	}

	/**
	 * The folder where the applications are kept, ending with a separator
	 */
	public static String getApplicationFolderSD() {
		File folder = context.getExternalFilesDir(null);
		folder.mkdirs();
		// The trailing "/" lets callers append a file name directly, as onCreate does with
		// "Global.smd".
		return folder.getAbsolutePath() + "/";
	}

	public static boolean isConfigurationWizardEnabled() {
		return configurationWizardEnabled;
	}

	public static void setConfigurationWizardEnabled(boolean enabled) {
		configurationWizardEnabled = enabled;
	}

	/**
	 * In-app purchase stand-in: no store is reached, so the Pro version is never purchased and the
	 * lite limits stay in force.
	 */
	public static boolean isVersionProPurchased() {
		return false;
	}

	public static int getMaxConnections() {
		// Integer.MAX_VALUE stands for no limit. Since isVersionProPurchased always returns false,
		// every getter returns its lite limit.
		return isVersionProPurchased() ? Integer.MAX_VALUE : MAX_CONNECTIONS;
	}

	public static int getMaxTags() {
		return isVersionProPurchased() ? Integer.MAX_VALUE : MAX_TAGS;
	}

	public static int getMaxAlarms() {
		return isVersionProPurchased() ? Integer.MAX_VALUE : MAX_ALARMS;
	}

	public static int getMaxFormulaes() {
		return isVersionProPurchased() ? Integer.MAX_VALUE : MAX_FORMULAES;
	}

	public static int getMaxScreens() {
		return isVersionProPurchased() ? Integer.MAX_VALUE : MAX_SCREENS;
	}
}
