// Stand-in for droidcharts' CategoryDataset: a table of values by row and column key.
package net.droidsolutions.droidcharts.core.data;

public interface CategoryDataset {

	int getRowCount();

	int getColumnCount();

	Comparable<?> getRowKey(int row);

	Comparable<?> getColumnKey(int column);

	// null where the row has no value in that column
	Number getValue(int row, int column);
}
