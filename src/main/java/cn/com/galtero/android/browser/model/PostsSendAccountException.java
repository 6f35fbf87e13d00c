/*
 * Checked exception that callers must catch or declare; it can be built with or without a message.
 */
package cn.com.galtero.android.browser.model;

public class PostsSendAccountException extends Exception {
	private static final long serialVersionUID = 1L;
	public PostsSendAccountException()
	{
		super();
	}
	public PostsSendAccountException(String message)
	{
		super(message);
	}
}
