/*
 * Holds observers per event name and notifies them in registration order. Null event or observer
 * registrations are ignored, and the same observer is kept once per event. Removing the last
 * observer drops the event's entry, so firing it then does nothing.
 */
package com.mimelio.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单的事件分发：按事件名（见 KVOEvents）登记观察者，fire 时依次通知。
 * 须在主线程使用。
 */
public class KVO {

	public interface Observer {
		void onEvent(String event, Object... args);
	}

	/**
	 * Shared mutable state with no synchronisation.
	 */
	private final Map<String, List<Observer>> observers = new HashMap<String, List<Observer>>();

	public void registerObserver(String event, Observer observer) {
		if (event == null || observer == null) {
			return;
		}
		List<Observer> list = observers.get(event);
		if (list == null) {
			list = new ArrayList<Observer>();
			observers.put(event, list);
		}
		// Prevents duplicates, so an observer registered twice is notified once and removed by one
		// call.
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public void removeObserver(String event, Observer observer) {
		List<Observer> list = observers.get(event);
		if (list != null) {
			list.remove(observer);
			// Dropping the empty list keeps the map free of dead events.
			if (list.isEmpty()) {
				observers.remove(event);
			}
		}
	}

	public void fire(String event, Object... args) {
		List<Observer> list = observers.get(event);
		if (list == null) {
			return;
		}
		// 复制一份，观察者在回调里注销自己也不会出错
		for (Observer observer : new ArrayList<Observer>(list)) {
			// Observers are called in the order they were registered, all with the same args
			// array.
			observer.onEvent(event, args);
		}
	}
}
