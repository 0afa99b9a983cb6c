// Stand-in for droidcharts' PlotOrientation.
package net.droidsolutions.droidcharts.core.plot;

public enum PlotOrientation {
	VERTICAL
}
