// Stand-in for the teechart library's ToolMouseListener.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface ToolMouseListener extends EventListener {

	void toolClicked(FrameworkMouseEvent e);
}
