/*
 * Gives callers the process-wide default EventBus through one static accessor; the class cannot be
 * instantiated.
 */
package cn.com.galtero.android.common.config;

import de.greenrobot.event.EventBus;

public final class BusProvider {

	private BusProvider() {
	}

	private static final EventBus EVENT_BUS = new EventBus();

	public static EventBus getEventBusInstance() {
		return EventBus.getDefault();
	}
}
