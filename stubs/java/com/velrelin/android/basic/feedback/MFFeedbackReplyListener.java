/* Stand-in for the Mofang SDK's feedback-reply listener (com.velrelin), implemented by the app. */
package com.velrelin.android.basic.feedback;

import java.util.List;

public interface MFFeedbackReplyListener {
	void onDetectedNothing();

	void onDetectedNewReplies(List<MFFeedback> replies);
}
