/*
 * Builds the sectioned list for an application status screen from statistics read through
 * SupervisionManager. getAdapter creates one SeparatedListAdapter and calls each section builder
 * in a fixed order, and that order is the order in which section headers appear. Each builder
 * collects rows as maps that hold a localized title under ITEM_TITLE and a value string under
 * ITEM_CAPTION. It then wraps them in a SimpleAdapter that binds those two keys to the title and
 * value views of the status item layout. Every value is turned into a string when the list is
 * built, so the adapter is a snapshot and must be rebuilt to show newer figures.
 */
package br.com.dalrovex.mobile.lite.components;

import android.content.Context;
import android.widget.SimpleAdapter;

import br.com.dalrovex.mobile.lite.R;
import br.com.dalrovex.mobile.lite.services.StatisticsService;
import br.com.dalrovex.mobile.lite.services.SupervisionManager;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Abstract and made only of static members, so it is used through getAdapter and never
 * instantiated.
 */
public abstract class ApplicationStatusListAdapter {

    /**
     * These keys are used both when rows are built in createItem and in the from array of every
     * SimpleAdapter, where they map by index onto the title and value view ids.
     */
    public static final String ITEM_TITLE = "title";
    public static final String ITEM_CAPTION = "caption";

    /**
     * Returns a new HashMap for each row, so rows never share state. The wildcard return type fits
     * the List<Map<String,?>> that SimpleAdapter takes.
     */
    private static Map<String,?> createItem(String title, String caption) {
        Map<String,String> item = new HashMap<String,String>();
        item.put(ITEM_TITLE, title);
        item.put(ITEM_CAPTION, caption);
        return item;
    }

    /**
     * The Context supplies localized strings and is passed on to every SimpleAdapter. Reordering
     * these calls reorders the sections on screen.
     */
    public static SeparatedListAdapter getAdapter(Context context) {
        SeparatedListAdapter adapter = new SeparatedListAdapter(context);

        addSectionConnection(adapter, context);
        addSectionTags(adapter, context);
        addSectionAlarms(adapter, context);
        addSectionFormulae(adapter, context);
        addSectionScreens(adapter, context);
        addSectionServices(adapter, context);
        addSectionSystem(adapter, context);

        return adapter;
    }

