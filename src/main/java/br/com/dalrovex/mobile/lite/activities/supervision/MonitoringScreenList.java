/*
 * Lists the active application's enabled monitoring screens and opens a viewer for the one the
 * user taps. The list is rebuilt on every resume from ApplicationController, filtered by
 * isEnabled, and handed to MonitoringScreensListBuilder as the adapter. On a tap, the screen is
 * read back from the row view and passed to the matching visualization activity through that
 * activity's static setter. The setter is called before startActivity, so the screen is already
 * stored when the viewer starts.
 */
package br.com.dalrovex.mobile.lite.activities.supervision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.components.MonitoringScreensListBuilder;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;

import java.util.ArrayList;
import java.util.List;

public class MonitoringScreenList extends Activity implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.components_list);
		
		//hiding add button
		Button addButton = (Button) this.findViewById(R.id.button_add);
		// GONE rather than INVISIBLE also removes the button's space from the layout, because this
		// list only offers selection.
		addButton.setVisibility(Button.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		//binding components list
		ListView componentsList = (ListView) this.findViewById(R.id.list_components);		
		// Rebuilding here rather than in onCreate means that when the user returns from a viewer,
		// the list again reflects the current enabled flags.
		List<MonitoringScreen> screens = ApplicationController.getActiveApplication().getMonitoringScreens();
		List<MonitoringScreen> enabledScreens = new ArrayList<MonitoringScreen>();
		for(MonitoringScreen screen : screens) {
			if(screen.isEnabled())
				enabledScreens.add(screen);
		}
		MonitoringScreensListBuilder listBuilder = new MonitoringScreensListBuilder(this,enabledScreens);
		componentsList.setAdapter(listBuilder);
		
		//binding onItemClick event of the list to be able to launching the item visualization interface
		componentsList.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent visualizeIntent = null;
		
		//figuring out which type of component the user has selected
		MonitoringScreen selectedComponent = (MonitoringScreen) view.getTag();
		// Each branch picks the viewer class and hands it the screen statically, because the
		// Intent carries no extras.
		if(selectedComponent instanceof ListScreen) {
			visualizeIntent = new Intent(this,ListScreenVisualization.class);
			ListScreenVisualization.setMonitoringScreen(selectedComponent);
		} else if(selectedComponent instanceof ChartScreen) {
			visualizeIntent = new Intent(this,ChartScreenVisualization.class);			
			ChartScreenVisualization.setMonitoringScreen(selectedComponent);
		} else if(selectedComponent instanceof MapScreen) {
			visualizeIntent = new Intent(this,MapScreenVisualization.class);	
			MapScreenVisualization.setMonitoringScreen(selectedComponent);
		}
		
		startActivity(visualizeIntent);		
	}
}
