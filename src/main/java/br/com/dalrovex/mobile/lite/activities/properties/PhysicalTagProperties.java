/*
 * Screen for editing a physical tag. It fills its fields from the current component, builds a new
 * PhysicalTag from what the screen holds, and supplies a fixed sample for the wizard. onCreate
 * loads the device, format and Modbus command lists, and the spinner listeners then run in a
 * chain: a device selection loads its registers, a register selection loads the read command and
 * limits from the device assets, and a read command selection picks the paired write command.
 * storedSelections keeps that chain from overwriting a stored tag's own values until the user
 * picks something else. Coordinates come either from the current position, written through
 * setLocation, or from MapVisualization, whose result waits in global_lat and global_lng until
 * onResume writes it.
 */
package br.com.dalrovex.mobile.lite.activities.properties;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.activities.MapVisualization;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Connection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.controllers.ApplicationController;
import br.com.dalrovex.mobile.lite.util.MyLocation;
import br.com.dalrovex.mobile.lite.util.NovusDevices;

import java.util.ArrayList;
import java.util.List;

public class PhysicalTagProperties extends ComponentProperties implements AdapterView.OnItemSelectedListener, View.OnClickListener 
{
	/**
	 * Coordinates returned by the map screen, held from onActivityResult until onResume writes
	 * them. Starting at 0.0 means unboxing them for setLocation never meets null.
	 */
	private Double global_lat, global_lng;
	/**
	 * True while a map result waits to be written by onResume. It is cleared there, so later
	 * resumes leave the fields as the user edited them.
	 */
	private boolean new_latlng;
	/**
	 * Set by populateFields for a stored tag: the spinner events that report its own selections keep
	 * its stored limits and commands, until an event reports another selection.
	 */
	private boolean storedSelections;
	
	public PhysicalTagProperties()
	{
		global_lat = global_lng = 0.0;
		new_latlng = false;
	}
	
