// Stand-in for the teechart library's ChangeEvent.
package com.talverex.teechart.events;

import java.util.EventObject;

public class ChangeEvent extends EventObject {

	public ChangeEvent(Object source) {
		super(source);
	}
}
