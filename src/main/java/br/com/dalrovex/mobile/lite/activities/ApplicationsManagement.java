package br.com.dalrovex.mobile.lite.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.components.ApplicationsManagementLayoutAdapter;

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
		context = this;
		setContentView(R.layout.control_panel);
		setTitle(getString(R.string.applications_management_title));
		new ApplicationsManagementLayoutAdapter(this,
				ApplicationsManagementLayoutAdapter.LayoutPosition.TOP).getView((LinearLayout) findViewById(R.id.layout_top));
		new ApplicationsManagementLayoutAdapter(this,
				ApplicationsManagementLayoutAdapter.LayoutPosition.MIDDLE).getView((LinearLayout) findViewById(R.id.layout_middle));
		new ApplicationsManagementLayoutAdapter(this,
				ApplicationsManagementLayoutAdapter.LayoutPosition.BOTTOM).getView((LinearLayout) findViewById(R.id.layout_bottom));
	}

	public static void onOpen() {
	}

	public static void onCreate() {
	}

	public static void onImport() {
	}

	public static void onExport() {
	}

	public static void onDelete() {
	}

	private static Context getContext() {
		return context;
	}
}
