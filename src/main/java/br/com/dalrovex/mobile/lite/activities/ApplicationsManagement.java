/*
 * Opens, creates, imports, exports and deletes applications through chains of dialogs. Each public
 * static action first shows a list, built by chooseApplication or onImport. A chosen item then
 * goes through askCredentials and finally to an ApplicationAction that calls
 * ApplicationController. Successful open, create and import go on to showControlPanel, and any
 * exception thrown by an action ends in showError. All dialogs are built on the static context set
 * in onCreate, so an instance must have been created before any static action runs.
 */
package br.com.dalrovex.mobile.lite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.controlpanel.ControlPanel;
import br.com.dalrovex.mobile.lite.components.ApplicationsManagementLayoutAdapter;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.util.PopupMessage;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Activity <code>ApplicationsManagement</code>: opens, creates, imports, exports and deletes
 * supervision applications
 */
public class ApplicationsManagement extends Activity {

	/** Valid for avoid NullPointer */
	private static Context context;

	/**
	 * @see Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Every static method reads this field, including the cast to Activity in
		// showControlPanel, so it has to hold the instance most recently created.
		context = this;
		setContentView(R.layout.control_panel);
		setTitle(getString(R.string.applications_management_title));
		// The same adapter class fills the top, middle and bottom containers of the control_panel
		// layout, with only the LayoutPosition differing.
		new ApplicationsManagementLayoutAdapter(this,
				ApplicationsManagementLayoutAdapter.LayoutPosition.TOP).getView((LinearLayout) findViewById(R.id.layout_top));
		new ApplicationsManagementLayoutAdapter(this,
				ApplicationsManagementLayoutAdapter.LayoutPosition.MIDDLE).getView((LinearLayout) findViewById(R.id.layout_middle));
		new ApplicationsManagementLayoutAdapter(this,
				ApplicationsManagementLayoutAdapter.LayoutPosition.BOTTOM).getView((LinearLayout) findViewById(R.id.layout_bottom));
	}

	/**
	 * Opens an application chosen in the list, after its login
	 */
	public static void onOpen() {
		// Because options is false, no statistics or log checkboxes are shown and the action
		// receives false for both.
		chooseApplication(R.string.applications_management_open_title, false, new ApplicationAction() {
			public void execute(String name, boolean statistics, boolean log, String user, String pass) throws Exception {
				// A failed login only shows a toast and leaves this screen open, while a
				// successful one moves to the control panel and finishes this activity.
				if (ApplicationController.login(user, pass, name)) {
					showControlPanel();
				} else {
					Toast.makeText(getContext(), R.string.error_invalid_login, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Creates an application and logs in to it
	 */
	public static void onCreate() {
		LinearLayout form = newForm();
		// Each field gets a fixed view id and a hint taken from the label resource; only the two
		// password fields mask their input.
		final EditText name = addField(form, R.id.edit_name, R.string.label_name, false);
		final EditText description = addField(form, R.id.edit_description, R.string.label_description, false);
		final EditText user = addField(form, R.id.edit_user, R.string.label_user, false);
		final EditText pass = addField(form, R.id.edit_pass, R.string.label_pass, true);
		final EditText passConfirm = addField(form, R.id.edit_pass_confirm, R.string.label_pass_confirm, true);
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(getContext().getString(R.string.applications_management_new_title));
		dialog.setView(form);
		dialog.setPositiveButton(getContext().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The passwords are compared before the controller is called. A mismatch
						// shows a toast and returns, and since the dialog has already closed on
						// the button press, the user must start over.
						if (!pass.getText().toString().equals(passConfirm.getText().toString())) {
							Toast.makeText(getContext(), R.string.password_not_equal, Toast.LENGTH_LONG).show();
							return;
						}
						try {
							// If the controller throws, showError displays the message and the
							// control panel is not opened.
							ApplicationController.newApplication(name.getText().toString(), description.getText().toString(),
									user.getText().toString(), pass.getText().toString(), true);
							showControlPanel();
						} catch (Exception e) {
							showError(e);
						}
					}
				});
		dialog.setNegativeButton(getContext().getString(R.string.cancel), null);
		dialog.show();
	}

	/**
	 * Imports an application file (.sma) or package (.smp) of the applications folder and logs in
	 * to it with the credentials given
	 */
	public static void onImport() {
		final String folder = SuperViewMobileApp.getApplicationFolderSD();
		// The match is case-sensitive, so "plant.sma" is listed but "PLANT.SMA" is not.
		String[] files = new File(folder).list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".sma") || name.endsWith(".smp");
			}
		});
		// The files array is passed both as names and as items, so the rows show bare file names.
		// The password hint is label_pass here, not label_pass_old.
		choose(R.string.applications_management_import_title, files, files, true, R.string.label_pass, new ApplicationAction() {
			public void execute(String file, boolean statistics, boolean log, String user, String pass) throws Exception {
				// The file name and its folder are passed separately; the folder already ends with
				// a separator.
				ApplicationController.importApplication(file, folder, statistics, log, user, pass);
				showControlPanel();
			}
		});
	}

