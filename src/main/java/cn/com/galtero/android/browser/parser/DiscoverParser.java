/*
 * Empty subclass; all its behaviour comes from BaseParser.
 */
package cn.com.galtero.android.browser.parser;

public class DiscoverParser extends BaseParser {
}
