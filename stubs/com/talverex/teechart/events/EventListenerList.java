// Stand-in for the teechart library's EventListenerList: class and listener pairs in adding order.
package com.talverex.teechart.events;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class EventListenerList {

	private final List<Object> pairs = new ArrayList<Object>();

	public <T extends EventListener> void add(Class<T> type, T listener) {
		pairs.add(type);
		pairs.add(listener);
	}

	public <T extends EventListener> void remove(Class<T> type, T listener) {
		for (int i = pairs.size() - 2; i >= 0; i -= 2) {
			if (pairs.get(i) == type && pairs.get(i + 1) == listener) {
				pairs.subList(i, i + 2).clear();
				return;
			}
		}
	}

	public Object[] getListenerList() {
		return pairs.toArray();
	}
}
