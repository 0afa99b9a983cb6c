// Stand-in for the teechart library's MouseMoveListener.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface MouseMoveListener extends EventListener {

	void mouseMoved(FrameworkMouseEvent e);
}
