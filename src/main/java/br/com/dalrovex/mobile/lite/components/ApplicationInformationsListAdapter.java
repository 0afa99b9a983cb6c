/*
 * Builds the sectioned list shown on the application status screen. getAdapter creates a
 * SeparatedListAdapter and calls the section builders in a fixed order. Each builder that produces
 * rows reads values from SupervisionManager keyed by StatisticsService enum constants and pairs
 * each one with a localized label in a title/caption map. It wraps the rows in a SimpleAdapter and
 * adds them under a section header. Durations pass through formatTime and formatInterval to become
 * hh:mm:ss text, and timestamps pass through a date pattern taken from resources. The class holds
 * no state beyond the two key constants, so each call reads the current values again.
 */
package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.widget.SimpleAdapter;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.SuperViewMobileApp;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Classe utilitária que monta o adapter da lista seccionada com informações do 
 * status do componentes.
 */
@SuppressWarnings("rawtypes")
public abstract class ApplicationInformationsListAdapter {
	
	/**
	 * Map key for the second text of a row; SimpleAdapter binds it to the value view, the second
	 * entry of each builder's view-id array.
	 */
	public final static String ITEM_CAPTION = "caption";
	
	/**
	 * Map key for the label of a row; it is the first entry of every builder's "from" array, so it
	 * binds to the title view.
	 */
	public final static String ITEM_TITLE = "title";
	
