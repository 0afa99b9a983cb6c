/*
 * Monitoring screen with no settings beyond the name, description and component list kept by
 * MonitoringScreen.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

import java.util.List;

public class ListScreen extends MonitoringScreen {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private ListScreen() { }

    public ListScreen(String name, String description,
            List<MonitoringComponent> components) {
        super(name, description, components);
    }

    @Override
    public boolean equals(Object o) {
        // Name-based equality limited to ListScreen, so a ChartScreen or MapScreen with the same
        // name is not equal.
        if (!(o instanceof ListScreen)) {
            return false;
        }
        return ((ListScreen) o).getName().equals(this.getName());
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The copy shares the same components list object with the original.
        return new ListScreen(getName(), getDescription(), getComponents());
    }
}
