// Stand-in for the teechart library's ChangeListener.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface ChangeListener extends EventListener {

	void stateChanged(ChangeEvent e);
}