	/**
	 * The connection list is loaded before the null check, so its spinner has its choices even
	 * when there is no component. Everything after the check needs a stored tag.
	 */
	protected void populateFields()
	{
		// Recupera as conexões da aplicação corrente
		List<Connection> connections = ApplicationController.getActiveApplication().getConnections();
		
		// Monta o adapter da conexão
		Spinner spinnerConnection = (Spinner) findViewById(R.id.combo_connection);
		ArrayAdapter<Connection> adapter = new ArrayAdapter<Connection>(this, android.R.layout.simple_list_item_1, connections);
		spinnerConnection.setAdapter(adapter);
		
		// Componentes necessários para o format do local
		TextView latitude = (TextView) findViewById(R.id.edit_latitude);
		TextView longitude = (TextView) findViewById(R.id.edit_longitude);
		
		// Recupera o componente, antes dos outros campos para evitar null pointer exceptions
		PhysicalTag tag = (PhysicalTag) component;
		
		// Se o componente é nulo, interrompe o processo
		if (tag == null) return;
		// This is the only place the flag becomes true, after the null check. The && chains in
		// onItemSelected read tag only while the flag is true.
		storedSelections = true;
    	
		// Campos que exigem custom behavior
    	TextView name = (TextView) findViewById(R.id.edit_name);
    	TextView description = (TextView) findViewById(R.id.edit_description);
		TextView refreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		TextView address = (TextView) findViewById(R.id.edit_address);
		Spinner spinnerDevices = (Spinner) findViewById(R.id.combo_device);
		Spinner registers = (Spinner) findViewById(R.id.combo_register);
		TextView register = (TextView) findViewById(R.id.edit_register);
		Spinner readCommand = (Spinner) findViewById(R.id.combo_read_command);
		Spinner writeCommand = (Spinner) findViewById(R.id.combo_write_command);
		TextView errorValue = (TextView) findViewById(R.id.edit_error_value);
		TextView upperLimit = (TextView) findViewById(R.id.edit_upper_limit);
		TextView lowerLimit = (TextView) findViewById(R.id.edit_lower_limit);
		TextView decimals = (TextView) findViewById(R.id.edit_decimals);
		Spinner format = (Spinner) findViewById(R.id.combo_format);
		
		// Campos de uso comum
    	name.setText(tag.getName());
    	description.setText(tag.getDescription());
    	refreshInterval.setText(Integer.toString(tag.getRefreshInterval()));
    	
    	// Seleciona a conexão corrente
    	for (int forConnection = 0; forConnection < connections.size(); forConnection++)
    	{
    		// Selects the first connection whose name equals the tag's. If none matches, the
    		// spinner keeps its current position.
    		if (connections.get(forConnection).getName().equals(tag.getConnectionName()))
    		{
    			spinnerConnection.setSelection(forConnection);
    			break;
    		}
    	}
    	
    	List<String> devices = new ArrayList<String>();
    	
    	// If the device list cannot be read, the empty list stays, no device is selected and only
    	// a toast reports it.
    	try {
    		devices = NovusDevices.getDevices(this.getAssets());
    	}
    	catch (Exception ex)
    	{
    		Toast.makeText(this, getString(R.string.error_novus_devices), Toast.LENGTH_SHORT).show();
    	}
    	
    	// Seleciona o device
    	for (int forDevice = 0; forDevice < devices.size(); forDevice++)
    	{
    		if (devices.get(forDevice).equals(tag.getEquipamentName()))
    		{
    			// false is the animate flag. The index is the device's position in the list
    			// returned by getDevices.
    			spinnerDevices.setSelection(forDevice, false);
    			break;
    		}
    	}
    	
    	address.setText(Integer.toString(tag.getDeviceAddress()));
    	register.setText(Integer.toString(tag.getRegister()));
    	// Commands are stored 1-based, and both command spinners hold command n at position n - 1,
    	// as loadConnectionCommands builds them. For example, write command 6 selects position 5.
    	readCommand.setSelection(tag.getReadCommand() - 1);
    	writeCommand.setSelection(tag.getWriteCommand() - 1);
    	
    	latitude.setText(Double.toString(tag.getLatitude()));
    	longitude.setText(Double.toString(tag.getLongitude()));
    	
    	errorValue.setText(Double.toString(tag.getErrorValue()));
    	upperLimit.setText(Double.toString(tag.getUpperLimit()));
    	lowerLimit.setText(Double.toString(tag.getLowerLimit()));
		decimals.setText(Integer.toString(tag.getDecimals()));
		
		// onCreate fills the format spinner by enum ordinal, so the ordinal is also the spinner
		// position.
		format.setSelection(tag.getFormat().ordinal());
	}
    
