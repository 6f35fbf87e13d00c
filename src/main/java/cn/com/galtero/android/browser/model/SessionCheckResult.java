/*
 * Holder for the result of a session check: account id and name, session id, last IP, activation
 * flags, password failure count and several times. Every field starts at 0, an empty string or
 * false, so the getters return those values rather than null until a setter stores something else.
 */
package cn.com.galtero.android.browser.model;

public class SessionCheckResult {
	private int passwordWrongCount = 0;

	/**
	 * createAt, lastActiveAt and expiryAt are long values whose unit is set by whoever fills them.
	 */
	private long createAt = 0;

	private String accountName = "";

	private long accountId = 0;
	private long lastActiveAt = 0;

	private String lastIp = "";

	private String sessionId = "";

	/**
	 * Integer code whose values are not defined in this class; 0 until set.
	 */
	private int passType = 0;

	private boolean activated = false;

	/**
	 * Kept apart from activated, so either flag can be true on its own.
	 */
	private boolean activatedMobile = false;

	private long expiryAt = 0L;

	public int getPasswordWrongCount() {
		return passwordWrongCount;
	}

	public void setPasswordWrongCount(int passwordWrongCount) {
		this.passwordWrongCount = passwordWrongCount;
	}

	public long getCreateAt() {
		return createAt;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public long getLastActiveAt() {
		return lastActiveAt;
	}

	public void setLastActiveAt(long lastActiveAt) {
		this.lastActiveAt = lastActiveAt;
	}

	public String getLastIp() {
		return lastIp;
	}

	public void setLastIp(String lastIp) {
		this.lastIp = lastIp;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getPassType() {
		return passType;
	}

	public void setPassType(int passType) {
		this.passType = passType;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public boolean isActivatedMobile() {
		return activatedMobile;
	}

	public void setActivatedMobile(boolean activatedMobile) {
		this.activatedMobile = activatedMobile;
	}

	public long getExpiryAt() {
		return expiryAt;
	}

	public void setExpiryAt(long expiryAt) {
		this.expiryAt = expiryAt;
	}
}
