/* Stand-in for the Mofang SDK's feedback-submit listener (com.velrelin), implemented by the app. */
package com.velrelin.android.basic.feedback;

public interface MFFeedbackSubmitListener {
	void onSubmitSucceeded(MFFeedback feedback);

	void onSubmitFailed();
}