    /**
     * Builds a PhysicalTag from whatever the screen holds. Each field is read in its own try, so
     * an empty or unparsable entry keeps its default and does not stop the other fields.
     */
    protected ApplicationComponent getNewComponent()
    {
		// Cria um novo componente
		ApplicationComponent component = null;
		
		// Guarda os dados informados pelo usuário
		TextView name = (TextView) findViewById(R.id.edit_name);
    	TextView description = (TextView) findViewById(R.id.edit_description);
		TextView refreshInterval = (TextView) findViewById(R.id.edit_refresh_interval);
		Spinner connectionName = (Spinner) findViewById(R.id.combo_connection);
		Spinner equipamentName = (Spinner) findViewById(R.id.combo_device);
		TextView deviceAddress = (TextView) findViewById(R.id.edit_address);
		Spinner readCommand = (Spinner) findViewById(R.id.combo_read_command);
		Spinner writeCommand = (Spinner) findViewById(R.id.combo_write_command);
		Spinner registers = (Spinner) findViewById(R.id.combo_register);
		TextView register = (TextView) findViewById(R.id.edit_register);
		TextView latitude = (TextView) findViewById(R.id.edit_latitude);
		TextView longitude = (TextView) findViewById(R.id.edit_longitude);
		TextView errorValue = (TextView) findViewById(R.id.edit_error_value);
		TextView upperLimit = (TextView) findViewById(R.id.edit_upper_limit);
		TextView lowerLimit = (TextView) findViewById(R.id.edit_lower_limit);
		TextView decimals = (TextView) findViewById(R.id.edit_decimals);
		Spinner format = (Spinner) findViewById(R.id.combo_format);
		
		String desc_name = new String(), desc_description = new String(), desc_connection = new String(), 
				desc_device = new String();
		// Kept when the format position cannot index the enum, for example -1 when nothing is
		// selected.
		Tag.VisualizationFormats desc_format = Tag.VisualizationFormats.INT_32_SIGNED;
		int desc_refresh = -1, desc_address = -1, desc_readCommand = -1, desc_writeCommand = -1,
				desc_register = -1, desc_decimals;
		// Fallbacks: -1 for the integer fields, 0 for the coordinates, -1 for the error value, and
		// Integer.MIN_VALUE to Integer.MAX_VALUE for the limits. Blank limits, as
		// loadVariableInformation leaves them for the Custom device, end up as this widest range.
		double desc_latitude = 0.0, desc_longitude = 0.0, desc_errorValue = -1.0f, desc_upperLimit = Integer.MAX_VALUE, desc_lowerLimit = Integer.MIN_VALUE;

		try	{ desc_name = name.getText().toString(); }
		catch (Exception ex) { }
		
		try	{ desc_description = description.getText().toString(); }
		catch (Exception ex) { }
		
		// Blank or non-numeric text leaves the refresh interval at -1.
		try	{ desc_refresh = Integer.parseInt(refreshInterval.getText().toString()); }
		catch (Exception ex) { }
		
		try	{ desc_connection = connectionName.getSelectedItem().toString(); }
		catch (Exception ex) { }
		
		try
		{
			desc_device = equipamentName.getSelectedItem().toString();
		}
		catch (Exception ex) { }
		
		try	{ desc_address = Integer.parseInt(deviceAddress.getText().toString()); }
		catch (Exception ex) { }
		
		// Spinner positions are 0-based and command numbers 1-based, so position 2 gives read
		// command 3. With no selection the position is -1, which gives 0.
		try	{ desc_readCommand = readCommand.getSelectedItemPosition() + 1; }
		catch (Exception ex) { }
		
		try	{ desc_writeCommand = writeCommand.getSelectedItemPosition() + 1; }
		catch (Exception ex) { }
		
		try
		{
			// The visible control decides where the register comes from. From the device's
			// register list, the number is the text before " - ", so an item starting with "12 - "
			// gives 12. Otherwise it comes from the free entry shown for the Custom device.
			if (registers.getVisibility() == View.VISIBLE)
				desc_register = Integer.parseInt(registers.getSelectedItem().toString().split(" - ")[0]);
			else
				desc_register = Integer.parseInt(register.getText().toString());
		}
		catch (Exception ex) { }
		
		try	{ desc_errorValue = Double.parseDouble(errorValue.getText().toString()); }
		catch (Exception ex) { }
		
		try	{ desc_upperLimit = Double.parseDouble(upperLimit.getText().toString()); }
		catch (Exception ex) { }
		
		try	{ desc_lowerLimit = Double.parseDouble(lowerLimit.getText().toString()); }
		catch (Exception ex) { }
		
		try	{ desc_latitude = Double.parseDouble(latitude.getText().toString()); }
		catch (Exception ex) { }
		
		try	{ desc_longitude = Double.parseDouble(longitude.getText().toString()); }
		catch (Exception ex) { }
		
		try	{ desc_decimals = Integer.parseInt(decimals.getText().toString()); }
		catch (Exception ex) { desc_decimals = 0; }
		
		try	{ desc_format = Tag.VisualizationFormats.values()[format.getSelectedItemPosition()]; }
		catch (Exception ex) { }
		
		component = new PhysicalTag(desc_name, desc_description, desc_refresh, desc_connection, desc_device, desc_address, desc_readCommand, 
				desc_writeCommand, desc_register, desc_latitude, desc_longitude, desc_errorValue, desc_lowerLimit, desc_upperLimit, desc_decimals, desc_format);
		return component;
    	
    }
    