    /**
     * Four counters. The first comes from RuntimeStatistics and the other three from
     * ApplicationStatistics. Each value is converted with toString(), so a null from the lookup
     * would throw a NullPointerException out of getAdapter.
     */
    private static void addSectionConnection(SeparatedListAdapter adapter, Context context) {
        List<Map<String,?>> items = new LinkedList<Map<String,?>>();

        items.add(createItem(context.getString(R.string.application_status_connection_number_of_disconnected_connections), SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.CONNECTION_NUMBER_OF_DISCONNECTED_CONNECTIONS).toString()));
        items.add(createItem(context.getString(R.string.application_status_connection_number_of_connection_errors), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_CONNECTION_ERRORS).toString()));
        items.add(createItem(context.getString(R.string.application_status_connection_number_of_reading_errors), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_READING_ERRORS).toString()));
        items.add(createItem(context.getString(R.string.application_status_connection_number_of_writing_errors), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.CONNECTION_NUMBER_OF_WRITING_ERRORS).toString()));

        // A section is added only when it has at least one row. Here the four rows are always
        // added, so the guard matters only if rows later become conditional.
        if (items.size() > 0) {
            // The from and to arrays pair by index: ITEM_TITLE fills application_status_item_title
            // and ITEM_CAPTION fills application_status_item_value.
            adapter.addSection(context.getString(R.string.application_status_section_connection), new SimpleAdapter(context, items, R.layout.application_status_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value}));
        } 
    }

    /**
     * Single row holding the runtime count of tags whose value is in error.
     */
    private static void addSectionTags(SeparatedListAdapter adapter, Context context) {
        List<Map<String,?>> items = new LinkedList<Map<String,?>>();

        items.add(createItem(context.getString(R.string.application_status_tag_number_of_tags_with_error_value), SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.TAG_NUMBER_OF_TAGS_WITH_ERROR_VALUE).toString()));
        if (items.size() > 0) {
            adapter.addSection(context.getString(R.string.application_status_section_tags), new SimpleAdapter(context, items, R.layout.application_status_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value}));
        } 
    }

    /**
     * Three alarm counters followed by the last activation time. The time is shown as a formatted
     * date rather than as the raw number.
     */
    private static void addSectionAlarms(SeparatedListAdapter adapter, Context context) {
        List<Map<String,?>> items = new LinkedList<Map<String,?>>();

        items.add(createItem(context.getString(R.string.application_status_alarm_number_of_alarmed_alarms), SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.ALARM_NUMBER_OF_ALARMED_ALARMS).toString()));
        items.add(createItem(context.getString(R.string.application_status_alarm_number_of_alarm_activations), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.ALARM_NUMBER_OF_ALARM_ACTIVATIONS).toString()));
        items.add(createItem(context.getString(R.string.application_status_alarm_number_of_alarm_acknowledgments), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.ALARM_NUMBER_OF_ALARM_ACKNOWLEDGMENTS).toString()));
        Long lastAlarmTime;
        // The stored value is converted to text and parsed as a long. Any failure, including a
        // null value (NullPointerException) or non-numeric text (NumberFormatException), is caught
        // and falls back to 0.
        try {
        	lastAlarmTime = Long.parseLong(SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.ALARM_LAST_ALARM_ACTIVATION_TIMESTAMP).toString());
        } catch (Exception e) {
        	lastAlarmTime = 0L;
        }
        // 0 stands for no usable timestamp and gives an empty caption instead of a formatted epoch
        // date. Any other value is read as milliseconds by DateFormat.format(Object), using the
        // pattern from date_format_status_timestamp with the default locale and time zone. For
        // example, 0 gives "", and a positive millisecond count gives a date in that pattern.
        String time = lastAlarmTime == 0 ? new String() : new SimpleDateFormat(context.getString(R.string.date_format_status_timestamp)).format(lastAlarmTime);
    	items.add(createItem(context.getString(R.string.application_status_alarm_last_alarm_activation_timestamp), time));
        if (items.size() > 0) {
            adapter.addSection(context.getString(R.string.application_status_section_alarms), new SimpleAdapter(context, items, R.layout.application_status_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value}));
        } 
    }

    /**
     * Single row with the count of formula evaluation errors.
     */
    private static void addSectionFormulae(SeparatedListAdapter adapter, Context context) {
        List<Map<String,?>> items = new LinkedList<Map<String,?>>();

        items.add(createItem(context.getString(R.string.application_status_formulae_number_of_evaluation_errors), SupervisionManager.getStatusInformationValue(StatisticsService.ApplicationStatistics.FORMULAE_NUMBER_OF_EVALUATION_ERRORS).toString()));

        if (items.size() > 0) {
            adapter.addSection(context.getString(R.string.application_status_section_formulaes), new SimpleAdapter(context, items, R.layout.application_status_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value}));
        } 
    }

    private static void addSectionScreens(SeparatedListAdapter adapter, Context context) {
    }

    private static void addSectionSystem(SeparatedListAdapter adapter, Context context) {
        List<Map<String,?>> items = new LinkedList<Map<String,?>>();

        if (items.size() > 0) {
            adapter.addSection(context.getString(R.string.application_status_section_system), new SimpleAdapter(context, items, R.layout.application_status_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value}));
        } 
    }

    /**
     * Five service states, each shown as the localized running or stopped text.
     */
    private static void addSectionServices(SeparatedListAdapter adapter, Context context) {
        List<Map<String,?>> items = new LinkedList<Map<String,?>>();

    	// Each state is cast to Boolean and unboxed with no try. A null value would throw a
    	// NullPointerException and a non-Boolean value a ClassCastException, and either error
    	// propagates out of getAdapter.
    	boolean supervisionManagerState = (Boolean) SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_SUPERVISION_MANAGER_STATE);
    	boolean alarmServiceState = (Boolean) SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_ALARM_SERVICE_STATE);
    	boolean communicationServiceState = (Boolean) SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_COMMUNICATION_SERVICE_STATE);
    	boolean formulaeServiceState = (Boolean) SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_FORMULAE_SERVICE_STATE);
    	boolean statisticsServiceState = (Boolean) SupervisionManager.getStatusInformationValue(StatisticsService.RuntimeStatistics.SERVICES_STATISTICS_SERVICE_STATE);
        
    	// true maps to R.string.running and false maps to R.string.stopped.
    	String supervisionManagerStateString = supervisionManagerState ? context.getString(R.string.running) : context.getString(R.string.stopped);
    	String alarmServiceStateString = alarmServiceState ? context.getString(R.string.running) : context.getString(R.string.stopped);
    	String communicationServiceStateString = communicationServiceState ? context.getString(R.string.running) : context.getString(R.string.stopped);
    	String formulaeServiceStateString = formulaeServiceState ? context.getString(R.string.running) : context.getString(R.string.stopped);
    	String statisticsServiceStateString = statisticsServiceState ? context.getString(R.string.running) : context.getString(R.string.stopped);
    	
        // Rows appear in this order, which matches the order in which the states were read.
        items.add(createItem(context.getString(R.string.application_status_services_supervision_manager_state), supervisionManagerStateString));
        items.add(createItem(context.getString(R.string.application_status_services_alarm_service_state), alarmServiceStateString));
        items.add(createItem(context.getString(R.string.application_status_services_communication_service_state), communicationServiceStateString));
        items.add(createItem(context.getString(R.string.application_status_services_formulae_service_state), formulaeServiceStateString));
        items.add(createItem(context.getString(R.string.application_status_services_statistics_service_state), statisticsServiceStateString));
        if (items.size() > 0) {
            adapter.addSection(context.getString(R.string.application_status_section_services), new SimpleAdapter(context, items, R.layout.application_status_item, new String[] {ITEM_TITLE, ITEM_CAPTION}, new int[] {R.id.application_status_item_title, R.id.application_status_item_value}));
        } 
    }
}
