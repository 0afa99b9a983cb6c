// Stand-in for droidcharts' DefaultCategoryDataset: rows and columns in the order they first came.
package net.droidsolutions.droidcharts.core.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCategoryDataset implements CategoryDataset {

	private final List<Comparable<?>> rowKeys = new ArrayList<Comparable<?>>(), columnKeys = new ArrayList<Comparable<?>>();
	private final Map<Comparable<?>, Map<Comparable<?>, Number>> rows = new HashMap<Comparable<?>, Map<Comparable<?>, Number>>();

	// A value already in that row and column is replaced
	public void addValue(double value, Comparable<?> rowKey, Comparable<?> columnKey) {
		// Unlike the library, null keys are stored, and no change event goes to listeners.
		if (!rows.containsKey(rowKey)) {
			rowKeys.add(rowKey);
			rows.put(rowKey, new HashMap<Comparable<?>, Number>());
		}
		if (!columnKeys.contains(columnKey)) {
			columnKeys.add(columnKey);
		}
		rows.get(rowKey).put(columnKey, value);
	}

	public int getRowCount() {
		return rowKeys.size();
	}

	public int getColumnCount() {
		return columnKeys.size();
	}

	public Comparable<?> getRowKey(int row) {
		return rowKeys.get(row);
	}

	public Comparable<?> getColumnKey(int column) {
		return columnKeys.get(column);
	}

	public Number getValue(int row, int column) {
		return rows.get(rowKeys.get(row)).get(columnKeys.get(column));
	}
}
