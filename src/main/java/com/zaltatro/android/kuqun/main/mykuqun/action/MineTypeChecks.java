/*
 * Holds pure static predicates over the integer type codes the mine page receives. Each one tests
 * fixed values, except isModuleTwo, which tests the last decimal digit.
 */
package com.zaltatro.android.kuqun.main.mykuqun.action;

public class MineTypeChecks {

    /**
     * Java's % keeps the dividend's sign. So 12 and 42 give true, but -12 % 10 is -2 and gives
     * false.
     */
    public static boolean isModuleTwo(int type) {
        return type % 10 == 2;
    }

    public static boolean isType65(int type) {
        return type == 65;
    }

    public static boolean isType61(int type) {
        return type == 61;
    }

    public static boolean isType14(int type) {
        return type == 14;
    }

    public static boolean isType12Or13(int type) {
        return type == 13 || type == 12;
    }

    /**
     * Matches 22, 23, 32 and 33, so every code accepted by isType32Or33 also passes here.
     */
    public static boolean isType2x(int type) {
        return type == 23 || type == 33
                || type == 22 || type == 32;
    }

    public static boolean isType32Or33(int type) {
        return type == 33 || type == 32;
    }

    public static boolean isType4x5x(int type) {
        return type == 43 || type == 53
                || type == 42 || type == 52;
    }
}