	/**
	 * Cria um item que será utilziado no adapter.
	 * 
	 * @param title Titulo do item.
	 * @param caption Descrição do item.
	 * @return Elemento formatado como item da lista seccionada.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, ?> createItem(String title, String caption) {
		// A raw map lets a String be stored under the generic Map<String, ?> return type without a
		// cast; the method's unchecked suppression covers the puts.
		Map item = new HashMap<String, String>();
		// The keys must match the ITEM_TITLE/ITEM_CAPTION "from" arrays passed to SimpleAdapter,
		// or the row's views stay empty.
		item.put(ITEM_TITLE, title);
		item.put(ITEM_CAPTION, caption);
		
		// Each call returns a new map, so rows never share state even when two have the same
		// title.
		return item;
	}
	
	/**
	 * Obtém o adapter para a lista seccionada.
	 * 
	 * @param context Contexto da aplicação.
	 * @return Adapter para a lista seccionada.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public static SeparatedListAdapter getAdapter(Context context) throws FileNotFoundException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// The call order below is the order of the sections on screen, because each builder
		// appends its section to the same adapter.
		SeparatedListAdapter adapter = new SeparatedListAdapter(context);
		// No exception is caught here or in the builders, so a checked exception from any value
		// lookup leaves this method and no adapter is returned, not even with the sections already
		// built.
		addSectionApplicationInformations(adapter, context);
		addSectionConnectionStatistics(adapter, context);
		addSectionTagsStatistics(adapter, context);
		addSectionAlarmsStatistics(adapter, context);
		addSectionFormulaeStatistics(adapter, context);
		addSectionScreensStatistics(adapter, context);
		addSectionServicesStatistics(adapter, context);
		addSectionSystemStatistics(adapter, context);
		
	    // Builders that add nothing, such as the formulae one, leave no header behind, so the
	    // adapter can hold fewer sections than there are calls above.
	    return adapter; 
	}

	/**
	 * Adiciona uma secção de informações da aplicação ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	private static void addSectionApplicationInformations(SeparatedListAdapter adapter, Context context) throws FileNotFoundException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// A fresh list per section; SimpleAdapter uses this list as its data, so it must not be
		// reused for another section.
		List<Map<String, ?>> statusInformationItems = new LinkedList<Map<String, ?>>();
		
		//CONNECTIONS_NUMBER, TAGS_NUMBER, ALARMS_NUMBER, FORMULAE_NUMBER, LIST_SCREEN_NUMBER, CHART_SCREEN_NUMBER, MAP_SCREEN_NUMBER, DISABLED_CONNECTIONS_NUMBER, DISABLED_TAGS_NUMBER, DISABLED_ALARMS_NUMBER, DISABLED_FORMULAE_NUMBER, DISABLED_LIST_SCREEN_NUMBER, DISABLED_CHART_SCREEN_NUMBER, DISABLED_MAP_SCREEN_NUMBER, 
		//APPLICATION_USES_LOGIN, APPLICATION_NAME, TIMESTAMP_LAST_CONFIGURATION, TIMESTAMP_LAST_LOGIN, TIMESTAMP_LAST_SUPERVISION, APPLICATION_DISK_SIZE, SUPERVISION_TIME, CONFIGURATION_TIME
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connections_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTIONS_NUMBER).toString()));		
		// Every count row follows the same pattern: the localized label from resources and the
		// lookup result's toString as caption, with no further formatting.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_tags_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.TAGS_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_alarms_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.ALARMS_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_formulae_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.FORMULAE_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_list_screen_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.LIST_SCREEN_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_chart_screen_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CHART_SCREEN_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_map_screen_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.MAP_SCREEN_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_disabled_connections_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.DISABLED_CONNECTIONS_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_disabled_tags_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.DISABLED_TAGS_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_disabled_alarms_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.DISABLED_ALARMS_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_disabled_formulae_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.DISABLED_FORMULAE_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_disabled_list_screen_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.DISABLED_LIST_SCREEN_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_disabled_chart_screen_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.DISABLED_CHART_SCREEN_NUMBER).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_disabled_map_screen_number), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.DISABLED_MAP_SCREEN_NUMBER).toString()));		
		// The value is shown as whatever text its toString gives, without translation into a
		// localized yes/no.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_application_uses_login), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.APPLICATION_USES_LOGIN).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_application_name), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.APPLICATION_NAME).toString()));		
		// This row passes the lookup result itself rather than its text; formatTime calls toString
		// before parsing, so both forms give the same caption.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_timestamp_last_configuration), formatTime(context, R.string.date_format_status_timestamp,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.TIMESTAMP_LAST_CONFIGURATION))));		
		// Timestamp rows use the timestamp pattern, so formatTime treats the number as
		// milliseconds since the epoch and renders a date rather than a duration.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_timestamp_last_login), formatTime(context, R.string.date_format_status_timestamp,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.TIMESTAMP_LAST_LOGIN).toString())));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_timestamp_last_supervision), formatTime(context, R.string.date_format_status_timestamp,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.TIMESTAMP_LAST_SUPERVISION).toString())));		
		// The disk size is shown as raw text; no unit conversion happens here.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_application_disk_size), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.APPLICATION_DISK_SIZE).toString()));		
		// Durations use the time pattern, which routes them to formatInterval; for example 3725000
		// becomes "01:02:05".
		statusInformationItems.add(createItem(context.getString(R.string.application_information_supervision_time), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SUPERVISION_TIME).toString())));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_configuration_time), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONFIGURATION_TIME).toString())));		
		
		// A section is added only when it has at least one row, which keeps an empty header off
		// the list.
		if (statusInformationItems.size() == 0) return;
		
		// Each row is inflated from application_informations_item; the "from" keys and "to" ids
		// pair up by position, title to title view and caption to value view.
		SimpleAdapter sa = new SimpleAdapter(context, statusInformationItems, R.layout.application_informations_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value});
		
		// The section header text comes from resources; the SeparatedListAdapter decides how
		// headers and rows are interleaved.
		adapter.addSection(context.getString(R.string.application_information_section), sa);
	}
	
	/**
	 * Formata o tempo de acordo com o padrão do sistema.
	 * 
	 * @param context O contexto da aplicação.
	 * @param contentId Id do conteúdo.
	 * @param object Objeto com tempo.
	 * @return Tempo formatado.
	 */
	private static String formatTime(Context context, int contentId, Object object) {
		// This empty string is what the caller gets when parsing or formatting fails, so a bad
		// value shows a blank caption instead of breaking the list.
		String formatedTime = new String();
		// The initial zero is overwritten before use; it only matters if parsing throws, and then
		// it is not read.
		Long value = new Long(0);
		// The pattern is read before the try block, so a failure to load this resource is not
		// caught below and reaches the caller.
		String dateFormat = context.getString(contentId);
		
		try {
			// Only whole numbers parse; text with a decimal point, spaces or letters throws
			// NumberFormatException and lands in the catch below.
			value = Long.parseLong(object.toString());
			// The branch is chosen by comparing resolved pattern text, not resource ids, so any id
			// whose text equals the time pattern also gets the hh:mm:ss interval form.
			if (dateFormat.equals(context.getString(R.string.date_format_status_time)))
				formatedTime = formatInterval(value.longValue());
			else {
				// SimpleDateFormat uses the default locale and time zone, so the same timestamp
				// can show different text on devices set to different zones; an invalid pattern
				// throws and is caught below.
				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
	            // DateFormat.format(Object) accepts a Number and reads it as milliseconds since
	            // the epoch; 0 gives the epoch instant rendered in the device's zone.
	            formatedTime = sdf.format(value);	
			}
            
		} 
		catch (Exception e) {
			// Any failure in the try block is handed to the application's handler and the method
			// goes on to return the empty caption, so one bad value does not stop the other rows.
			SuperViewMobileApp.handleException(null, ApplicationInformationsListAdapter.class, e);
		}
		
		// Holds either the formatted text or the empty string if an exception was caught.
		return formatedTime;
	}
	
