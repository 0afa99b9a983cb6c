package br.com.dalrovex.mobile.lite.activities.controlpanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.ApplicationsManagement;
import br.com.dalrovex.mobile.lite.activities.Splash;
import br.com.dalrovex.mobile.lite.activities.management.ConfigurationPanel;
import br.com.dalrovex.mobile.lite.activities.supervision.SupervisionPanel;
import br.com.dalrovex.mobile.lite.components.ControlPanelLayoutAdapter;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Activity <code>ControlPanel</code> with control panel of application
 * 
 */
public class ControlPanel extends Activity {

	/** Valid for avoid NullPointer */
	private static Context context;
	/** Configuration wizard automation step */
	private static ConfigurationWizardSteps wizardStep = ConfigurationWizardSteps.UNDEFINED;
	/** Controls and blocks user interaction */
	private static volatile boolean interactionBlocked = false;

	/**
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Close activity and avoid errors
		if (ApplicationController.getActiveApplication() == null) {
			// finish() does not return early, so the layout below is still built even when the
			// activity is closing.
			finish();
		}
		// Avoid NullPointer to context
		context = this;
		// Set layout to activity
		setContentView(R.layout.control_panel);
		setTitle(getString(R.string.control_panel_title));
		// All of this block is to laydout
		LinearLayout layoutTop = (LinearLayout) findViewById(R.id.layout_top);
		LinearLayout layoutMiddle = (LinearLayout) findViewById(R.id.layout_middle);
		LinearLayout layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
		// The adapters fill the three containers; the returned views are not used again in this
		// method.
		LinearLayout topView = (LinearLayout) new ControlPanelLayoutAdapter(this,
				ControlPanelLayoutAdapter.LayoutPosition.TOP).getView(layoutTop);
		LinearLayout middleView = (LinearLayout) new ControlPanelLayoutAdapter(this,
				ControlPanelLayoutAdapter.LayoutPosition.MIDDLE).getView(layoutMiddle);
		LinearLayout bottomView = (LinearLayout) new ControlPanelLayoutAdapter(this,
				ControlPanelLayoutAdapter.LayoutPosition.BOTTOM).getView(layoutBottom);
	}

	/**
	 * @see #startActivity(Intent)
	 * @see #finish()
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Stop any running supervision
		SupervisionManager.stopSupervision();
		// If application is closed
		if (ApplicationController.getActiveApplication() == null) {
			// The CLOSE extra tells Splash that the application was closed. Because this check
			// runs in onStart, it also covers returning to this panel after the active application
			// was logged off.
			Intent intent = new Intent(this, Splash.class);
			// Send information for a splash and displays
			// and application management
			intent.putExtra("CLOSE", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * @see SuperViewMobileApp#isConfigurationWizardEnabled()
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Execute step from configuration wizard
		if (SuperViewMobileApp.isConfigurationWizardEnabled()) {
			// This continues the wizard wherever wizardStep points. Steps that open another
			// activity rely on this call when the user comes back.
			performConfigurationWizardStep();
		}
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, including back, while the delayed wizard dialog is
		// pending.
		if (interactionBlocked) {
			return true;
		}
		// Close application if it user wants
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks for confirmation through onClose instead of finishing the activity.
			onClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @see android.app.Activity#dispatchTouchEvent(MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (interactionBlocked) {
			// Returning false without calling super drops the touch before any view sees it.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Close Application
	 */
	public static void onClose() {
		// This is static so that code holding no activity reference can trigger it. The dialog
		// uses the stored context.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(getContext().getString(
				R.string.control_panel_close_application_title));
		dialog.setMessage(getContext().getString(
				R.string.control_panel_close_application_message));
		dialog.setPositiveButton(getContext().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						closeApplication();
					}
				});
		dialog.setNegativeButton(getContext().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {

					}
				});
		dialog.show();
	}

	/**
	 * Transfers the flow for options menu
	 * 
	 * @see #showOptionsMenu()
	 */
	public static void onOptions() {
		showOptionsMenu();
	}

	/**
	 * Executes the step of automation wizard for configuration
	 * 
	 * @see #executeConfigurationWizard()
	 */
	public static void onConfigurationWizard() {
		executeConfigurationWizard();
	}

	/**
	 * Configure a application
	 * 
	 * @see #configureApplication()
	 */
	public static void onConfigureApplication() {
		configureApplication();
	}

	/**
	 * Introduce the application wizard step for introduction
	 * 
	 * @see #executeIntroductionWizard()
	 */
	public static void onIntroductionWizard() {
		executeIntroductionWizard();
	}

	/**
	 * Executes the application to supervise
	 * 
	 * @see #superviseApplication()
	 */
	public static void onExecuteApplication() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		// Not have internet connection
		if (!haveNetworkConnection()) {
			dialog.setTitle(getContext().getString(
					R.string.control_panel_execute_application_title));
			dialog.setMessage(getContext().getString(
					R.string.warning_connection_not_avaliable));
			dialog.setPositiveButton(getContext().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A positive-button listener receives BUTTON_POSITIVE, so only the
							// second check ever matches here.
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								return;
							}
							if (which == DialogInterface.BUTTON_POSITIVE) {
								superviseApplication();
							}
						}
					});
			dialog.setNegativeButton(getContext().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.show();
		}
		// has internet connection avaliable
		else {
			dialog.setTitle(getContext().getString(
					R.string.control_panel_execute_application_title));
			dialog.setMessage(getContext().getString(
					R.string.control_panel_execute_application_message));
			dialog.setPositiveButton(getContext().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_NEGATIVE) {
								return;
							}
							if (which == DialogInterface.BUTTON_POSITIVE) {
								superviseApplication();
							}
						}
					});
			dialog.setNegativeButton(getContext().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.show();
		}
	}

	/**
	 * Verify if a connection network is avaliable
	 * 
	 * @return <strong>true</strong> if internet connection is avaliable
	 */
	private static boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		// get infos about connection service
		ConnectivityManager connManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// get all connections
		NetworkInfo[] netInfo = connManager.getAllNetworkInfo();
		// Only networks whose type name is WIFI or MOBILE, ignoring case, count. Other types, such
		// as ethernet, are treated as having no connection.
		for (NetworkInfo ni : netInfo) {
			// is connected in wifi
			if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			// is connected in mobile
			if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
			}
		}
		// A connected WIFI or MOBILE network means true; otherwise the result is false.
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Get the context to application
	 * 
	 * @see #context
	 * @return <code>Context</code> to application
	 */
	private static Context getContext() {
		// This returns the last ControlPanel instance that ran onCreate. The static dialog and
		// navigation methods depend on it, so calling them before any onCreate would act on a null
		// context.
		return context;
	}

	/**
	 * Close a application
	 * 
	 * @see ApplicationsManagement
	 */
	private static void closeApplication() {
		// A logoff failure is reported but does not stop the navigation to ApplicationsManagement.
		try {
			// Close application
			ApplicationController.logoff();
		} catch (Exception e) {
			// Handle the exception
			SuperViewMobileApp.handleException(getContext(),
					ControlPanel.class, e);
		}
		// Steps for configuration wizard is undefined
		wizardStep = ConfigurationWizardSteps.UNDEFINED;
		// wizardStep is reset even when logoff threw, so the wizard never resumes after closing.
		// The next screen is started from the stored static context.
		getContext().startActivity(
				new Intent(getContext(), ApplicationsManagement.class));
	}

	/**
	 * Activate configuration wizard
	 * 
	 * @see #activateConfigurationWizard()
	 */
	private static void executeConfigurationWizard() {
		activateConfigurationWizard();
	}

	/**
	 * Configure application
	 * 
	 * @see ConfigurationPanel
	 * @see StatisticsService#setInformationValue(java.util.Map, boolean)
	 * @see StatisticsService.ApplicationStatistics#TIMESTAMP_LAST_CONFIGURATION
	 */
	private static void configureApplication() {
		getContext()
				.startActivity(
						new Intent(getContext(),
								ConfigurationPanel.class));
		try {
			// changes the value of statistics
			HashMap<StatisticsService.StatisticInformation, Object> statistics = new HashMap<StatisticsService.StatisticInformation, Object>();
			// The value stored is epoch milliseconds as a long, taken when ConfigurationPanel is
			// started, not when configuration finishes.
			statistics
					.put(StatisticsService.ApplicationStatistics.TIMESTAMP_LAST_CONFIGURATION,
							Calendar.getInstance().getTime().getTime());
			StatisticsService.setInformationValue(statistics, true);
		} catch (Exception e) {
			// Some exception
			SuperViewMobileApp.handleException(null, ControlPanel.class, e);
		}
	}

	/**
	 * Activate supervision panel and starts to supervise application.
	 * 
	 * @see SupervisionPanel
	 */
	private static void superviseApplication() {
		getContext().startActivity(
				new Intent(getContext(), SupervisionPanel.class));
		try {
			// changes the value of statistics
			HashMap<StatisticsService.StatisticInformation, Object> statistics = new HashMap<StatisticsService.StatisticInformation, Object>();
			// The value stored is epoch milliseconds, taken at the moment the supervision screen
			// is requested.
			statistics.put(StatisticsService.ApplicationStatistics.TIMESTAMP_LAST_SUPERVISION,
					Calendar.getInstance().getTime().getTime());
			StatisticsService.setInformationValue(statistics, true);
		} catch (Exception e) {
			// Some exception
			SuperViewMobileApp.handleException(null, ControlPanel.class, e);
		}
	}

	/**
	 * All of the step activate a configuration wizard and executes first steps
	 * 
	 * @see SuperViewMobileApp#setConfigurationWizardEnabled(boolean)
	 */
	private static void activateConfigurationWizard() {
		SuperViewMobileApp.setConfigurationWizardEnabled(true);
		// The wizard always restarts at the introduction, whatever step was stored before.
		setStepConfigurationWizard(ConfigurationWizardSteps.INTRODUCE_WIZARD
				.ordinal());
		performConfigurationWizardStep();
	}

	/**
	 * Stop the configuration wizard
	 * 
	 * @see SuperViewMobileApp#setConfigurationWizardEnabled(boolean)
	 */
	private static void deactiveConfigurationWizard() {
		SuperViewMobileApp.setConfigurationWizardEnabled(false);
		setStepConfigurationWizard(ConfigurationWizardSteps.UNDEFINED.ordinal());
		// With the step just set to UNDEFINED, this call falls into the default case and shows
		// nothing.
		performConfigurationWizardStep();
	}

	/**
	 * Set the step for configuration wizard
	 * 
	 * @param step
	 *            integer with step
	 * @see #wizardStep
	 * @see ConfigurationWizardSteps
	 */
	private static void setStepConfigurationWizard(int step) {
		// The int is an ordinal index into ConfigurationWizardSteps.values(), so callers pass
		// step.ordinal(); a value outside 0..3 throws ArrayIndexOutOfBoundsException. Reordering
		// the enum constants changes which step every ordinal means.
		wizardStep = ConfigurationWizardSteps.values()[step];
	}

	/**
	 * Step performs configuration wizard
	 * 
	 * @see #wizardStep
	 */
	private static void performConfigurationWizardStep() {
		// Steps are driven from onResume and from dialog buttons. UNDEFINED and any other value
		// fall through to the default case and do nothing.
		switch (wizardStep) {
		// Start step wizard
		case INTRODUCE_WIZARD:
			stepCWIntroduceWizard();
			break;
		// The user want to configure application
		case SHOW_CONFIGURATION_PANEL:
			stepCWConfigureApplication();
			break;
		// The user introduce the end of execution wizard
		case CLOSE_WIZARD:
			stepCWCloseWizard();
			break;
		default:
			break;
		}
	}

	/**
	 * Step last of configuration wizard
	 * 
	 * @see #deactiveConfigurationWizard()
	 */
	private static void stepCWCloseWizard() {
		// Creates a explanation information to user about closing the wizard
		String message = getContext().getString(
				R.string.configuration_wizard_control_panel_close);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getContext().getString(
				R.string.control_panel_configuration_wizard_title));
		builder.setMessage(message);
		// This dialog cannot be dismissed with back, so the only way out is OK, which turns the
		// wizard off.
		builder.setCancelable(false);
		builder.setPositiveButton(getContext().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						deactiveConfigurationWizard();
					}
				});
		builder.show();
		// The step is reset while the dialog is still open. A resume before the user presses OK
		// therefore runs no step again, and OK then disables the wizard.
		setStepConfigurationWizard(ConfigurationWizardSteps.UNDEFINED.ordinal());
	}

	/**
	 * First step of configuration wizard
	 * 
	 * @see #deactiveConfigurationWizard()
	 * @see #performConfigurationWizardStep()
	 */
	private static void stepCWIntroduceWizard() {
		// Creates a explanation information to user about introduction
		String message = getContext().getString(
				R.string.configuration_wizard_control_panel_introduction);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getContext().getString(
				R.string.control_panel_configuration_wizard_title));
		builder.setMessage(message);
		// This dialog can be cancelled. A cancel leaves the step at INTRODUCE_WIZARD and the
		// wizard enabled, so the next onResume shows this introduction again.
		builder.setCancelable(true);
		builder.setPositiveButton(getContext().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_CONFIGURATION_PANEL
								.ordinal());
						performConfigurationWizardStep();
					}
				});
		builder.setNeutralButton(getContext().getString(R.string.step),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD
								.ordinal());
						performConfigurationWizardStep();
					}
				});
		builder.setNegativeButton(getContext().getString(R.string.interrupt),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						dialog.dismiss();
						deactiveConfigurationWizard();
					}
				});
		builder.show();
	}

	/**
	 * Second step for configuration wizard
	 * 
	 * @see #configureApplication()
	 * @see #deactiveConfigurationWizard()
	 * @see #waitThenShows(int, Class, android.app.AlertDialog.Builder)
	 */
	private static void stepCWConfigureApplication() {
		// Creates a explanation information to user about configuration
		String message = getContext().getString(
				R.string.configuration_wizard_control_panel_configure);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getContext().getString(
				R.string.control_panel_configuration_wizard_title));
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(getContext().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						// The step is advanced to CLOSE_WIZARD before ConfigurationPanel is
						// opened. When this activity resumes with the wizard still enabled,
						// onResume runs the closing step.
						setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD
								.ordinal());
						configureApplication();
					}
				});
		builder.setNeutralButton(getContext().getString(R.string.step),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD
								.ordinal());
						performConfigurationWizardStep();
					}
				});
		builder.setNegativeButton(getContext().getString(R.string.interrupt),
				new DialogInterface.OnClickListener() {
					public void onClick(
							@SuppressWarnings("unused") DialogInterface dialog,
							@SuppressWarnings("unused") int which) {
						deactiveConfigurationWizard();
					}
				});
		// This step waits 1000 ms before its dialog appears and blocks all input meanwhile. The
		// other wizard steps show their dialogs at once.
		waitThenShows(1000, ControlPanel.class, builder);
	}

	/**
	 * Waits a time and shows the dialog
	 * 
	 * @param time
	 *            time in milliseconds
	 * @param source
	 *            source class for handle exception
	 * @param dialog
	 *            <code>AlertDialog.Builder</code> to show
	 * @see #interactionBlocked
	 * @see android.os.AsyncTask
	 * @see SuperViewMobileApp#handleException(android.content.Context, Class,
	 *      Exception)
	 */
	private static void waitThenShows(final int time, final Class<?> source,
			final AlertDialog.Builder dialog) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// avoid click in screen
				interactionBlocked = true;
				try {
					// An interrupted or failed sleep is only reported. The method still returns,
					// so the dialog is shown and interaction is unblocked either way.
					Thread.sleep(time);
				} catch (Exception e) {
					SuperViewMobileApp.handleException(null, source, e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// show a message for explanation step
				dialog.show();
				// enable interaction with screen
				interactionBlocked = false;
			}
		}.execute();
	}

	/**
	 * <i>Under construction</i>
	 */
	private static void executeIntroductionWizard() {

	}

	/**
	 * <i>Under construction</i>
	 */
	private static void showOptionsMenu() {

	}

	/**
	 * <code>ConfigurationWizardSteps</code> step of the wizard configuration
	 * 
	 */
	public enum ConfigurationWizardSteps {

		/** No step defined */
		UNDEFINED,
		/** Introduction of wizard */
		INTRODUCE_WIZARD,
		/** Configure the application step */
		SHOW_CONFIGURATION_PANEL,
		/** End of wizard configuration */
		CLOSE_WIZARD;
	}
}
