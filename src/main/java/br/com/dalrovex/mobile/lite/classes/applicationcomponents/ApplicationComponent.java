package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

import java.io.Serializable;

/**
 * Base class of every component of an application (connections, tags, alarms, formulas and
 * screens): a name, a description and an enabled flag. The name identifies the component.
 */
public abstract class ApplicationComponent implements Serializable {

	/**
	 * Changing this value makes components serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String description;
	protected boolean enabled;

	/**
	 * No-argument constructor for subclasses built reflectively: empty strings, enabled.
	 */
	protected ApplicationComponent() {
		this.name = new String();
		this.description = new String();
		this.enabled = true;
	}

	/**
	 * Values are stored as given, without checks.
	 */
	public ApplicationComponent(String name, String description, boolean enabled) {
		this.name = name;
		this.description = description;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Disabled components are kept in the application but skipped by the supervision services.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Components of the same class with the same name are equal; subclasses may widen or narrow
	 * this.
	 */
	@Override
	public boolean equals(Object o) {
		// Comparing exact classes keeps equals symmetric: a subclass instance never equals a
		// parent instance of the same name.
		if (o == null || o.getClass() != getClass())
			return false;

		return ((ApplicationComponent) o).getName().equals(getName());
	}

	/**
	 * From the name, so it agrees with every subclass's name-based equals.
	 */
	@Override
	public int hashCode() {
		// Needs a non-null name, as equals does.
		return getName().hashCode();
	}

	/**
	 * The name, as lists and spinners show it; a physical tag stores its connection by this text.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
