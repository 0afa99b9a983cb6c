/*
 * Abstract base for tags that adds a refresh interval to ApplicationComponent and defines the
 * visualization formats used by ConstantTag and PhysicalTag.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public abstract class Tag extends ApplicationComponent {

    private static final long serialVersionUID = 1L;

    public enum VisualizationFormats {
        BIT, BOOLEAN, INT_8_SIGNED, INT_16_SIGNED, INT_32_SIGNED, INT_8_UNSIGNED, INT_16_UNSIGNED, INT_32_UNSIGNED, FLOAT_32
    }

    protected Tag() {
        super();
    }

    protected int refreshInterval;

    public Tag(String name, String description, int refreshInterval) {
        // Every tag starts with status true; the refresh interval is not range-checked.
        super(name, description, true);
        this.refreshInterval = refreshInterval;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    public int getRefreshInterval() {
        return this.refreshInterval;
    }

    @Override
    public boolean equals(Object o) {
        // Matches any Tag with the same name, whatever its subclass; the concrete tags shown
        // replace this with checks against their own class.
        if (!(o instanceof Tag))
            return false;

        return ((Tag) o).getName().equals(this.getName());
    }
}
