/* Stand-in for the Baidu search SDK's route: its steps in order (see RoutePlanSearch). */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T> {
	protected final List<T> steps = new ArrayList<T>();

	public List<T> getAllStep() {
		return steps;
	}
}
