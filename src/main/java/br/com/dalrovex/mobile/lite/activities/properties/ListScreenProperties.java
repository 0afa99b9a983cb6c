package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties screen for a list screen: name, description and the tags, alarms and formulae it
 * shows.
 */
public class ListScreenProperties extends MonitoringScreenProperties
{
	public ListScreenProperties()
	{
		// Sem campo depois dos componentes, o foco volta ao nome
		super(true, true, true, R.id.edit_name, R.layout.list_screen_properties);
	}
	
	@Override
	protected void populateFields()
	{
		// Filled before the null check, so the choices are there for a new screen too.
		populateComponents();

		// Reset first, so a new screen starts with an empty list rather than the previous content.
		screenComponents = new ArrayList<MonitoringScreen.MonitoringComponent>();
		
		//Recupera o componente selecionado
		ListScreen listScreenSelected = (ListScreen) ComponentProperties.component;
		
		if (listScreenSelected == null) return;
		
		//Recupera as referências aos controles da tela
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editComponents = (TextView) findViewById(R.id.edit_components);
		
		//Atualiza cada campo com as informações do componente selecionado
		editName.setText(listScreenSelected.getName());
		editDescription.setText(listScreenSelected.getDescription());
		// The field shows the list's toString output.
		editComponents.setText(listScreenSelected.getComponents().toString());
		
		// Replaced by the selected screen's own list only after the fields are filled.
		this.screenComponents = listScreenSelected.getComponents();
	}

	@Override
	protected ApplicationComponent getNewComponent()
	{
		//Recupera as referências aos controles da tela
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		
		// The empty strings stay when a read fails.
		String newName = new String();
		String newDescription = new String();
		
		//Nome
		try {newName = editName.getText().toString();} catch (Exception e) {}
		
		//Descrição
		try {newDescription = editDescription.getText().toString();} catch (Exception e) {}
		
		//Componentes
		List<MonitoringComponent> newScreenComponents = getComponentsField();
		
		//Cria o novo componente e o retorna
		return new ListScreen(newName, newDescription, newScreenComponents);
	}
	
	/**
	 * Fixed example list for the configuration wizard; add and edit differ only in the name.
	 */
	@Override
	protected ApplicationComponent getComponentForWizard(boolean add)
	{
		// The example starts with no components.
		return new ListScreen(	this.getString(add ? R.string.configuration_wizard_screen_list_example_name : R.string.configuration_wizard_screen_list_example_name_edited),
								this.getString(R.string.configuration_wizard_screen_list_example_description),
								new ArrayList<MonitoringComponent>());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// O layout é definido pela superclasse
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.list_screen_properties_title));
	}
}
