/*
 * Tag whose only setting is a timestamp format chosen from five date and time layouts; its refresh
 * interval is always 1000.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class TimestampTag extends Tag {

    private static final long serialVersionUID = 1L;

    public enum TimestampFormats {
        HH_MM_SS,
        DD_MM_YYYY_SLASH,
        DD_MM_YYYY_UNDERSCORE, 
        DD_MM_YYYY_SLASH_HH_MM_SS, 
        DD_MM_YYYY_UNDERSCORE_HH_MM_SS
    }

    private TimestampFormats format;

    @SuppressWarnings("unused")
    private TimestampTag() {
        super();
    }

    public TimestampTag(String name, String description,
            TimestampFormats format) {
        // Passes a fixed refresh interval of 1000 to Tag; callers cannot choose another.
        super(name, description, 1000);
        this.format = format;
    }

    public TimestampFormats getFormat() {
        return this.format;
    }

    @Override
    public boolean equals(Object o) {
        // Only another TimestampTag with the same name is equal; the format is not compared.
        if (!(o instanceof TimestampTag)) {
            return false;
        }
        return ((TimestampTag) o).getName().equals(this.getName());
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return new TimestampTag(getName(), getDescription(), getFormat());
    }

}
