/*
 * Holds fifteen column-name constants, exp1 to exp15, each string equal to its constant's name in
 * lower case, so queries on the account table use the names without typing the literals.
 */
package cn.com.galtero.android.browser.databases;

/**
 * 账号表account_TB的扩展列名
 */
public class AccountDB {
    public static final String EXP1 = "exp1";
    public static final String EXP2 = "exp2";
    public static final String EXP3 = "exp3";
    public static final String EXP4 = "exp4";
    public static final String EXP5 = "exp5";
    public static final String EXP6 = "exp6";
    public static final String EXP7 = "exp7";
    public static final String EXP8 = "exp8";
    public static final String EXP9 = "exp9";
    public static final String EXP10 = "exp10";
    public static final String EXP11 = "exp11";
    public static final String EXP12 = "exp12";
    public static final String EXP13 = "exp13";
    public static final String EXP14 = "exp14";
    public static final String EXP15 = "exp15";
}
