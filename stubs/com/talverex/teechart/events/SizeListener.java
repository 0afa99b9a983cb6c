// Stand-in for the teechart library's SizeListener.
package com.talverex.teechart.events;

import java.util.EventListener;

public interface SizeListener extends EventListener {

	void sizeChanged(ChangeEvent e);
}
