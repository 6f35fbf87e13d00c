/* Stand-in for the Baidu navigation SDK's route guide: no guidance runs, so there is nothing to resume, pause or destroy. */
package com.baidu.navisdk.ui.routeguide;

public class BNavigator {
	private static final BNavigator INSTANCE = new BNavigator();

	public static BNavigator getInstance() {
		return INSTANCE;
	}

	public void resume() {
	}

	public void pause() {
	}

	public static void destory() {
	}
}
