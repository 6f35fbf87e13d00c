/* Stand-in for the Baidu search SDK's driving-route request (see RoutePlanSearch). */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;
	List<PlanNode> passBy = new ArrayList<PlanNode>();
	DrivingPolicy policy;

	public enum DrivingPolicy {
		ECAR_DIS_FIRST
	}

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/**
	 * Kept but never read by RoutePlanSearch here, unlike Baidu's planner, which routes through
	 * these points and by this policy.
	 */
	public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
		this.passBy = passBy;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		this.policy = policy;
		return this;
	}
}
