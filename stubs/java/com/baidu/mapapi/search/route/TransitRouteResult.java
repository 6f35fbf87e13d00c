/* Stand-in for the Baidu search SDK's transit-route result (never given: only driving routes are planned). */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
