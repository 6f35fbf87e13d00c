/* Stand-in for the Baidu navigation SDK's route planner: keeps the observer; no plan is ever made. */
package com.baidu.navisdk.comapi.routeplan;

public class BNRoutePlaner {
	private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();
	private Object observer;

	public static BNRoutePlaner getInstance() {
		return INSTANCE;
	}

	public void setObserver(Object observer) {
		this.observer = observer;
	}
}
