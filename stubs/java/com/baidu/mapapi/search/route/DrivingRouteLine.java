/* Stand-in for the Baidu search SDK's driving route (see RoutePlanSearch). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep {
		private final String exitInstructions;
		private final RouteNode exit;
		private final int distance;
		private final int duration;

		DrivingStep(String exitInstructions, RouteNode exit, int distance, int duration) {
			this.exitInstructions = exitInstructions;
			this.exit = exit;
			this.distance = distance;
			this.duration = duration;
		}

		public String getExitInstructions() {
			return exitInstructions;
		}

		public RouteNode getExit() {
			return exit;
		}

		/** Metres. */
		public int getDistance() {
			return distance;
		}

		/** Seconds. */
		public int getDuration() {
			return duration;
		}
	}
}
