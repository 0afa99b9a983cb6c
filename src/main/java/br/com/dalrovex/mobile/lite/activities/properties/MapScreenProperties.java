package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties screen for a map screen: name, description, the tags and alarms it places and its
 * refresh interval.
 */
public class MapScreenProperties extends MonitoringScreenProperties
{
	public MapScreenProperties()
	{
		// The refresh interval field follows the components, so it is passed where the list screen
		// passes the name.
		super(true, true, false, R.id.edit_refresh_interval, R.layout.map_screen_properties);
	}
	
	@Override
	protected void populateFields()
	{
		// Filled before the null check, so the choices are there for a new screen too.
		populateComponents();

		// Reset first, so a new screen starts with an empty list rather than the previous content.
		screenComponents = new ArrayList<MonitoringScreen.MonitoringComponent>();
		
		//Recupera o componente selecionado
		MapScreen mapScreenSelected = (MapScreen) ComponentProperties.component;
		
		if (mapScreenSelected == null) return;
		
		//Recupera as referências aos controles da tela
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editComponents = (TextView) findViewById(R.id.edit_components);
		TextView editRefreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		
		//Atualiza cada campo com as informações do componente selecionado
		editName.setText(mapScreenSelected.getName());
		editDescription.setText(mapScreenSelected.getDescription());
		editComponents.setText(mapScreenSelected.getComponents().toString());
		// The interval is shown as a whole number, as parseInt reads it back.
		editRefreshInterval.setText(Integer.toString(mapScreenSelected.getRefreshInterval()));
		
		this.screenComponents = mapScreenSelected.getComponents();
	}

	@Override
	protected ApplicationComponent getNewComponent()
	{
		//Recupera as referências aos controles da tela
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editRefreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		
		String newName = new String();
		String newDescription = new String();
		// Kept when the interval is empty or not an integer. For example "0.5" gives -1.
		int newRefreshInterval = -1;
		
		//Nome
		try {newName = editName.getText().toString();} catch (Exception e) {}
		
		//Descrição
		try {newDescription = editDescription.getText().toString();} catch (Exception e) {}
		
		//Componentes
		List<MonitoringComponent> newScreenComponents = getComponentsField();
		
		//Intervalo de atualização
		try {newRefreshInterval = Integer.parseInt(editRefreshInterval.getText().toString());} catch (Exception e) {}
		
		//Cria o novo componente e o retorna
		return new MapScreen(newName, newDescription, newScreenComponents, newRefreshInterval);
	}
	
	/**
	 * Fixed example map for the configuration wizard; add and edit differ only in the name.
	 */
	@Override
	protected ApplicationComponent getComponentForWizard(boolean add)
	{
		// Add and edit differ only in the name. There are no components and the interval is fixed
		// at 1.
		return new MapScreen(	this.getString(add ? R.string.configuration_wizard_screen_map_example_name : R.string.configuration_wizard_screen_map_example_name_edited),
								this.getString(R.string.configuration_wizard_screen_map_example_description),
								new ArrayList<MonitoringComponent>(),
								1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// O layout é definido pela superclasse
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.map_screen_properties_title));
	}
}
