// Stand-in for the teechart library's event Utils: mouse events to the mouse listeners.
package com.talverex.teechart.events;

public class Utils {

	public static void handleMouseEvents(Object[] listeners, FrameworkMouseEvent event) {
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == MouseMoveListener.class) {
				((MouseMoveListener) listeners[i + 1]).mouseMoved(event);
			}
		}
	}
}
