/* Stand-in for the Baidu search SDK's walking-route result (never given: only driving routes are planned). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
