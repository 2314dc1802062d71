/*
 * Keeps a list of observers per notification name. Add, remove and the snapshot taken when posting
 * all run under the instance lock. postNotification hands each observer its own task through
 * UIApplication.postInMainThread. Each task gets the same userInfo map.
 */
package com.norromex.three;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Observers registered per name. Notifications are delivered on the main thread, whichever
 * thread posts them.
 */
public class NotificationCenter {

	public interface Observer {
		void onNotification(String name, Map<String, ?> userInfo);
	}

	static NotificationCenter instance = new NotificationCenter();

	HashMap<String, ArrayList<Observer>> _observers = new HashMap<String, ArrayList<Observer>>();

	public static NotificationCenter defaultCenter() {
		return instance;
	}

	public synchronized void addObserver(String name, Observer observer) {
		ArrayList<Observer> list = _observers.get(name);
		if (list == null) {
			list = new ArrayList<Observer>();
			_observers.put(name, list);
		}
		// The same observer added twice under one name is stored once.
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void removeObserver(String name, Observer observer) {
		ArrayList<Observer> list = _observers.get(name);
		if (list != null) {
			// Removing an unknown observer, or one under an unknown name, does nothing.
			list.remove(observer);
		}
	}

	public void postNotification(final String name, final Map<String, ?> userInfo) {
		ArrayList<Observer> list;
		synchronized (this) {
			// A copy, so observers may add or remove themselves while being notified.
			list = _observers.containsKey(name) ? new ArrayList<Observer>(_observers.get(name)) : new ArrayList<Observer>();
		}
		for (final Observer observer : list) {
			UIApplication.getApp().postInMainThread(new Runnable() {
				@Override
				public void run() {
					observer.onNotification(name, userInfo);
				}
			});
		}
	}
}
