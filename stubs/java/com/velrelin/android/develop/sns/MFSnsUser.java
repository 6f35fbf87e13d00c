/* Stand-in for the Mofang SDK's open-platform user (com.velrelin). Social login is not available, so none is ever made. */
package com.velrelin.android.develop.sns;

public class MFSnsUser {
}