	/**
	 * Formata o intervalo no formato hor:min:seg.
	 * 
	 * @param milliSeconds Mileseconds que será transformado em hor:min:seg.
	 * @return Intervalo no formato hor:min:seg.
	 */
	private static String formatInterval(final long milliSeconds) {
        // Integer division drops the remainder, so sub-second parts never round up; 1999 ms shows
        // as "00:00:01".
        final long seconds = milliSeconds / 1000;
        // Hours are not wrapped at 24: 90000000 ms gives 90000 s, 25 hours, and so "25:00:00".
        final int hours = (int) (seconds / 3600);
        // Whole minutes, then the remainder after full hours; for 3725 s, 3725 / 60 = 62 and 62 %
        // 60 = 2.
        final int minutes = (int) ((seconds / 60) % 60);
        // The leftover seconds within the current minute; 3725 % 60 = 5.
        final int secs = (int) (seconds % 60);

        // Each field is padded to at least two digits but not cut; hours of 100 or more print in
        // full, e.g. "100:00:00".
        return String.format("%02d:%02d:%02d", hours, minutes, secs);
    }
	
	/**
	 * Adiciona uma secção de informações de statística de conexões ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	private static void addSectionConnectionStatistics(SeparatedListAdapter adapter, Context context) throws FileNotFoundException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// Built the same way as the application section: the label comes from resources, the
		// caption from the value's toString, and the whole list becomes one SimpleAdapter.
		List<Map<String, ?>> statusInformationItems = new LinkedList<Map<String, ?>>();
		
		//CONNECTION_NUMBER_OF_ATTEMPTS, CONNECTION_NUMBER_OF_ERRORS, CONNECTION_SUCESS_RATE, CONNECTION_NUMBER_OF_READINGS, CONNECTION_NUMBER_OF_READING_ERRORS, CONNECTION_READ_SUCESS_RATE, CONNECTION_NUMBER_OF_SENT_COMMANDS, CONNECTION_NUMBER_OF_RECEIVED_COMMANDS 
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_number_of_attempts), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_ATTEMPTS).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_number_of_errors), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_CONNECTION_ERRORS).toString()));		
		// Success rates are shown exactly as their toString renders them; no percent sign or
		// rounding is added here.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_sucess_rate), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_SUCESS_RATE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_number_of_readings), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_READINGS).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_number_of_reading_errors), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_READING_ERRORS).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_read_sucess_rate), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_READ_SUCESS_RATE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_number_of_sent_commands), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_SENT_COMMANDS).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_connection_number_of_received_commands), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_RECEIVED_COMMANDS).toString()));		
		
		// Every row above is added unconditionally, so this check passes whenever the lookups
		// above did not throw.
		if (statusInformationItems.size() == 0) return;
		
		// The same row layout and key-to-view mapping as every other section, so all sections look
		// alike in the list.
		SimpleAdapter sa = new SimpleAdapter(context, statusInformationItems, R.layout.application_informations_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value});
		
		// Appended after the application section, so connection rows appear second on screen.
		adapter.addSection(context.getString(R.string.application_information_section_connections), sa);
	}
	
	/**
	 * Adiciona uma secção de informações de status de tags ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 */
	@SuppressWarnings("unchecked")
	private static void addSectionTagsStatistics(SeparatedListAdapter adapter, Context context) {
		// No rows are ever added to this list, so the check below returns at once and no tags
		// header shows on screen.
		List<Map<String, ?>> statusInformationItems = new LinkedList<Map<String, ?>>();
		
		// Sem itens: a secção não é adicionada.
		if (statusInformationItems.size() == 0) return;
		
		SimpleAdapter sa = new SimpleAdapter(context, statusInformationItems, R.layout.application_informations_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value});
		