    /**
     * add chooses between the wizard's example name and its edited name; every other value is
     * fixed.
     */
    @Override
    protected ApplicationComponent getComponentForWizard(boolean add)
    {
    	// Wizard sample tag: 1000 refresh, "Custom" device, read command 1, write command 3,
    	// limits -1000 to 1000 (lower before upper, as the constructor takes them).
    	return new PhysicalTag(
    			add ? getString(R.string.configuration_wizard_tag_physical_example_name) : 
    						getString(R.string.configuration_wizard_tag_physical_example_name_edited), 
    			getString(R.string.configuration_wizard_tag_physical_example_description), 
    			1000, "Connection", "Custom", 0, 1, 3,	0, 0.0, 0.0,  -1.0, -1000.0, 1000.0, 0, 
    			Tag.VisualizationFormats.INT_32_SIGNED);
    }
    
    /**
     * Sets the write command correlated with the read command
     * @param commandNumber Read command
     */
    private void setWriteCommand(int commandNumber)
    {
    	Spinner writeCommands = (Spinner) findViewById(R.id.combo_write_command);
    	
    	// Positions refer to the list built by loadConnectionCommands. Position 5 holds command 6,
    	// position 4 holds command 5, and position 0 is a blank entry, so any other read command
    	// gets the blank write choice.
    	switch (commandNumber)
    	{
    		case 3:		// I'm using READ HOLDING REGISTERS
    		{
    			writeCommands.setSelection(5); //I'll use PRESET SINGLE REGISTER
    			break;
    		}
    		case 1:		// Reading coil status
    		{
    			writeCommands.setSelection(4); // Forcing single coil
    			break;
    		}
    		default:
    		{
    			writeCommands.setSelection(0);
    		}
    	}
    }
    
