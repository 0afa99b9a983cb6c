/*
 * Tag holding a fixed numeric value and the visualization format used to show it; neither can
 * change after construction.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class ConstantTag extends Tag {

    private static final long serialVersionUID = 1L;
    private double value;
    private VisualizationFormats format;

    private ConstantTag() {
        super();
    }

    public ConstantTag(String name, String description, double value, VisualizationFormats format) {
        // Passes a fixed refresh interval of 1000 to Tag; callers cannot choose it.
        super(name, description, 1000);
        this.value = value;
        this.format = format;
    }

    public double getValue() {
        return this.value;
    }

    public VisualizationFormats getFormat() {
        return this.format;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConstantTag)) {
            return false;
        }
        // Equal only to another ConstantTag with the same name, whatever its value or format.
        return ((ConstantTag) o).getName().equals(this.getName());
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return new ConstantTag(getName(), 
                getDescription(),
                getValue(),
                getFormat());
    }
}