		adapter.addSection(context.getString(R.string.application_information_section_tags), sa);
	}
	
	/**
	 * Adiciona uma secção de informações do status de alarmes ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	private static void addSectionAlarmsStatistics(SeparatedListAdapter adapter, Context context) throws FileNotFoundException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// Two alarm counters, both shown as plain text with no time formatting.
		List<Map<String, ?>> statusInformationItems = new LinkedList<Map<String, ?>>();

		//ALARM_NUMBER_OF_ALARM_ACTIVATIONS, ALARM_NUMBER_OF_ALARM_ACKNOWLEDGMENT
		statusInformationItems.add(createItem(context.getString(R.string.application_information_alarm_number_of_alarm_activations), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.ALARM_NUMBER_OF_ALARM_ACTIVATIONS).toString()));
		// The label and the lookup key are paired by hand in each call; swapping either one
		// changes which number appears beside which label.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_alarm_number_of_alarm_acknowledgment), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.ALARM_NUMBER_OF_ALARM_ACKNOWLEDGMENTS).toString()));
		
		if (statusInformationItems.size() == 0) return;
		
		// The SimpleAdapter keeps this two-row list as its data for the lifetime of the section.
		SimpleAdapter sa = new SimpleAdapter(context, statusInformationItems, R.layout.application_informations_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value});
		
		// Appended after the connection section; the tags and formulae builders add nothing, so
		// alarms appear third.
		adapter.addSection(context.getString(R.string.application_information_section_alarms), sa);
	}
	
	/**
	 * Secção de informações de status de formulas; não adiciona nada ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 */
	private static void addSectionFormulaeStatistics(SeparatedListAdapter adapter, Context context) {
	}
	
	/**
	 * Adiciona uma secção de informações de status de telas ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	private static void addSectionScreensStatistics(SeparatedListAdapter adapter, Context context) throws FileNotFoundException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// Every row in this section is a duration, so each passes through formatTime with the time
		// pattern and shows as hh:mm:ss.
		List<Map<String, ?>> statusInformationItems = new LinkedList<Map<String, ?>>();
		
		//SCREEN_VISUALIZATION_TIME_LIST_SCREEN, SCREEN_VISUALIZATION_TIME_CHART_SCREEN, SCREEN_VISUALIZATION_TIME_MAP_SCREEN
		statusInformationItems.add(createItem(context.getString(R.string.application_information_screen_visualization_time_list_screen), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SCREEN_VISUALIZATION_TIME_LIST_SCREEN).toString())));		
		// If the stored value is not a whole number of milliseconds, formatTime returns an empty
		// caption for this row and the other rows still appear.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_screen_visualization_time_chart_screen), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SCREEN_VISUALIZATION_TIME_CHART_SCREEN).toString())));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_screen_visualization_time_map_screen), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SCREEN_VISUALIZATION_TIME_MAP_SCREEN).toString())));	
		
		// Three rows are always present here, so the section is always added when the lookups
		// succeed.
		if (statusInformationItems.size() == 0) return;
		
		// The same layout and key mapping as the other sections; changing the layout ids here
		// affects only this section.
		SimpleAdapter sa = new SimpleAdapter(context, statusInformationItems, R.layout.application_informations_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value});
		
		// Added after the alarms section.
		adapter.addSection(context.getString(R.string.application_information_section_screens), sa);
	}
	
	/**
	 * Adiciona uma secção de informações de status de serviços ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	private static void addSectionServicesStatistics(SeparatedListAdapter adapter, Context context) throws FileNotFoundException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// Fifteen rows in three groups of five per service: start counts and interruption counts
		// as plain text, then total run times formatted as durations.
		List<Map<String, ?>> statusInformationItems = new LinkedList<Map<String, ?>>();
		
		//SERVICE_NUMBER_OF_INITIALIZATION_SUPERVISION_SERVICE, SERVICE_NUMBER_OF_INITIALIZATION_COMMUNICATION_SERVICE, SERVICE_NUMBER_OF_INITIALIZATION_ALARM_SERVICE, SERVICE_NUMBER_OF_INITIALIZATION_FORMULAE_SERVICE, SERVICE_NUMBER_OF_INITIALIZATION_STATISTIC_SERVICE, SERVICE_NUMBER_OF_INTERRUPTIONS_SUPERVISION_SERVICE, SERVICE_NUMBER_OF_INTERRUPTIONS_COMMUNICATION_SERVICE, SERVICE_NUMBER_OF_INTERRUPTIONS_ALARM_SERVICE, SERVICE_NUMBER_OF_INTERRUPTIONS_FORMULAE_SERVICE, SERVICE_NUMBER_OF_INTERRUPTIONS_STATISTIC_SERVICE, SERVICE_TOTAL_EXECUTION_TIME_SUPERVISION_SERVICE, SERVICE_TOTAL_EXECUTION_TIME_COMMUNICATION_SERVICE, SERVICE_TOTAL_EXECUTION_TIME_ALARM_SERVICE, SERVICE_TOTAL_EXECUTION_TIME_FORMULAE_SERVICE, SERVICE_TOTAL_EXECUTION_TIME_STATISTIC_SERVICE
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_initialization_supervision_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_SUPERVISION_SERVICE).toString()));		
		// Count rows pass the toString of the value straight through, without the number parsing
		// that formatTime does.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_initialization_communication_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_COMMUNICATION_SERVICE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_initialization_alarm_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_ALARM_SERVICE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_initialization_formulae_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_FORMULAE_SERVICE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_initialization_statistics_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INITIALIZATION_STATISTIC_SERVICE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_interruptions_supervision_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_SUPERVISION_SERVICE).toString()));
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_interruptions_communication_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_COMMUNICATION_SERVICE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_interruptions_alarm_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_ALARM_SERVICE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_interruptions_formulae_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_FORMULAE_SERVICE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_number_of_interruptions_statistics_service), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_NUMBER_OF_INTERRUPTIONS_STATISTIC_SERVICE).toString()));		
		// Total execution times go through formatTime with the time pattern; hours are not
		// wrapped, so a long run shows a value such as "30:15:00".
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_total_execution_time_supervision_service), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_SUPERVISION_SERVICE).toString())));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_total_execution_time_communication_service), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_COMMUNICATION_SERVICE).toString())));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_total_execution_time_alarm_service), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_ALARM_SERVICE).toString())));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_total_execution_time_formulae_service), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_FORMULAE_SERVICE).toString())));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_service_total_execution_time_statistics_service), formatTime(context, R.string.date_format_status_time,SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.SERVICE_TOTAL_EXECUTION_TIME_STATISTIC_SERVICE).toString())));		
			
		if (statusInformationItems.size() == 0) return;
		
		SimpleAdapter sa = new SimpleAdapter(context, statusInformationItems, R.layout.application_informations_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value});
		
		// Added after the screens section.
		adapter.addSection(context.getString(R.string.application_information_section_service), sa);
	}
	
	/**
	 * Adiciona uma secção de informações de statística do sistema ao adapter.
	 * 
	 * @param adapter Adapter que será modificado.
	 * @param context Contexto da aplicação.
	 * @throws IllegalBlockSizeException 
	 * @throws BadPaddingException 
	 * @throws NoSuchPaddingException 
	 * @throws NoSuchAlgorithmException 
	 * @throws InvalidKeyException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	@SuppressWarnings("unchecked")
	private static void addSectionSystemStatistics(SeparatedListAdapter adapter, Context context) throws FileNotFoundException, IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		// These values are looked up through StatisticsService.SystemInformations rather than
		// ApplicationStatistics, but they are shown the same way.
		List<Map<String, ?>> statusInformationItems = new LinkedList<Map<String, ?>>();
		
		//SYSTEM_PERCENTAGE_CPU_UTILIZATION, SYSTEM_PERCENTAGE_MEMORY_UTILIZATION, SYSTEM_DISK_ERRORS_WRITE, SYSTEM_DISK_ERRORS_READ
		statusInformationItems.add(createItem(context.getString(R.string.application_information_system_percentage_cpu_utilization), SupervisionManager.getStatusInformationValue(StatisticsService.SystemInformations.SYSTEM_PERCENTAGE_CPU_UTILIZATION).toString()));		
		// The percentage is shown as its toString renders it; no percent sign or rounding is added
		// here.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_system_percentage_memory_utilization), SupervisionManager.getStatusInformationValue(StatisticsService.SystemInformations.SYSTEM_PERCENTAGE_MEMORY_UTILIZATION).toString()));		
		// The disk write and read error counts are shown as plain counts.
		statusInformationItems.add(createItem(context.getString(R.string.application_information_system_disk_errors_write), SupervisionManager.getStatusInformationValue(StatisticsService.SystemInformations.SYSTEM_DISK_ERRORS_WRITE).toString()));		
		statusInformationItems.add(createItem(context.getString(R.string.application_information_system_disk_errors_read), SupervisionManager.getStatusInformationValue(StatisticsService.SystemInformations.SYSTEM_DISK_ERRORS_READ).toString()));		

		// The four rows above are always added, so the section appears whenever every lookup
		// succeeds.
		if (statusInformationItems.size() == 0) return;
		
		// The same layout and key-to-view mapping as every other section in this adapter.
		SimpleAdapter sa = new SimpleAdapter(context, statusInformationItems, R.layout.application_informations_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value});
		
		// This is the last call in getAdapter, so the system section is always the bottom section
		// of the list.
		adapter.addSection(context.getString(R.string.application_information_section_system), sa);
	}
}