	/**
	 * Exports an application into the applications folder and shows the file made
	 */
	public static void onExport() {
		chooseApplication(R.string.applications_management_export_title, true, new ApplicationAction() {
			public void execute(String name, boolean statistics, boolean log, String user, String pass) throws Exception {
				// Whatever exportApplication returns is shown as is in a popup.
				PopupMessage.show(getContext(), ApplicationController.exportApplication(name,
						SuperViewMobileApp.getApplicationFolderSD(), statistics, log, user, pass));
			}
		});
	}

	/**
	 * Removes an application, and its statistics and log if chosen
	 */
	public static void onDelete() {
		chooseApplication(R.string.applications_management_remove_title, true, new ApplicationAction() {
			public void execute(String name, boolean statistics, boolean log, String user, String pass) throws Exception {
				ApplicationController.removeApplication(name, statistics, log, user, pass);
			}
		});
	}

	/** What an action does with the chosen item, its options and credentials */
	private interface ApplicationAction {
		/**
		 * The item is an application name or a file name, depending on which list produced it.
		 */
		void execute(String item, boolean statistics, boolean log, String user, String pass) throws Exception;
	}

	/**
	 * Lists the applications with their descriptions for the action, which asks their password
	 */
	private static void chooseApplication(int title, boolean options, ApplicationAction action) {
		try {
			// Names and display rows are kept in parallel arrays. For example, "Demo" with
			// description "Sample" shows as the two-line row "Demo\nSample", but the action still
			// receives "Demo".
			String[] names = ApplicationController.getApplicationList().toArray(new String[0]);
			String[] items = new String[names.length];
			for (int i = 0; i < names.length; i++) {
				items[i] = names[i] + "\n" + ApplicationController.getApplicationDescription(names[i]);
			}
			choose(title, names, items, options, R.string.label_pass_old, action);
		} catch (Exception e) {
			// If the list or a description cannot be read, only the error is shown and no dialog
			// opens.
			showError(e);
		}
	}

	/**
	 * Lists the items; the chosen one asks for the statistics and log options (if options) and
	 * the credentials, then runs the action
	 */
	private static void choose(int title, final String[] names, String[] items, final boolean options,
			final int passLabel, final ApplicationAction action) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(getContext().getString(title));
		// The clicked index into items is used to index names, so both arrays must have the same
		// length and order.
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				askCredentials(names[which], options, passLabel, action);
			}
		});
		dialog.setNegativeButton(getContext().getString(R.string.cancel), null);
		dialog.show();
	}

	private static void askCredentials(final String item, boolean options, int passLabel, final ApplicationAction action) {
		LinearLayout form = newForm();
		final CheckBox statistics = new CheckBox(getContext());
		final CheckBox log = new CheckBox(getContext());
		// When options is false the checkboxes are still created but never added to the form, so
		// isChecked gives false for both.
		if (options) {
			statistics.setText(R.string.label_statistics);
			log.setText(R.string.label_log);
			form.addView(statistics);
			form.addView(log);
		}
		final EditText user = addField(form, R.id.edit_user, R.string.label_user, false);
		final EditText pass = addField(form, R.id.edit_pass, passLabel, true);
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(item);
		dialog.setView(form);
		dialog.setPositiveButton(getContext().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Exceptions from any action stop here and reach the user through
							// showError, not the caller.
							action.execute(item, statistics.isChecked(), log.isChecked(),
									user.getText().toString(), pass.getText().toString());
						} catch (Exception e) {
							showError(e);
						}
					}
				});
		dialog.setNegativeButton(getContext().getString(R.string.cancel), null);
		dialog.show();
	}

	private static LinearLayout newForm() {
		LinearLayout form = new LinearLayout(getContext());
		form.setOrientation(LinearLayout.VERTICAL);
		return form;
	}

	private static EditText addField(LinearLayout form, int id, int label, boolean password) {
		EditText field = new EditText(getContext());
		field.setId(id);
		field.setHint(label);
		field.setSingleLine();
		if (password) {
			// This combines the text class with the password variation so the typed characters are
			// masked.
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		form.addView(field);
		return field;
	}

	/**
	 * Shows what the controller refused
	 */
	private static void showError(Exception e) {
		// The message is shown to the user first, then the full exception is logged.
		Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		SuperViewMobileApp.handleException(getContext(), ApplicationsManagement.class, e);
	}

	/**
	 * Goes on to the logged application's control panel
	 */
	private static void showControlPanel() {
		// This starts ControlPanel and then finishes the current activity, so Back does not return
		// here.
		getContext().startActivity(new Intent(getContext(), ControlPanel.class));
		((Activity) getContext()).finish();
	}

	private static Context getContext() {
		return context;
	}
}
