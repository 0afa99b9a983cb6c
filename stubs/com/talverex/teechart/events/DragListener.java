// Stand-in for the teechart library's DragListener.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface DragListener extends EventListener {

	void dragFinished(ChangeEvent e);

	void dragMoving(ChangeEvent e);
}
