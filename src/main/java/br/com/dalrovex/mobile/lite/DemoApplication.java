/*
 * Builds a fixed demo configuration in memory and returns it as an Application: two Modbus TCP
 * connections, six tags, four alarms, one formula, and list, chart and map screens. Components
 * refer to one another only through name strings taken from getName() on objects already built, so
 * each referenced component is constructed before anything that names it. Each call builds a new,
 * independent object graph, and nothing is cached between calls.
 */
package br.com.dalrovex.mobile.lite;

import br.com.dalrovex.mobile.lite.classes.Application;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Alarm;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ApplicationComponent;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ChartScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ConstantTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Formulae;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ListScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MapScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.ModbusTCPConnection;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.MonitoringScreen;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.PhysicalTag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.Tag;
import br.com.dalrovex.mobile.lite.classes.applicationcomponents.TimestampTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and holding only a static factory method, so it is used as a holder and never
 * instantiated.
 */
public abstract class DemoApplication
{
    /**
     * Returns a newly assembled Application whose component list holds all sixteen objects created
     * here: 2 connections, 6 tags, 4 alarms, 1 formula and 3 screens.
     */
    public static Application getApplication()
    {
        // Application components
        ModbusTCPConnection modbusTCPConnection = new ModbusTCPConnection("Connection TCP", "Modbus TCP Demo Connection", "192.168.1.4", 502, 30, 30);
        // Same settings as the first connection but under a different name; because tags pick
        // their connection by name, this distinct name is what lets physicalTag3 bind to it.
        ModbusTCPConnection modbusTCPConnection2 = new ModbusTCPConnection("Connection TCP2", "Modbus TCP Demo Connection", "192.168.1.4", 502, 30, 30);
        // The tag stores the connection's name from getName() rather than the object, so renaming
        // the connection above keeps this reference in step automatically.
        PhysicalTag physicalTag = new PhysicalTag("Physical Tag", "Physical Demo Tag", 1000, modbusTCPConnection.getName(), null, 1, 3, 6, 0, -30.01452, -51.210154, -1, 0, 100, 0, Tag.VisualizationFormats.INT_32_SIGNED);
        PhysicalTag physicalBitTag = new PhysicalTag("Bit Tag", "Physical Demo Tag", 1000, modbusTCPConnection.getName(), null, 1, 3, 6, 0, 0, 0, -1, 0, 100, 0, Tag.VisualizationFormats.BIT);
        PhysicalTag physicalTag2 = new PhysicalTag("Float 2 dec Tag", "Physical Demo Tag", 2000, modbusTCPConnection.getName(), null, 1, 3, 6, 0, 0, 0, -1, 0, 100, 2, Tag.VisualizationFormats.FLOAT_32);
        // Only this tag names modbusTCPConnection2; the other three physical tags all point at the
        // first connection.
        PhysicalTag physicalTag3 = new PhysicalTag("Integer 8 bit Tag", "Physical Demo Tag", 1000, modbusTCPConnection2.getName(), null, 1, 3, 6, 0, 0, 0, -1, 0, 100, 0, Tag.VisualizationFormats.INT_8_SIGNED);
        ConstantTag constantTag = new ConstantTag("Constant Tag", "Constant Demo Tag", 20, Tag.VisualizationFormats.INT_32_SIGNED);
        TimestampTag timestampTag = new TimestampTag("Timestamp Tag", "Timestamp Demo Tag", TimestampTag.TimestampFormats.DD_MM_YYYY_SLASH_HH_MM_SS);

        // Each MonitoringComponent pairs a component's name with its concrete type from
        // getClass(), which is PhysicalTag.class for all four entries here.
        List<MonitoringScreen.MonitoringComponent> alarmMonitoringComponents = new ArrayList<>();
        alarmMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag.getName(), physicalTag.getClass()));
        alarmMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalBitTag.getName(), physicalBitTag.getClass()));
        alarmMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag2.getName(), physicalTag2.getClass()));
        alarmMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag3.getName(), physicalTag3.getClass()));

        // All four alarms are given this same list object rather than separate copies, so each is
        // built over the same four physical tags.
        Alarm highAlarm = new Alarm("High Alarm", "High Demo Alarm", Alarm.AlarmTypes.HIGH, alarmMonitoringComponents, 1000, 50, 5, 30, 5, -30.01462, -51.210254);
        Alarm lowAlarm = new Alarm("Low Alarm", "Low Demo Alarm", Alarm.AlarmTypes.LOW, alarmMonitoringComponents, 1000, 20, 5, 60, 5, -30.01472, -51.210354);
        Alarm temperatureAlarm = new Alarm("Temperature Alarm", "Low Demo Alarm", Alarm.AlarmTypes.LOW, alarmMonitoringComponents, 1000, 30, 5, 60, 5, -30.01472, -51.210354);
        Alarm pressureAlarm = new Alarm("Pressure Alarm", "Low Demo Alarm", Alarm.AlarmTypes.LOW, alarmMonitoringComponents, 1000, 15, 5, 60, 5, -30.01472, -51.210354);

        // The expression is built by string concatenation, so with the name used above it reads
        // "10 * Physical Tag"; renaming physicalTag changes the expression text as well.
        Formulae formulae = new Formulae("Formulae", "Demo Formulae", "10 * "+physicalTag.getName(), 1000);

        // The list screen gets nine entries: all six tags, the high and low alarms and the
        // formula.
        List<MonitoringScreen.MonitoringComponent> listScreenMonitoringComponents = new ArrayList<>();
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag.getName(), physicalTag.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalBitTag.getName(), physicalBitTag.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag2.getName(), physicalTag2.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag3.getName(), physicalTag3.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(constantTag.getName(), constantTag.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(timestampTag.getName(), timestampTag.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(highAlarm.getName(), highAlarm.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(lowAlarm.getName(), lowAlarm.getClass()));
        listScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(formulae.getName(), formulae.getClass()));

        ListScreen listScreen = new ListScreen("List Screen", "List Demo Screen", listScreenMonitoringComponents);

        // The chart gets four entries: two physical tags, the constant tag and the formula.
        List<MonitoringScreen.MonitoringComponent> chartScreenMonitoringComponents = new ArrayList<>();
        chartScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag.getName(), physicalTag.getClass()));
        chartScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalBitTag.getName(), physicalBitTag.getClass()));
        chartScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(constantTag.getName(), constantTag.getClass()));
        chartScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(formulae.getName(), formulae.getClass()));

        // Eight entries, all zero.
        List<Integer> line_colors = new ArrayList<>();
        line_colors.add(0);
        line_colors.add(0);
        line_colors.add(0);
        line_colors.add(0);
        line_colors.add(0);
        line_colors.add(0);
        line_colors.add(0);
        line_colors.add(0);

        // The same list serves as the lines' colors and as their thickness
        ChartScreen chartScreen = new ChartScreen("Chart Screen", "Chart Demo Screen", chartScreenMonitoringComponents, line_colors , line_colors, ChartScreen.LineTypes.SIMPLE, 1, 20, false);

        // The map screen lists the first physical tag and the high and low alarms.
        List<MonitoringScreen.MonitoringComponent> mapScreenMonitoringComponents = new ArrayList<>();
        mapScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(physicalTag.getName(), physicalTag.getClass()));
        mapScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(highAlarm.getName(), highAlarm.getClass()));
        mapScreenMonitoringComponents.add(new MonitoringScreen.MonitoringComponent(lowAlarm.getName(), lowAlarm.getClass()));

        MapScreen mapScreen = new MapScreen("Map Screen", "Map Demo Screen", mapScreenMonitoringComponents, 1);

        // Application

         Application application = new Application("Demo Application", "Demo Application", new String(), new String());
        // Components are added grouped by kind: connections, then tags, alarms, the formula and
        // finally the screens.
        List<ApplicationComponent> applicationComponents = new ArrayList<>();

        applicationComponents.add(modbusTCPConnection);
        applicationComponents.add(modbusTCPConnection2);
        applicationComponents.add(physicalTag);
        applicationComponents.add(physicalBitTag);
        applicationComponents.add(physicalTag2);
        applicationComponents.add(physicalTag3);
        applicationComponents.add(constantTag);
        applicationComponents.add(timestampTag);
        applicationComponents.add(highAlarm);
        applicationComponents.add(lowAlarm);
        // The pressure and temperature alarms appear only in this list; none of the three screens
        // names them.
        applicationComponents.add(pressureAlarm);
        applicationComponents.add(temperatureAlarm);
        applicationComponents.add(formulae);
        applicationComponents.add(listScreen);
        applicationComponents.add(chartScreen);
        applicationComponents.add(mapScreen);

        // The list is attached through setComponents rather than the constructor, and only after
        // all sixteen components have been added.
        application.setComponents(applicationComponents);
        return application;
    }
}
