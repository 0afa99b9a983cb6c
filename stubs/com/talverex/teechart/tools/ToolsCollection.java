// Stand-in for the teechart library's chart tool list.
package com.talverex.teechart.tools;

import java.util.ArrayList;

public class ToolsCollection extends ArrayList<Tool> {

	// Adds a tool that has already set itself on the chart
	public void internalAdd(Tool tool) {
		add(tool);
	}
}
