/*
 * Abstract base for screens that show a list of monitoring components. Each entry names a
 * component and the class of the component it refers to. The base stores the list by reference and
 * makes every subclass supply its own equals and clone.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

import java.util.List;

public abstract class MonitoringScreen extends ApplicationComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Reference to a component by its class and name; both must match for two references to be
     * equal.
     */
    public static class MonitoringComponent {
        private String componentName;
        private Class<?> componentClass;

        @SuppressWarnings("unused")
        private MonitoringComponent() {
            // Starts with an empty name and a null class, so toString on such an instance throws
            // NullPointerException, as does equals when one is passed in as the argument.
            this.componentName = new String();
            this.componentClass = null;
        }

        public MonitoringComponent(String componentName, Class<?> componentClass) {
            this.componentName = componentName;
            this.componentClass = componentClass;
        }

        public String getComponentName() {
            return componentName;
        }

        public Class<?> getComponentClass() {
            return componentClass;
        }

        @Override
        public String toString() {
            // Example: a reference to a PhysicalTag named "Pump1" prints as "PhysicalTag - Pump1".
            return componentClass.getSimpleName() + " - " + componentName;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MonitoringComponent)) {
                return false;
            }
            MonitoringComponent monitoringComponent = (MonitoringComponent) o;
            return monitoringComponent.getComponentClass().equals(
                    componentClass)
                    && monitoringComponent.getComponentName().equals(
                            componentName);
        }
    }

    /**
     * Held by reference from the constructor; the subclasses' clone methods hand this same list to
     * the copy.
     */
    protected List<MonitoringComponent> components;

    @SuppressWarnings("unused")
    protected MonitoringScreen() {
    }

    public MonitoringScreen(String name, String description,
            List<MonitoringComponent> components) {
        super(name, description, true);
        this.components = components;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public List<MonitoringComponent> getComponents() {
        return components;
    }
    /**
     * Declared abstract so that every concrete screen must define its own copy and equality.
     */
    @Override
    protected abstract Object clone() throws CloneNotSupportedException;

    @Override
    public abstract boolean equals(Object o);

}
