/*
 * Edits a chart screen's properties: populateFields copies the ChartScreen held in
 * ComponentProperties.component into the form, getNewComponent parses the form back into a new
 * ChartScreen, and getComponentForWizard returns fixed examples for the configuration wizard. The
 * eight colour and eight thickness fields are looked up by id again in each method rather than
 * kept in fields. Gaining focus on a colour field opens a ColorPickerDialog, and colorChanged
 * writes the picked value into the field whose index onFocusChange stored in colorFieldIndex, so
 * onFocusChange must run before colorChanged. onCreate sets the line-type spinner's adapter, which
 * populateFields needs in place before it selects a position.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen.LineTypes;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen.MonitoringComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.util.ColorPickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the colour picker's listener, so every picked colour comes back through
 * colorChanged on this same screen.
 */
public class ChartScreenProperties extends MonitoringScreenProperties implements ColorPickerDialog.OnColorChangedListener
{
	/**
	 * Index, from 0 to 7, of the colour field that last gained focus; onFocusChange sets it and
	 * colorChanged reads it to know which field gets the picked colour.
	 */
	private int colorFieldIndex;

	public ChartScreenProperties()
	{
		// The layout passed here must contain every id looked up in this class, because the
		// lookups cast and use their results without a null check.
		super(true, false, true, R.id.edit_refresh_interval, R.layout.chart_screen_properties);
	}
	
