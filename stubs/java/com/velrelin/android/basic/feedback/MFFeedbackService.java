/*
 * Stand-in for the Mofang SDK's feedback service (com.velrelin). There is no feedback server: what is submitted
 * is kept in memory for this process and given back as the local list, and no reply ever arrives.
 */
package com.velrelin.android.basic.feedback;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MFFeedbackService {
	private static final List<MFFeedback> SENT = new ArrayList<MFFeedback>();

	public static void update(Activity activity, MFFeedbackReplyListener listener) {
		listener.onDetectedNothing();
	}

	public static void getNewMsgNum(Activity activity, MFFeedbackReplyListener listener) {
		listener.onDetectedNothing();
	}

	public static void submit(Activity activity, MFFeedback feedback, MFFeedbackSubmitListener listener) {
		synchronized (SENT) {
			SENT.add(feedback);
		}
		listener.onSubmitSucceeded(feedback);
	}

	/** A new, modifiable copy, oldest first. */
	public static List<MFFeedback> getLocalAllReply(Context context) {
		synchronized (SENT) {
			return new ArrayList<MFFeedback>(SENT);
		}
	}
}
