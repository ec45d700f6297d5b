/*
 * Stand-in for AndroidEventBus (org.simple.eventbus.EventBus), which no registry serves: a small
 * working bus. register() finds the @Subscriber methods of the object's class and superclasses,
 * private ones included; post(event, tag) calls each registered method whose tag equals the tag and
 * whose parameter accepts the event, on the main thread (at once when posted there).
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

	private static EventBus defaultBus;

	private final List<Subscription> subscriptions = new ArrayList<Subscription>();

	public static synchronized EventBus getDefault() {
		if (defaultBus == null) {
			defaultBus = new EventBus();
		}
		return defaultBus;
	}

	public void register(Object subscriber) {
		synchronized (subscriptions) {
			for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					Subscriber s = m.getAnnotation(Subscriber.class);
					if (s != null && m.getParameterTypes().length == 1 && !isRegistered(subscriber, m)) {
						m.setAccessible(true);
						subscriptions.add(new Subscription(subscriber, m, s.tag()));
					}
				}
			}
		}
	}

	private boolean isRegistered(Object subscriber, Method m) {
		for (Subscription s : subscriptions) {
			if (s.subscriber == subscriber && s.method.getName().equals(m.getName())
					&& s.method.getParameterTypes()[0] == m.getParameterTypes()[0]) {
				return true;
			}
		}
		return false;
	}

	public void unregister(Object subscriber) {
		synchronized (subscriptions) {
			for (int i = subscriptions.size() - 1; i >= 0; i--) {
				if (subscriptions.get(i).subscriber == subscriber) {
					subscriptions.remove(i);
				}
			}
		}
	}

	/**
	 * The real bus also has post(event) under its default tag and honours each subscriber's thread
	 * mode; this stub has neither and delivers every event on the main thread.
	 */
	public void post(final Object event, final String tag) {
		final List<Subscription> targets = new ArrayList<Subscription>();
		synchronized (subscriptions) {
			for (Subscription s : subscriptions) {
				if (s.tag.equals(tag) && s.accepts(event)) {
					targets.add(s);
				}
			}
		}
		for (final Subscription s : targets) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				s.deliver(event);
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						boolean live;
						synchronized (subscriptions) {
							live = subscriptions.contains(s);
						}
						if (live) {
							s.deliver(event);
						}
					}
				});
			}
		}
	}

	private static class Subscription {
		final Object subscriber;
		final Method method;
		final String tag;

		Subscription(Object subscriber, Method method, String tag) {
			this.subscriber = subscriber;
			this.method = method;
			this.tag = tag;
		}

		boolean accepts(Object event) {
			Class<?> type = method.getParameterTypes()[0];
			return event == null ? !type.isPrimitive() : box(type).isInstance(event);
		}

		void deliver(Object event) {
			try {
				method.invoke(subscriber, event);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new IllegalStateException(cause);
			}
		}

		private static Class<?> box(Class<?> c) {
			if (!c.isPrimitive()) {
				return c;
			}
			if (c == int.class) return Integer.class;
			if (c == long.class) return Long.class;
			if (c == boolean.class) return Boolean.class;
			if (c == double.class) return Double.class;
			if (c == float.class) return Float.class;
			if (c == short.class) return Short.class;
			if (c == byte.class) return Byte.class;
			return Character.class;
		}
	}
}
