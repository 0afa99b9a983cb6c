/*
 * Component that stores a formula as text together with a refresh interval; the text is kept as
 * given and is neither parsed nor checked here.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

public class Formulae extends ApplicationComponent {

	private String formulae;
	private int refreshInterval;

	@SuppressWarnings("unused")
	private Formulae() {
	}

	public Formulae(String name, String description, String formulae,
			int refreshInterval) {
		super(name, description, true);
		this.formulae = formulae;
		this.refreshInterval = refreshInterval;
	}

	public String getFormulae() {
		return formulae;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	@Override
	public String toString() {
		// Returns the bare name, so converting a Formulae to a string shows only its name and not
		// the formula.
		return name;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return new Formulae(getName(), getDescription(), getFormulae(),
				getRefreshInterval());
	}

}
