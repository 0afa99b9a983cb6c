/*
 * Screen for editing a timestamp tag. populateFields shows the stored name, description and
 * format, getNewComponent builds a TimestampTag from the screen, and getComponentForWizard
 * supplies a fixed sample. onCreate fills the format spinner so that each position equals a
 * TimestampFormats ordinal, which both populateFields and getNewComponent rely on.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;

public class TimestampTagProperties extends ComponentProperties 
{
	protected void populateFields()
	{
		// Recupera o componente
		TimestampTag tag = (TimestampTag) component;
		
		// Without a stored component nothing is shown, and the spinner keeps the default chosen in
		// onCreate.
		if (tag == null) return;
    	
		// Componentes comuns a todos
    	TextView name = (TextView) findViewById(R.id.edit_name);
    	TextView description = (TextView) findViewById(R.id.edit_description);
    	
		// Componentes específicos deste tipo
		Spinner timestampFormat = (Spinner) findViewById(R.id.combo_format);
		
		// Campos comuns a todos
    	name.setText(tag.getName());
    	description.setText(tag.getDescription());
		
		// Campos específicos deste tipo
		timestampFormat.setSelection(tag.getFormat().ordinal());   
	}
    
    protected ApplicationComponent getNewComponent()
    {
		TextView name = (TextView) findViewById(R.id.edit_name);
    	TextView description = (TextView) findViewById(R.id.edit_description);
		Spinner timestampFormat = (Spinner) findViewById(R.id.combo_format);
		
		String desc_name = new String(), desc_description = new String(); 
		TimestampTag.TimestampFormats desc_format = TimestampTag.TimestampFormats.DD_MM_YYYY_SLASH_HH_MM_SS;		

		try	{ desc_name = name.getText().toString(); }
		catch (Exception ex) { }
		
		try	{ desc_description = description.getText().toString(); }
		catch (Exception ex) { }
		
		// A position that cannot index the enum, such as -1 when nothing is selected, keeps the
		// date-and-time default declared above.
		try	{ desc_format = TimestampTag.TimestampFormats.values()[timestampFormat.getSelectedItemPosition()]; }
		catch (Exception ex) { }
		
		return new TimestampTag(desc_name, desc_description, desc_format);    	
    }
    
    @Override
    protected ApplicationComponent getComponentForWizard(boolean add)
    {
    	// add picks the example name for adding, otherwise the edited name; the sample always uses
    	// the date-only slash format.
    	return new TimestampTag(
    			add ? getString(R.string.configuration_wizard_tag_timestamp_example_name) : 
				getString(R.string.configuration_wizard_tag_timestamp_example_name_edited), 
    			getString(R.string.configuration_wizard_tag_timestamp_example_description), 
    			TimestampTag.TimestampFormats.DD_MM_YYYY_SLASH);
    }
    
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
        setContentView(R.layout.timestamp_tag_properties);
        setTitle(getString(R.string.timestamp_tag_propriedades_title));
		        
        // Componentes necessários
        Spinner spinnerFormats = (Spinner) findViewById(R.id.combo_format);
        String[] formats = new String[TimestampTag.TimestampFormats.values().length];
        
        // Preenche os formatos
        formats[TimestampTag.TimestampFormats.DD_MM_YYYY_SLASH.ordinal()] = "DD/MM/AAAA";
        formats[TimestampTag.TimestampFormats.DD_MM_YYYY_SLASH_HH_MM_SS.ordinal()] = "DD/MM/AAAA HH:MM:SS";
        formats[TimestampTag.TimestampFormats.DD_MM_YYYY_UNDERSCORE.ordinal()] = "DD-MM-AAAA";
        formats[TimestampTag.TimestampFormats.DD_MM_YYYY_UNDERSCORE_HH_MM_SS.ordinal()] = "DD-MM-AAAA HH:MM:SS";
        formats[TimestampTag.TimestampFormats.HH_MM_SS.ordinal()] = "HH:MM:SS";
        
        // Monta o adapter dos formatos
        spinnerFormats.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, formats));
        // The same default that getNewComponent falls back to.
        spinnerFormats.setSelection(TimestampTag.TimestampFormats.DD_MM_YYYY_SLASH_HH_MM_SS.ordinal());
	}
}