	@Override
	protected void populateFields()
	{
		// Runs before the null check below, so it happens even when no component is selected.
		populateComponents();

		// Starts from an empty list so that, when no component is selected, screenComponents holds
		// nothing rather than a list left from a previous screen.
		screenComponents = new ArrayList<MonitoringScreen.MonitoringComponent>();
				
		//Recupera o componente selecionado
		ChartScreen chartScreenSelected = (ChartScreen) ComponentProperties.component;
		
		// A null component leaves every field at its layout default and screenComponents empty.
		if (chartScreenSelected == null) return;
		
		//Recupera as referências aos controles da tela
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editComponents = (TextView) findViewById(R.id.edit_components);
		
		List<TextView> lineColorFields = new ArrayList<TextView>();
		lineColorFields.add((TextView) findViewById(R.id.edit_component_1_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_2_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_3_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_4_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_5_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_6_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_7_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_8_color));
		
		List<TextView> lineThicknessFields = new ArrayList<TextView>();
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_1_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_2_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_3_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_4_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_5_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_6_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_7_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_8_thickness));
		
		Spinner comboLineType = (Spinner) findViewById(R.id.combo_line_type);
		CheckBox checkValueValue = (CheckBox) findViewById(R.id.check_value_value);
		TextView editRefreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		TextView editVisualizationInterval = (TextView) findViewById(R.id.edit_visualization_interval);
		
		//Atualiza cada campo com as informações do componente selecionado
		editName.setText(chartScreenSelected.getName());
		editDescription.setText(chartScreenSelected.getDescription());
		// getNewComponent parses this text back by dropping the first and last characters,
		// splitting on ", " and then on " - ", so the text written here and that parsing must stay
		// in step.
		editComponents.setText(chartScreenSelected.getComponents().toString());
		
		// Reads indexes 0 to 7 of the component's colour list, so that list needs at least eight
		// entries; the same holds for the thickness list below.
		for (int i = 0; i < lineColorFields.size(); i++)
			lineColorFields.get(i).setText(chartScreenSelected.getLinesColors().get(i).toString());
		
		for (int i = 0; i < lineThicknessFields.size(); i++)
			lineThicknessFields.get(i).setText(chartScreenSelected.getLinesThickness().get(i).toString());
				
		// The enum ordinal is used as the spinner position, so the order of LineTypes must match
		// the order of the three labels set in onCreate.
		comboLineType.setSelection(chartScreenSelected.getLineType().ordinal());
		checkValueValue.setChecked(chartScreenSelected.isValueValue());
		editRefreshInterval.setText(Integer.toString(chartScreenSelected.getRefreshInterval()));
		editVisualizationInterval.setText(Integer.toString(chartScreenSelected.getVisualizationInterval()));
		
		// From here screenComponents refers to the component's own list object.
		this.screenComponents = chartScreenSelected.getComponents();
	}

	/**
	 * Builds a ChartScreen from the form; each field is read in its own try block, so a blank or
	 * malformed field keeps its default (colour 0, thickness 1, SIMPLE, interval -1) while the
	 * other fields are still read.
	 */
	@Override
	protected ApplicationComponent getNewComponent()
	{
		//Recupera as referências aos controles da tela
		TextView editName = (TextView) findViewById(R.id.edit_name);
		TextView editDescription = (TextView) findViewById(R.id.edit_description);
		TextView editComponents = (TextView) findViewById(R.id.edit_components);
				
		List<TextView> lineColorFields = new ArrayList<TextView>();
		lineColorFields.add((TextView) findViewById(R.id.edit_component_1_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_2_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_3_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_4_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_5_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_6_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_7_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_8_color));
				
		List<TextView> lineThicknessFields = new ArrayList<TextView>();
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_1_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_2_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_3_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_4_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_5_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_6_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_7_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_8_thickness));
		
		Spinner comboLineType = (Spinner) findViewById(R.id.combo_line_type);
		CheckBox checkValueValue = (CheckBox) findViewById(R.id.check_value_value);
		TextView editRefreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		TextView editVisualizationInterval = (TextView) findViewById(R.id.edit_visualization_interval);
		
		//Inicializa praticamente todos os atributos do componente a ser criado,
		//para, em caso de falha na validação de um determinado campo,
		//os demais campos tenham atribuídos valores válidos
		String newName = new String();
		String newDescription = new String();
		List<MonitoringComponent> newScreenComponents = new ArrayList<MonitoringComponent>();
		List<Integer> newLinesColors = new ArrayList<Integer>();
		// Sized from the field count (eight) so the set calls below, which replace entries by
		// index, never go past the end of the list.
		for (int i = 0; i < lineColorFields.size(); i++) newLinesColors.add(0);
		List<Integer> newLinesThickness = new ArrayList<Integer>();
		for (int i = 0; i < lineThicknessFields.size(); i++) newLinesThickness.add(1);
		LineTypes newLineType = LineTypes.SIMPLE;
		// -1 stays in place when the text is not a number, and is handed to ChartScreen as it is.
		int newRefreshInterval = -1;
		int newVisualizationInterval = -1;
		boolean newValueValue = false;
				
		//Recupera os campos da tela, formata-os convenientemente e atribui os valores a atributos locais,
		//mas antes, para cada um, verifica se ele foi informado e, se for o caso, se está no formato correto.
		
		//Nome
		try {newName = editName.getText().toString();} catch (Exception e) {}
		
		//Descrição
		try {newDescription = editDescription.getText().toString();} catch (Exception e) {}
		
		//Componentes
		try
		{
			String components = editComponents.getText().toString();
			// Drops the first and last characters; for example "[PhysicalTag - T1, Formulae - F2]"
			// becomes "PhysicalTag - T1, Formulae - F2". Empty text makes substring(1, -1) throw
			// and "[]" leaves "", whose single item has no " - ", so both end in the catch with an
			// empty component list.
			components = components.substring(1, components.length()-1);
			
			// All items share one try block, so a malformed item stops the loop: items added
			// before it are kept and the ones after it are lost.
			String[] componentItems = components.split(", ");
			
			for (String componentItem : componentItems)
			{
				// The type comes before the first " - " and the name after it; with "Formulae - A
				// - B" the name would be only "A", the text between the first and second
				// separators.
				String componentName = componentItem.split(" - ")[1];
				String componentType = componentItem.split(" - ")[0];
				
				// A type the chart does not draw (a timestamp tag, say) is skipped.
				Class<? extends ApplicationComponent> monitoredComponentClass = null;
				
				// Types are matched against the classes' simple names, so the type text must hold
				// exactly the simple class name.
				if (componentType.equals(PhysicalTag.class.getSimpleName()))
					monitoredComponentClass = PhysicalTag.class;
				else if (componentType.equals(ConstantTag.class.getSimpleName()))
					monitoredComponentClass = ConstantTag.class;
				else if (componentType.equals(Formulae.class.getSimpleName()))
					monitoredComponentClass = Formulae.class;
				else
					continue;
				
				newScreenComponents.add(new MonitoringComponent(componentName, monitoredComponentClass));
			}
		} catch (Exception e) {}
		
		//Cores
		try
		{
			// All eight colours share one try block: if field 4 (index 3) is not a number, indexes
			// 0 to 2 keep their parsed values and indexes 3 to 7 stay 0.
			newLinesColors.set(0, Integer.parseInt(lineColorFields.get(0).getText().toString()));
			newLinesColors.set(1, Integer.parseInt(lineColorFields.get(1).getText().toString()));
			newLinesColors.set(2, Integer.parseInt(lineColorFields.get(2).getText().toString()));
			newLinesColors.set(3, Integer.parseInt(lineColorFields.get(3).getText().toString()));
			newLinesColors.set(4, Integer.parseInt(lineColorFields.get(4).getText().toString()));
			newLinesColors.set(5, Integer.parseInt(lineColorFields.get(5).getText().toString()));
			newLinesColors.set(6, Integer.parseInt(lineColorFields.get(6).getText().toString()));
			newLinesColors.set(7, Integer.parseInt(lineColorFields.get(7).getText().toString()));
		} catch (Exception e) {}
		
		//Espessura das linhas
		try
		{
			// Same rule as the colours: the first field that does not parse leaves itself and
			// every later thickness at 1.
			newLinesThickness.set(0, Integer.parseInt(lineThicknessFields.get(0).getText().toString()));
			newLinesThickness.set(1, Integer.parseInt(lineThicknessFields.get(1).getText().toString()));
			newLinesThickness.set(2, Integer.parseInt(lineThicknessFields.get(2).getText().toString()));
			newLinesThickness.set(3, Integer.parseInt(lineThicknessFields.get(3).getText().toString()));
			newLinesThickness.set(4, Integer.parseInt(lineThicknessFields.get(4).getText().toString()));
			newLinesThickness.set(5, Integer.parseInt(lineThicknessFields.get(5).getText().toString()));
			newLinesThickness.set(6, Integer.parseInt(lineThicknessFields.get(6).getText().toString()));
			newLinesThickness.set(7, Integer.parseInt(lineThicknessFields.get(7).getText().toString()));
		} catch (Exception e) {}
		
		//Tipo da linha
		try {newLineType = ChartScreen.LineTypes.values()[comboLineType.getSelectedItemPosition()];} catch (Exception e) {}
		
		//Valor dos valores
		try {newValueValue = checkValueValue.isChecked();} catch (Exception e) {}
						
		//Intervalo de atualização
		try {newRefreshInterval = Integer.parseInt(editRefreshInterval.getText().toString());} catch (Exception e) {}
		
		//Intervalo de visualização
		try {newVisualizationInterval = Integer.parseInt(editVisualizationInterval.getText().toString());} catch (Exception e) {}
		
		//Cria o novo componente e o retorna
		ApplicationComponent newComponent = new ChartScreen(	newName,
																newDescription,
																newScreenComponents,
																newLinesColors,
																newLinesThickness,
																newLineType,
																newRefreshInterval,
																newVisualizationInterval,
																newValueValue);
		
		return newComponent;
	}
	
	/**
	 * Returns fixed, valid values so the wizard's automatic Ok works whatever the form holds; add
	 * and edit differ only in the name string.
	 */
	@Override
	protected ApplicationComponent getComponentForWizard(boolean add)
	{
		if (add)
			
			//Retorna um componente válido para o assistente de configuração do aplicativo
			return new ChartScreen(	this.getString(R.string.configuration_wizard_screen_chart_example_name),
									this.getString(R.string.configuration_wizard_screen_chart_example_description),
									new ArrayList<MonitoringComponent>(),
									Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0),
									Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1),
									LineTypes.SIMPLE,
									1000,
									20,
									false);
		
		else

			return new ChartScreen(	this.getString(R.string.configuration_wizard_screen_chart_example_name_edited),
									this.getString(R.string.configuration_wizard_screen_chart_example_description),
									new ArrayList<MonitoringComponent>(),
									Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0),
									Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1),
									LineTypes.SIMPLE,
									1000,
									20,
									false);
	}

	/**
	 * Sets up the line-type spinner and attaches the focus listener to the colour fields, which
	 * drives the colour-picking chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The findViewById calls below need the layout in place once super.onCreate returns,
		// because setAdapter and setOnFocusChangeListener are called on their results directly.
		super.onCreate(savedInstanceState);
		
		setTitle(getString(R.string.chart_screen_properties_title));

		//Locais para armazenar as referências
		Spinner comboLineType;
		List<TextView> lineColorFields;
		// The adapter's three labels are listed in the same order as LineTypes, because
		// populateFields and getNewComponent both convert between spinner position and enum
		// ordinal.
		List<TextView> lineThicknessFields;
		
		//Recupera as referências aos controles da tela
		comboLineType = (Spinner) findViewById(R.id.combo_line_type);
		
		lineColorFields = new ArrayList<TextView>();
		lineColorFields.add((TextView) findViewById(R.id.edit_component_1_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_2_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_3_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_4_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_5_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_6_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_7_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_8_color));
		
		lineThicknessFields = new ArrayList<TextView>();
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_1_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_2_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_3_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_4_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_5_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_6_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_7_thickness));
		lineThicknessFields.add((TextView) findViewById(R.id.edit_component_8_thickness));
		
		//Atualiza o combo de tipo de linha
		comboLineType.setAdapter(new ArrayAdapter<String>(		this,
																android.R.layout.simple_expandable_list_item_1,
																new String[]{"simples", "pontilhado", "tracejado"}));
		
		//Registra o tratamento para evento de foco nos campos de cor
		for (int c = 0; c < lineColorFields.size(); c++)
			lineColorFields.get(c).setOnFocusChangeListener(this);
	}

	/**
	 * Acts only when a view gains focus. The components field opens the components dialog; a
	 * colour field opens a picker seeded with that field's current value.
	 */
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Losing focus also fires this callback, so it is ignored here; otherwise a picker would
		// open for the field being left.
		if (!hasFocus) return;
		
		//Verifica se o campo que está recebendo o foco é o de componentes
		if (v.getId() == R.id.edit_components)
		{
			this.showComponentsDialog();
			return;
		}
		
		// The order of this list decides colorFieldIndex, so it has to match the list in
		// colorChanged.
		List<TextView> lineColorFields = new ArrayList<TextView>();
		lineColorFields.add((TextView) findViewById(R.id.edit_component_1_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_2_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_3_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_4_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_5_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_6_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_7_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_8_color));
		
		//Localiza qual o campo está recebendo o foco
		colorFieldIndex = 0;
		while (colorFieldIndex < lineColorFields.size() && v.getId() != lineColorFields.get(colorFieldIndex).getId()) colorFieldIndex++;
		// Focus on a view that is not a colour field leaves colorFieldIndex at 8, out of the list range;
		// colorChanged would then fail if called.
		if (colorFieldIndex == lineColorFields.size()) return;
		
		//Recupera a cor anteriormente definida
		int defaultColor = 0;
		// Non-numeric text, such as an empty field, seeds the picker with 0.
		try
			{defaultColor = Integer.parseInt(lineColorFields.get(colorFieldIndex).getText().toString());}
		catch (Exception e)
			{defaultColor = 0;}

		//Apresenta o diálogo para definir a cor
		ColorPickerDialog dialog = new ColorPickerDialog(		this,
																this,
																defaultColor,
																this.getString(R.string.chart_screen_properties_select_component_color) + (colorFieldIndex+1));
		// The picked colour arrives later in colorChanged, which relies on colorFieldIndex still
		// holding the value set just above.
		dialog.show();
	}
	
	/**
	 * Writes the colour into the field at colorFieldIndex, then moves focus on. Focusing the next
	 * colour field fires onFocusChange again, which opens a picker for that field; picking for
	 * field 3 (index 2) opens the picker for field 4 (index 3), and after the eighth (index 7)
	 * focus goes to the first thickness field, which ends the chain.
	 */
	public void colorChanged(int color)
	{
		List<TextView> lineColorFields = new ArrayList<TextView>();
		lineColorFields.add((TextView) findViewById(R.id.edit_component_1_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_2_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_3_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_4_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_5_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_6_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_7_color));
		lineColorFields.add((TextView) findViewById(R.id.edit_component_8_color));
		
		lineColorFields.get(colorFieldIndex).setText(Integer.toString(color));
		
		// Index 7 is the last colour field, so only indexes 0 to 6 have a next colour field to
		// focus.
		if (colorFieldIndex < lineColorFields.size()-1)
			lineColorFields.get(colorFieldIndex+1).requestFocus();
		else
			((TextView) findViewById(R.id.edit_component_1_thickness)).requestFocus();
	}
}
