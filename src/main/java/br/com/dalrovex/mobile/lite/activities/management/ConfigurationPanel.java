/*
 * Shows the configuration panel, which builds three adapter-filled regions and sends the user to
 * management screens for connections, tags, alarms, formulas, monitoring screens and application
 * properties. Component screens are reached by storing a component class in ComponentsManagement
 * and then starting that activity from a statically held context. An optional wizard keeps its
 * current step in a static field that persists across activity instances. onResume runs the stored
 * step, and each step's dialog stores the following step before it opens a screen or runs that
 * step, so coming back to the panel continues the sequence. While a delayed step dialog is
 * pending, a shared volatile flag causes key and touch input to be refused. Leaving with back
 * opens the control panel and records the time spent since the panel was first created.
 */
package br.com.dalrovex.mobile.lite.activities.management;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.activities.properties.ApplicationProperties;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.components.ConfigurationPanelLayoutAdapter;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Every member except the Android callbacks is static, so the wizard step, the session start time
 * and the context outlive any single instance and are shared with the anonymous dialog listeners.
 */
public class ConfigurationPanel
    extends Activity {

    /** Global information for use throughout the class. */
    private static Context context;

    /**
     * Marks when the current configuration session began; onCreate sets it only when it is null
     * and back clears it, so recreating the activity, for example after returning from a
     * management screen, keeps the original start.
     */
    private static Date configurationStartTimestamp;

    /** Indicates if a wizard is in the process of presentation. */
    protected static volatile boolean interactionBlocked;

    /** Indicates the configuration wizard step. */
    private static ConfigurationWizardSteps wizardStep = ConfigurationWizardSteps.UNDEFINED;



    /**
     * Executed when Activity is created.
     */
    @Override
    protected void onCreate(
        Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before anything else uses it, because getContext and every wizard dialog read
        // this field; it always refers to the most recently created panel.
        context = this;

        // Keeps an existing session start, so only the first creation after back() begins a new
        // timing period.
        if (configurationStartTimestamp == null) {
            configurationStartTimestamp = Calendar.getInstance().getTime();
        }

        setContentView(R.layout.configuration_panel);
        setTitle(getString(R.string.configuration_panel_title));

        // Each region container is looked up from the layout that was just set and is handed to
        // its adapter below.
        LinearLayout containerTop = (LinearLayout) this.findViewById(R.id.layout_top);
        LinearLayout containerMiddle = (LinearLayout) this.findViewById(R.id.layout_middle);
        LinearLayout containerBottom = (LinearLayout) this.findViewById(R.id.layout_bottom);

        // One adapter per region, each given the position of the region whose container it
        // receives.
        ConfigurationPanelLayoutAdapter configurationPanelTopAdapter =
            new ConfigurationPanelLayoutAdapter(this, ConfigurationPanelLayoutAdapter.LayoutPosition.TOP);
        ConfigurationPanelLayoutAdapter configurationPanelMiddleAdapter =
            new ConfigurationPanelLayoutAdapter(this, ConfigurationPanelLayoutAdapter.LayoutPosition.MIDDLE);
        ConfigurationPanelLayoutAdapter configurationPanelBottomAdapter =
            new ConfigurationPanelLayoutAdapter(this, ConfigurationPanelLayoutAdapter.LayoutPosition.BOTTOM);

        // The returned layouts are not used further in this class; only the getView calls on the
        // containers matter here.
        @SuppressWarnings("unused")
        LinearLayout layoutTop = (LinearLayout) configurationPanelTopAdapter.getView(containerTop);
        @SuppressWarnings("unused")
        LinearLayout layoutMiddle = (LinearLayout) configurationPanelMiddleAdapter.getView(containerMiddle);
        @SuppressWarnings("unused")
        LinearLayout layoutBottom = (LinearLayout) configurationPanelBottomAdapter.getView(containerBottom);

    }

    /**
     * Executed when the Activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Supervision is stopped every time the panel becomes visible, including when the user
        // returns from a management screen.
        SupervisionManager.stopSupervision();
    }

    /**
     * Executed when set an existing Activity to be interacted with the user.
     * <p>
     * Support the display of the wizard.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // With no active application the panel closes, and no wizard step is shown on it.
        if (ApplicationController.getActiveApplication() == null) {
            finish();
            return;
        }

        // Resume drives the wizard: after a step's OK button opens a management screen, returning
        // here runs performConfigurationWizardStep with the step that button already stored.
        if (SuperViewMobileApp.isConfigurationWizardEnabled()) {
            // Only a fresh wizard starts at the introduction; any other stored step is continued
            // as it is, for example SHOW_ALARMS_PANEL after the user leaves the tags screen.
            if (wizardStep == ConfigurationWizardSteps.UNDEFINED) {
                wizardStep = ConfigurationWizardSteps.INTRODUCE_WIZARD;
            }
            performConfigurationWizardStep();
        }

    }


    /**
     * Starts management of the connections running on an Intent.
     */
    public static void onManageConnections() {
        // The public onManage entry points are static and only forward to the private show
        // helpers, so they depend on a panel having been created first to set the context.
        showConnectionsManagementScreen();
    }

    /**
     * Starts the management of tags by an Intent.
     */
    public static void onManageTags() {
        showTagsManagementScreen();
    }

    /**
     * Starts the management of alarms by an Intent.
     */
    public static void onManageAlarms() {
        showAlarmsManagementScreen();
    }

    /**
     * Starts the management of formula by an Intent.
     */
    public static void onManageFormulaes() {
        showFormulaesManagementScreen();
    }

    /**
     * Starts the management of monitoring screens by an Intent.
     */
    public static void onManageMonitoringScreens() {
        showScreensManagementScreen();
    }

    /**
     * Starts the management of app by an Intent.
     */
    @SuppressWarnings("unused")
    public static void onManageApplication() {
        showApplicationManagementScreen();
    }

    /**
     * Starts management connections running on an Intent.
     */
    private static void showConnectionsManagementScreen() {
        // The Intent started below carries no extras, so the component to manage is passed through
        // this static setter, and it must be called before the activity starts.
        ComponentsManagement.setComponentClass(Connection.class);
        showComponentsManagementScreen();
    }

    /**
     * Starts management tags running on an Intent.
     */
    private static void showTagsManagementScreen() {
        ComponentsManagement.setComponentClass(Tag.class);
        showComponentsManagementScreen();
    }

    /**
     * Starts management alarms running on an Intent.
     */
    private static void showAlarmsManagementScreen() {
        ComponentsManagement.setComponentClass(Alarm.class);
        showComponentsManagementScreen();
    }

    /**
     * Starts management formulaes running on an Intent.
     */
    private static void showFormulaesManagementScreen() {
        ComponentsManagement.setComponentClass(Formulae.class);
        showComponentsManagementScreen();
    }

    /**
     * Starts management of monitoring screens running on an Intent.
     */
    private static void showScreensManagementScreen() {
        ComponentsManagement.setComponentClass(MonitoringScreen.class);
        showComponentsManagementScreen();
    }

    /**
     * Starts management of the application properties running on an Intent.
     */
    private static void showApplicationManagementScreen() {
        // Application properties use their own activity instead of going through
        // ComponentsManagement.
        Intent intent = new Intent(getContext(), ApplicationProperties.class);
        getContext().startActivity(intent);
    }

    /**
     * Starts management of components running on an Intent.
     */
    private static void showComponentsManagementScreen() {
        // Shared by the five component helpers; which screen the user sees depends on the class
        // set just before this call.
        Intent intent = new Intent(getContext(), ComponentsManagement.class);
        getContext().startActivity(intent);
    }

    /**
     * Executed when you press on a hardware button device.
     *
     * @param keyCode Code of pressed key
     * @param event Key List Event
     *
     * @return true if the event is processed, false otherwise.
     */
    @Override
    public boolean onKeyDown(
            int keyCode,
            KeyEvent event) {

        // While a delayed wizard dialog is pending, keys are refused without calling back() or the
        // superclass.
        if (interactionBlocked) {
            return false;
        }

        // Back does not finish this activity directly; it goes through back(), which opens the
        // control panel and records the session time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Executed when you touch on a screen device.
     * <p>
     * Not allowed for some of the wizard steps.
     *
     * @param event The motion event starts one of the motion events:
     * Touch screen, Send by trackball, Mouse events or
     * Send by other input devices.
     *
     * @return true if the event is processed, false otherwise.
     */
    @Override
    public boolean dispatchTouchEvent(
        MotionEvent event) {

        // Returning false drops every touch while the flag is set, so the user cannot open another
        // screen between a step being scheduled and its dialog appearing.
        if (interactionBlocked) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Back to previous management panel by an Intent.
     */
    private static void back() {
        // The control panel is started from the stored context, and this activity is not finished
        // here.
        Intent intent = new Intent(getContext(), ControlPanel.class);
        getContext().startActivity(intent);

        try {
            // Adds the elapsed milliseconds of this session; for example, a start at 10,000 ms and
            // a back press at 70,000 ms add 60,000 to CONFIGURATION_TIME. Any exception goes to
            // the application's handler, so leaving still completes.
            StatisticsService.incrementInformationValue(StatisticsService.ApplicationStatistics.CONFIGURATION_TIME,
                (Calendar.getInstance().getTime().getTime() - configurationStartTimestamp.getTime()),
                true);
        } catch (Exception e) {
            SuperViewMobileApp.handleException(null, ConfigurationPanel.class, e);
        }
        // Cleared after recording so the next onCreate starts a new session instead of counting
        // the same time span again.
        configurationStartTimestamp = null;
    }

    /**
     * Returns the application context.
     *
     * @return The context of the application.
     */
    private static Context getContext() {
        // Returns the last panel instance set in onCreate, which the static methods use to start
        // activities, read strings and build dialogs.
        return ConfigurationPanel.context;
    }


    /**
     * Disables the display of configuration wizard.
     */
    private static void deactiveConfigurationWizard() {

        // The persistent flag is turned off first so later onResume calls skip the wizard;
        // resetting to UNDEFINED then makes the following performConfigurationWizardStep do
        // nothing, because no case handles that value.
        SuperViewMobileApp.setConfigurationWizardEnabled(false);
        setStepConfigurationWizard(ConfigurationWizardSteps.UNDEFINED.ordinal());
        performConfigurationWizardStep();
    }

    /**
     * Changes the step of wizard internal configuration.
     * @param step New configuration wizard step
     */
    private static void setStepConfigurationWizard(
            int step) {
        // Steps arrive as ordinals and are turned back into constants by array index, so the
        // enum's declaration order is the wizard's numbering. A value outside 0 to 8 throws
        // ArrayIndexOutOfBoundsException; for example, SHOW_TAGS_PANEL.ordinal() is 3.
        wizardStep = ConfigurationWizardSteps.values()[step];
    }

    /**
     * Performs the current configuration of the configuration wizard step.
     */
    @SuppressWarnings("incomplete-switch")
    private static void performConfigurationWizardStep() {

        // UNDEFINED has no case and passes through without effect, which is how deactivation ends
        // the sequence.
        switch (wizardStep) {
            case INTRODUCE_WIZARD:
                stepCWIntroduceWizard();
                break;
            case SHOW_CONNECTIONS_PANEL:
                stepCWConfigureConnections();
                break;
            case SHOW_TAGS_PANEL:
                stepCWConfigureTags();
                break;
            case SHOW_ALARMS_PANEL:
                stepCWConfigureAlarms();
                break;
            case SHOW_FORMULAE_PANEL:
                stepCWConfigureFormulaes();
                break;
            case SHOW_SCREENS_PANEL:
                stepCWConfigureScreens();
                break;
            case SHOW_APPLICATION_PANEL:
                stepCWConfigureApplication();
                break;
            case CLOSE_WIZARD:
                stepCWCloseWizard();
                break;
        }
    }

    /**
     * Configuration wizard step to the connections.
     */
    private static void stepCWConfigureConnections() {

        // Each panel step builds the same three-button dialog: OK stores the following step and
        // opens this panel's management screen, the step button stores that step and runs it at
        // once, and interrupt disables the wizard.
        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_connections);
        // Built from the static context, so the dialog belongs to the most recently created panel.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        dialog.setCancelable(true);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The next step is stored before the screen opens, so when the user returns,
                    // onResume shows the tags step rather than repeating this one.
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_TAGS_PANEL.ordinal());
                    showConnectionsManagementScreen();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_TAGS_PANEL.ordinal());
                    // Skipping runs the next step immediately, and that step shows its own dialog
                    // after another delay.
                    performConfigurationWizardStep();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        // Shown after 1000 ms, and panel input is blocked during that wait.
        waitThenShows(1000, ConfigurationPanel.class, dialog);
    }

    /**
     * Configuration step by wizard tags.
     */
    private static void stepCWConfigureTags() {

        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_tags);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        dialog.setCancelable(true);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Tags are followed by alarms whether the user opens the tag screen or skips
                    // it.
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_ALARMS_PANEL.ordinal());
                    showTagsManagementScreen();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_ALARMS_PANEL.ordinal());
                    performConfigurationWizardStep();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        waitThenShows(1000, ConfigurationPanel.class, dialog);
    }

    /**
     * Configuration step by wizard alarms.
     */
    private static void stepCWConfigureAlarms() {

        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_alarms);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        dialog.setCancelable(true);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Alarms lead to formulas on both the OK path and the skip path.
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_FORMULAE_PANEL.ordinal());
                    showAlarmsManagementScreen();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_FORMULAE_PANEL.ordinal());
                    performConfigurationWizardStep();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        waitThenShows(1000, ConfigurationPanel.class, dialog);
    }

    /**
     * Configuration step by wizard formulaes.
     */
    private static void stepCWConfigureFormulaes() {

        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_formulaes);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        dialog.setCancelable(true);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Formulas lead to monitoring screens on both paths.
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_SCREENS_PANEL.ordinal());
                    showFormulaesManagementScreen();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_SCREENS_PANEL.ordinal());
                    performConfigurationWizardStep();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        waitThenShows(1000, ConfigurationPanel.class, dialog);
    }

    /**
     * Configuration step by wizard screens.
     */
    private static void stepCWConfigureScreens() {

        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_screens);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        dialog.setCancelable(true);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Monitoring screens lead to the application step, the last panel step before
                    // closing.
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_APPLICATION_PANEL.ordinal());
                    showScreensManagementScreen();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_APPLICATION_PANEL.ordinal());
                    performConfigurationWizardStep();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        waitThenShows(1000, ConfigurationPanel.class, dialog);
    }

    /**
     * Configuration step by wizard application.
     */
    private static void stepCWConfigureApplication() {

        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_application);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        dialog.setCancelable(true);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // After the application properties screen the stored step is CLOSE_WIZARD, so
                    // returning to the panel shows the closing dialog.
                    setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD.ordinal());
                    showApplicationManagementScreen();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD.ordinal());
                    performConfigurationWizardStep();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        waitThenShows(1000, ConfigurationPanel.class, dialog);
    }

    /**
     * Configuration step wizard final wizard.
     */
    private static void stepCWCloseWizard() {

        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_close);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        // Unlike the other steps, this dialog cannot be dismissed by cancelling, so the user has
        // to choose one of its buttons.
        dialog.setCancelable(false);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // OK and interrupt end the wizard in the same way.
                    deactiveConfigurationWizard();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // This button leaves for the control panel through back() without calling
                    // deactiveConfigurationWizard. The wizard therefore stays enabled with the
                    // step still at CLOSE_WIZARD, and the closing dialog appears again the next
                    // time the panel resumes.
                    back();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        waitThenShows(1000, ConfigurationPanel.class, dialog);
    }

    /**
     * Configuration wizard introductory step.
     */
    private static void stepCWIntroduceWizard() {

        String text = getContext().getString(R.string.configuration_wizard_configuration_panel_introduce);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getContext().getString(R.string.control_panel_configuration_wizard_title));
        dialog.setMessage(text);
        dialog.setCancelable(true);

        dialog.setPositiveButton(getContext().getString(R.string.ok),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // From the introduction, OK moves to the connections step without opening a
                    // screen first, while the step button jumps straight to the closing dialog.
                    setStepConfigurationWizard(ConfigurationWizardSteps.SHOW_CONNECTIONS_PANEL.ordinal());
                    performConfigurationWizardStep();
                }
        });

        dialog.setNeutralButton(getContext().getString(R.string.step),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setStepConfigurationWizard(ConfigurationWizardSteps.CLOSE_WIZARD.ordinal());
                    performConfigurationWizardStep();
                }
        });

        dialog.setNegativeButton(getContext().getString(R.string.interrupt),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    deactiveConfigurationWizard();
                }
        });
        // The introduction appears at once without the waitThenShows delay, so input is not
        // blocked while it is shown.
        dialog.show();
    }

    /**
     * Enables the display of the dialog away from a specified time,
     * allowing to complete the presentation of an other Activity.
     *
     * @param time waiting time
     * @param source Source class
     * @param dialog Ready dialog box
     */
    private static void waitThenShows(
            final int time,
            final Class<?> source,
            final AlertDialog.Builder dialog) {

        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so the wait does not freeze the interface and the dialog is still shown from the main
        // thread.
        new AsyncTask<Void, Void, Void>() {

            /* (non-Javadoc)
             * @see android.os.AsyncTask#doInBackground(Params[])
             */
            @Override
            protected Void doInBackground(
                    Void... params) {
                // The flag is raised on the worker thread, and because it is volatile the main
                // thread's key and touch handlers see the change.
                interactionBlocked = true;
                try {
                    // If the sleep is interrupted, the exception is reported and the dialog is
                    // still shown afterwards.
                    Thread.sleep(time);
                }
                catch (Exception e) {
                    SuperViewMobileApp.handleException(null, source, e);
                }
                return null;
            }

            /* (non-Javadoc)
             * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
             */
            @Override
            protected void onPostExecute(
                    Void result) {
                // The dialog is shown before the flag is lowered, so no input is accepted in the
                // gap before it appears.
                dialog.show();
                interactionBlocked = false;
            }

        }.execute();
    }

    /** Constants that indicate the configuration steps wizard. */
    public enum ConfigurationWizardSteps
    {
        /**
         * UNDEFINED must stay first because it is the initial value, the reset value and the only
         * constant without a switch case. Inserting or reordering constants changes the ordinals
         * that setStepConfigurationWizard relies on.
         */
        UNDEFINED,
        INTRODUCE_WIZARD,
        SHOW_CONNECTIONS_PANEL,
        SHOW_TAGS_PANEL,
        SHOW_ALARMS_PANEL,
        SHOW_FORMULAE_PANEL,
        SHOW_SCREENS_PANEL,
        SHOW_APPLICATION_PANEL,
        CLOSE_WIZARD
    }

}
