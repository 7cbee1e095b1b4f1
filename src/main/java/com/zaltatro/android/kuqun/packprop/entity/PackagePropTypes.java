package com.zaltatro.android.kuqun.packprop.entity;

/**
 * What each prop type allows. Types: 2 chat bubble, 3 vehicle, 9 name plate (worn for a time, one
 * of a type at once, can be taken off); 1 opens its page (its jump_url); 5 gift and 6 gift box (sent
 * to someone); 4, 7 and 8 used up at once.
 */
public class PackagePropTypes {

    /** Worn for a time and can be taken off again. */
    public static boolean isCancelable(int type) {
        return type == 2 || type == 3 || type == 9;
    }

    public static boolean isTimeLimited(int type) {
        return isCancelable(type);
    }

    /** Only one prop of such a type is in use at once. */
    public static boolean isExclusive(int type) {
        return isCancelable(type);
    }

    /** Used up by one use. */
    public static boolean isSingleUseType(int type) {
        return type == 4 || type == 7 || type == 8;
    }

    public static boolean isGiftType(int type) {
        return type == 5 || type == 6;
    }

    /** Used by the owner and taken off again (a single-use prop is used up instead). */
    public static boolean isUsableType(int type) {
        return isCancelable(type);
    }

    /** Held in numbers, so the count is shown. */
    public static boolean isCountable(int type) {
        return isGiftType(type) || isSingleUseType(type);
    }
}
