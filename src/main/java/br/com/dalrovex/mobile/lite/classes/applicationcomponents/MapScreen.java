/*
 * Monitoring screen that adds one refresh interval to the name, description and components kept by
 * MonitoringScreen.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

import java.util.List;

public class MapScreen extends MonitoringScreen {

	private static final long serialVersionUID = 1L;
	private int refreshInterval;

	@SuppressWarnings("unused")
	private MapScreen() {
	}

	public MapScreen(String name, String description,
			List<MonitoringComponent> components, int refreshInterval) {
		super(name, description, components);
		this.refreshInterval = refreshInterval;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only to another MapScreen of the same name; the refresh interval is not compared.
		if (!(o instanceof MapScreen))
			return false;

		return ((MapScreen) o).getName().equals(this.getName());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Shares the components list with the original; only the refresh interval is a copied
		// value.
		return new MapScreen(getName(), getDescription(), getComponents(),
				getRefreshInterval());
	}
}
