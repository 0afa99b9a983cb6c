/*
 * Chart screen configuration that adds drawing settings to the monitoring components kept by
 * MonitoringScreen. These are line colours and thicknesses as integer lists, one line type,
 * refresh and visualization intervals, and the valueValue flag. All values are fixed at
 * construction and read back through getters.
 */
package br.com.dalrovex.mobile.lite.classes.applicationcomponents;

import java.util.List;

public class ChartScreen extends MonitoringScreen {

	private static final long serialVersionUID = 1L;

	public enum LineTypes {
		SIMPLE, DOTTED, DASHED
	}

	/**
	 * Stored by reference; the constructor does not compare the lengths of these two lists with
	 * each other or with the components list.
	 */
	private List<Integer> linesColors;
	private List<Integer> linesThickness;
	private LineTypes lineType;
	private int refreshInterval;
	private boolean valueValue;
	private int visualizationInterval;

	@SuppressWarnings("unused")
	private ChartScreen() {
	}

	public ChartScreen(String name, String description,
			List<MonitoringComponent> components, List<Integer> linesColors,
			List<Integer> linesThickness, LineTypes lineType,
			int refreshInterval, int visualizationInterval, boolean valueValue) {
		super(name, description, components);
		this.linesColors = linesColors;
		this.linesThickness = linesThickness;
		this.lineType = lineType;
		this.refreshInterval = refreshInterval;
		this.valueValue = valueValue;
		this.refreshInterval = refreshInterval;
		this.visualizationInterval = visualizationInterval;
	}

	public List<Integer> getLinesColors() {
		return linesColors;
	}

	public List<Integer> getLinesThickness() {
		return linesThickness;
	}

	public LineTypes getLineType() {
		return lineType;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public int getVisualizationInterval() {
		return visualizationInterval;
	}

	public boolean isValueValue() {
		return valueValue;
	}

	@Override
	public boolean equals(Object o) {
		// Matches only another ChartScreen with the same name, so a ListScreen sharing that name
		// is not equal.
		if (!(o instanceof ChartScreen))
			return false;

		return ((ChartScreen) o).getName().equals(this.getName());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Copies go through the constructor, so the components, colour and thickness lists are
		// shared with the original rather than duplicated.
		return new ChartScreen(getName(), getDescription(), getComponents(),
				getLinesColors(), getLinesThickness(), getLineType(),
				getRefreshInterval(), getVisualizationInterval(),
				isValueValue());
	}

}
