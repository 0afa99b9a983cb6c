/*
 * Monitoring screen with no settings beyond the name, description and component list kept by
 * MonitoringScreen, which its public constructor passes straight up.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

import java.util.List;

//TODO Implementar CustomScreen
public class CustomScreen extends MonitoringScreen {

    private CustomScreen() { }

    public CustomScreen(String name, String description,
            List<MonitoringComponent> components) {
        super(name, description, components);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

}
