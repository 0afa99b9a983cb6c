/*
 * This is the edit screen for a constant tag. populateFields copies the stored tag into the
 * fields, and getNewComponent reads the fields back into a new ConstantTag. If a field cannot be
 * read or parsed, getNewComponent falls back to a default. onCreate fills the format spinner in
 * enum ordinal order, which both other methods rely on when they map spinner positions to
 * VisualizationFormats.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;

/**
 * Edit screen for a constant tag, which has a name, a description, a fixed value and a display
 * format.
 */
public class ConstantTagProperties extends ComponentProperties 
{
	protected void populateFields()
	{
		// Recupera o componente
		ConstantTag tag = (ConstantTag) component;
		
		// With no component, the fields keep their layout contents and the spinner stays on the
		// INT_32_SIGNED chosen in onCreate.
		if (tag == null) return;
		
		// Componentes comuns a todos
		TextView name = (TextView) findViewById(R.id.edit_name);
		TextView description = (TextView) findViewById(R.id.edit_description);
		
		// Componentes específicos deste tipo
		TextView value = (TextView) findViewById(R.id.edit_value);
		Spinner format = (Spinner) findViewById(R.id.combo_format);
		
		// Campos comuns a todos
		name.setText(tag.getName());
		description.setText(tag.getDescription());
		
		// Campos específicos deste tipo
		value.setText(Double.toString(tag.getValue()));
		// The spinner position equals the enum ordinal because onCreate builds its array indexed
		// by ordinal.
		format.setSelection(tag.getFormat().ordinal());
	}
	
	protected ApplicationComponent getNewComponent()
	{
		TextView name = (TextView) findViewById(R.id.edit_name);
		TextView description = (TextView) findViewById(R.id.edit_description);
		TextView value = (TextView) findViewById(R.id.edit_value);
		Spinner format = (Spinner) findViewById(R.id.combo_format);
		
		// These are the values used when reading a field fails: empty strings, a value of 0.0 and
		// format INT_32_SIGNED.
		String desc_name = new String(), desc_description = new String();
		double desc_value = 0.0;
		Tag.VisualizationFormats desc_format = Tag.VisualizationFormats.INT_32_SIGNED;
		
		try	{ desc_name = name.getText().toString(); }
		catch (Exception ex) { }
		
		try	{ desc_description = description.getText().toString(); }
		catch (Exception ex) { }
		
		// For example, "12.5" gives 12.5, while "" or "abc" throws NumberFormatException and
		// leaves 0.0.
		try	{ desc_value = Double.parseDouble(value.getText().toString()); }
		catch (Exception ex) { }
		
		// This depends on the spinner order matching the VisualizationFormats order.
		try	{ desc_format = Tag.VisualizationFormats.values()[format.getSelectedItemPosition()]; }
		catch (Exception ex) { }
		
		// No validation happens here; the tag is built from whatever was read or defaulted.
		return new ConstantTag(desc_name, desc_description, desc_value, desc_format);
	}
	
	@Override
	protected ApplicationComponent getComponentForWizard(boolean add)
	{
		// Add and edit differ only in the example name; both use the value 1.0 and format
		// INT_32_SIGNED.
		return new ConstantTag(
				add ? getString(R.string.configuration_wizard_tag_constant_example_name) : 
				getString(R.string.configuration_wizard_tag_constant_example_name_edited), 
				getString(R.string.configuration_wizard_tag_constant_example_description), 
				1.0, Tag.VisualizationFormats.INT_32_SIGNED);
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById can find combo_format here or in the other
		// methods.
		setContentView(R.layout.constant_tag_properties);
		setTitle(getString(R.string.constant_tag_properties_title));
		
		// Componentes necessários
		Spinner spinnerFormat = (Spinner) findViewById(R.id.combo_format);
		// The array is indexed by ordinal, as in PhysicalTagProperties.
		String[] dataTypeNames = new String[Tag.VisualizationFormats.values().length];
		
		// Each name is stored at its constant's ordinal, so the on-screen order follows the enum
		// declaration, not the order of these lines.
		dataTypeNames[Tag.VisualizationFormats.BIT.ordinal()] = getString(R.string.bit);
		dataTypeNames[Tag.VisualizationFormats.BOOLEAN.ordinal()] = getString(R.string.bool);
		dataTypeNames[Tag.VisualizationFormats.FLOAT_32.ordinal()] = getString(R.string.float_32);
		dataTypeNames[Tag.VisualizationFormats.INT_16_SIGNED.ordinal()] = getString(R.string.int_16_signed);
		dataTypeNames[Tag.VisualizationFormats.INT_16_UNSIGNED.ordinal()] = getString(R.string.int_16_unsigned);
		dataTypeNames[Tag.VisualizationFormats.INT_32_SIGNED.ordinal()] = getString(R.string.int_32_signed);
		dataTypeNames[Tag.VisualizationFormats.INT_32_UNSIGNED.ordinal()] = getString(R.string.int_32_unsigned);
		dataTypeNames[Tag.VisualizationFormats.INT_8_SIGNED.ordinal()] = getString(R.string.int_8_signed);
		dataTypeNames[Tag.VisualizationFormats.INT_8_UNSIGNED.ordinal()] = getString(R.string.int_8_unsigned);
		
		// Monta o adapter dos formatos
		spinnerFormat.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataTypeNames));
		// This default selection matches the format that getNewComponent falls back to.
		spinnerFormat.setSelection(Tag.VisualizationFormats.INT_32_SIGNED.ordinal());
	}
}
