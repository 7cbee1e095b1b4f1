/*
 * Plain data holder pairing a type code and a name with a string value; it has no behavior.
 */
package com.zaltatro.android.kuqun.player.entity;

public class PlayerInfo {
    public int type;
    public String name;
    public String value;
}