    /**
     * Load the register list for the selected device
     * @param deviceName Device name
     */
    private void loadDeviceRegisters(String deviceName)
    {
    	Spinner regs = (Spinner) findViewById(R.id.combo_register);
    	EditText reg = (EditText) findViewById(R.id.edit_register);
    	
    	List<String> registers = new ArrayList<String>();
    	
    	// For Custom, the register list stays empty and the user types the number. Otherwise the
    	// list comes from the device assets, or stays empty if loading fails and the error is
    	// handled.
    	if (deviceName.equals("Custom"))
    	{
    		regs.setVisibility(View.GONE);
    		reg.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		regs.setVisibility(View.VISIBLE);
    		reg.setVisibility(View.GONE);
	    	try
	    	{
	    		registers = NovusDevices.getDeviceRegisters(this.getAssets(), deviceName);
	    	}
	    	catch (Exception ex)
	    	{
	    		SuperViewMobileApp.handleException(this, getClass(), ex);
	    	}
    	}
    	
    	// The stored tag's register is preselected when it matches the text before " - " of an
    	// item. With no component or no match, position 0 is used.
    	PhysicalTag tag = (PhysicalTag) component;
    	
    	// Procura pelo registro do componente para selecioná-lo
    	int forRegister = 0;
    	while (tag != null && forRegister < registers.size())
    	{
    		if (registers.get(forRegister).split(" - ")[0].equals(Integer.toString(tag.getRegister())))
    		{
    			break;
    		}
    		
    		forRegister++;
    	}
    	
    	// Se não encontrou, seleciona o primeiro
    	if (tag == null || forRegister >= registers.size())
    		forRegister = 0;
    	
    	// The new adapter replaces the previous device's list. The register spinner's listener,
    	// set in onCreate, handles the item selected here.
    	regs.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, registers));
    	regs.setSelection(forRegister, false);
    }
    
    /**
     * Load the variable information for the specified register on the specified device
     * @param deviceName Device name
     * @param dataAddress Register address
     */
    private void loadVariableInformation(String deviceName, String dataAddress)
    {
    	Spinner readCommand = (Spinner) findViewById(R.id.combo_read_command);
    	TextView upperLimit = (TextView) findViewById(R.id.edit_upper_limit);
    	TextView lowerLimit = (TextView) findViewById(R.id.edit_lower_limit);
    	
    	NovusDevices.DeviceVariableInfo info = new NovusDevices.DeviceVariableInfo(1, Integer.MIN_VALUE, Integer.MAX_VALUE);
    	
    	// The Custom device has no asset data. Read command 4 (position 3) is chosen and both
    	// limits are cleared, which getNewComponent turns into the widest int range.
    	if (deviceName.equalsIgnoreCase("CUSTOM"))
    	{
    		readCommand.setSelection(3);
    		upperLimit.setText(new String());
    		lowerLimit.setText(new String());
    	}
    	else
    	{
    		try
	    	{
    			// dataAddress is the text after " - " in the register item. Changing the read
    			// spinner's selection here reaches onItemSelected, which then picks the paired
    			// write command.
    			info = NovusDevices.getDeviceVariableInfo(this.getAssets(), deviceName, dataAddress);
    			readCommand.setSelection(info.READ_COMMAND - 1, false);
    			upperLimit.setText(Integer.toString(info.UPPER_LIMIT));
    			lowerLimit.setText(Integer.toString(info.LOWER_LIMIT));
	    	}
	    	catch (Exception ex)
	    	{
	    		SuperViewMobileApp.handleException(this, getClass(), ex);
	    	}
    	}
    }
    
    /**
     * Load possible read and write Modbus commands
     */
    private void loadConnectionCommands()
    {
    	// Recupera a lista de comandos de leitura e escrita
    	Spinner spinnerReadCommand = (Spinner) findViewById(R.id.combo_read_command);
    	Spinner spinnerWriteCommand = (Spinner) findViewById(R.id.combo_write_command);
    	
    	List<String> readCommands = new ArrayList<String>(), writeCommands = new ArrayList<String>();
    	
    	// Read list positions 0 to 3 hold commands 1 to 4.
    	readCommands.add(SuperViewMobileApp.MODBUS_COMMANDS_NAMES.get(Integer.valueOf(1)));
    	readCommands.add(SuperViewMobileApp.MODBUS_COMMANDS_NAMES.get(Integer.valueOf(2)));
    	readCommands.add(SuperViewMobileApp.MODBUS_COMMANDS_NAMES.get(Integer.valueOf(3)));
    	readCommands.add(SuperViewMobileApp.MODBUS_COMMANDS_NAMES.get(Integer.valueOf(4)));
    	// Four blank entries pad the write list so that commands 5 and 6 land at positions 4 and
    	// 5. This keeps position = command - 1 for both spinners.
    	writeCommands.add(new String());
    	writeCommands.add(new String());
    	writeCommands.add(new String());
    	writeCommands.add(new String());
    	writeCommands.add(SuperViewMobileApp.MODBUS_COMMANDS_NAMES.get(Integer.valueOf(5)));
    	writeCommands.add(SuperViewMobileApp.MODBUS_COMMANDS_NAMES.get(Integer.valueOf(6)));

		// Monta os adapters dos comandos
    	spinnerReadCommand.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, readCommands));
    	spinnerWriteCommand.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, writeCommands));
    	// The defaults are read command 3 with write command 6, the same pair setWriteCommand
    	// chooses for read command 3.
    	spinnerReadCommand.setSelection(2, false);
    	spinnerWriteCommand.setSelection(5, false);
    }
    
    private void setLocationFromPosition()
    {
    	// Verifica a acessibilidade da localização
    	if (!checkLocalizationAcessibilty()) return;
    	
    	try
    	{
    		// Monta um dialog com mensagem de carregamento
	    	ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading_localization), true);
	        dialog.setCancelable(true);
	        
	        // Obtém a localização
	        MyLocation my_location = new MyLocation();
	        // The result may arrive off the UI thread, and setLocation posts the update to it. A
	        // null location writes 0, 0. The dialog closes when the result (or none) arrives.
	        my_location.getLocation(this, new MyLocation.LocationResult() {
				public void gotLocation(Location location) {
					dialog.dismiss();
					if (location == null)
					{						
						// Define a localização
						setLocation(0, 0);
					}
					else
					{						
						// Define a localização
						setLocation(location.getLatitude(), location.getLongitude());
					}
				}
	        });   		
    	}
    	catch (Exception ex)
    	{
    		// A failure while starting the request goes to the app's handler instead of reaching
    		// the caller.
    		SuperViewMobileApp.handleException(this, getClass(), ex);
    	}
    }
    
    private void setLocationFromMap()
    {
    	// Inicia uma nova atividade para visualização das coordenadas
		Intent mapVisualization = new Intent(this, MapVisualization.class);
		// Request code 0; onActivityResult reads the coordinates without checking it.
		startActivityForResult(mapVisualization, 0);
    }
    
    private boolean checkLocalizationAcessibilty()
    {
    	// Recupera a instância da localização
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	// Only the network provider is checked, so another provider being enabled does not pass
    	// this test.
    	boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    	
    	
    	if (!network_enabled)
    	{
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getString(R.string.localization));
        	builder.setMessage(getString(R.string.request_enable_localization));
        	builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {				
    			public void onClick(DialogInterface dialog, int which) {
    				// Opens the system location settings; no location request is made afterwards
    				// from here.
    				startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    			}
    		});
    		
    		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {				
    			public void onClick(DialogInterface dialog, int which) {
    			}
    		});
    		
    		builder.show();
    		
    		// Returns at once, before the user answers the dialog.
    		return false;
    	}
    	
    	return true;
    }
    
    private void setLocation(final double latitude, final double longitude)
    {
    	// Componentes necessários para carregar as posições do mapa
		final TextView fieldLatitude = (TextView) findViewById(R.id.edit_latitude);
		final TextView fieldLongitude = (TextView) findViewById(R.id.edit_longitude);
    	
    	// runOnUiThread runs the update at once when called on the UI thread and posts it
    	// otherwise. That lets both the location callback and onResume call this method.
    	runOnUiThread(new Runnable() {
			public void run() {
				fieldLatitude.setText(Double.toString(latitude));
	    		fieldLongitude.setText(Double.toString(longitude));
			}
		});
    }
        
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.physical_tag_properties);       
        setTitle(getString(R.string.physical_tag_properties_title));
        
    	// Carrega a lista de devices
        List<String> devices = new ArrayList<String>();    	
    	try {
    		devices = NovusDevices.getDevices(this.getAssets());
    	}
    	catch (Exception ex)
    	{
    		Toast.makeText(this, getString(R.string.error_novus_devices), Toast.LENGTH_SHORT).show();
    	}
    	
    	// Custom is moved to the front so that it sits at position 0, the spinner's first choice.
    	if (devices.contains("Custom"))
    	{
    		// Remove o device custom da lista e o insere como primeiro item
    		devices.remove(devices.indexOf("Custom"));
    		devices.add(0, "Custom");
    	}
		Spinner spinnerDevices = (Spinner) findViewById(R.id.combo_device); 
		Button buttonActualLocation = (Button) findViewById(R.id.button_location_actual);
		Button buttonMapLocation = (Button) findViewById(R.id.button_location_map);

		// Monta o adapter dos devices
		spinnerDevices.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices));
		spinnerDevices.setOnItemSelectedListener(this);
		
		// Spinner dos registradores											
		Spinner spinnerRegs = (Spinner) findViewById(R.id.combo_register); 
		spinnerRegs.setOnItemSelectedListener(this);
		
		// Prepara os tipos de dados
		String[] dataTypeNames = new String[Tag.VisualizationFormats.values().length];
		
		// Names are stored by ordinal, so spinner positions and enum ordinals match.
		// populateFields and getNewComponent both rely on this.
		dataTypeNames[Tag.VisualizationFormats.BIT.ordinal()] = getString(R.string.bit);
		dataTypeNames[Tag.VisualizationFormats.BOOLEAN.ordinal()] = getString(R.string.bool);
		dataTypeNames[Tag.VisualizationFormats.FLOAT_32.ordinal()] = getString(R.string.float_32);
		dataTypeNames[Tag.VisualizationFormats.INT_16_SIGNED.ordinal()] = getString(R.string.int_16_signed);
		dataTypeNames[Tag.VisualizationFormats.INT_16_UNSIGNED.ordinal()] = getString(R.string.int_16_unsigned);
		dataTypeNames[Tag.VisualizationFormats.INT_32_SIGNED.ordinal()] = getString(R.string.int_32_signed);
		dataTypeNames[Tag.VisualizationFormats.INT_32_UNSIGNED.ordinal()] = getString(R.string.int_32_unsigned);
		dataTypeNames[Tag.VisualizationFormats.INT_8_SIGNED.ordinal()] = getString(R.string.int_8_signed);
		dataTypeNames[Tag.VisualizationFormats.INT_8_UNSIGNED.ordinal()] = getString(R.string.int_8_unsigned);
		
		// Spinner para seleção do formato
		Spinner spinnerFormat = (Spinner) findViewById(R.id.combo_format);
		spinnerFormat.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, dataTypeNames));
		// New tags start at 16-bit signed, while getNewComponent falls back to 32-bit signed when
		// no position is usable.
		spinnerFormat.setSelection(Tag.VisualizationFormats.INT_16_SIGNED.ordinal());
		
		// Recupera o spinner das conexões e carrega os comandos
		Spinner spinnercombo = (Spinner) findViewById(R.id.combo_connection);
		// Fills both command spinners with their default selections before the read listener is
		// attached below.
		loadConnectionCommands();
		
		// Adiciona o listener dos comandos de leitura
		spinnercombo = (Spinner) findViewById(R.id.combo_read_command);
		spinnercombo.setOnItemSelectedListener(this);
		
		// Adiciona os listeners dos botões de posição atual e mapa
		buttonActualLocation.setOnClickListener(this);
		buttonMapLocation.setOnClickListener(this);
	}

	/**
	 * Runs the device, register and read command steps of the chain; events from the connection
	 * spinner are ignored.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		// Recupera os spinners da tela
		Spinner spinnerConnection = (Spinner) findViewById(R.id.combo_connection);
    	Spinner spinnerDevice = (Spinner) findViewById(R.id.combo_device);
    	Spinner spinnerReadCommand = (Spinner) findViewById(R.id.combo_read_command);
    	Spinner spinnerRegister = (Spinner) findViewById(R.id.combo_register);
    	PhysicalTag tag = (PhysicalTag) component;
    	    	
		// Se for a lista de conexões, não faz nada
		if (parent.equals(spinnerConnection)) return;
		
		if (parent.equals(spinnerDevice))
		{
			// Carrega os registradores deste device
			loadDeviceRegisters(spinnerDevice.getSelectedItem().toString());
		}
		else if (parent.equals(spinnerRegister))
		{
			// Carrega as informações desta variável, exceto a do tag armazenado
			storedSelections = storedSelections && spinnerDevice.getSelectedItem().equals(tag.getEquipamentName())
					&& spinnerRegister.getSelectedItem().toString().split(" - ")[0].equals(Integer.toString(tag.getRegister()));
			if (!storedSelections)
				loadVariableInformation(spinnerDevice.getSelectedItem().toString(), spinnerRegister.getSelectedItem().toString().split(" - ")[1]);
		}
		else if (parent.equals(spinnerReadCommand))
		{
			// Carrega o comando de escrita relativo, exceto para o comando do tag armazenado
			storedSelections = storedSelections && spinnerReadCommand.getSelectedItemPosition() + 1 == tag.getReadCommand();
			if (!storedSelections)
				setWriteCommand(spinnerReadCommand.getSelectedItemPosition() + 1);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	public void onClick(View v) 
	{
		// Verifica em qual botão foi pressionado e efetua a respectiva ação
		if (v.getId() == R.id.button_location_actual)
			setLocationFromPosition();
		else if (v.getId() == R.id.button_location_map)
			setLocationFromMap();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled map screen leaves the fields unchanged.
		if (resultCode == RESULT_CANCELED) return;
		
		// Salva as variáveis obtidas
		global_lat = data.getDoubleExtra("LATITUDE", 0);
		global_lng = data.getDoubleExtra("LONGITUDE", 0);
		
		new_latlng = true;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Define a localização
		if (new_latlng)
		{
			setLocation(global_lat, global_lng);
			new_latlng = false;
		}
	}
}
