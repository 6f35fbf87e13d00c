/*
 * Declares a public class with no fields, methods or constructors.
 */
package cn.com.galtero.android.browser.databases;

public class AccountDBManager {
}
