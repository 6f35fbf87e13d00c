/*
 * Declares an empty parser class with no fields or methods.
 */
package cn.com.galtero.android.browser.parser;

public class PersonalParser {
}
