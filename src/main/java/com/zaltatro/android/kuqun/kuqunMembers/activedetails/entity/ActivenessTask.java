/*
 * Holds one task's name, description and progress, counted as current out of total.
 */
package com.zaltatro.android.kuqun.kuqunMembers.activedetails.entity;

import com.zaltatro.android.common.entity.INotObfuscateEntity;

public class ActivenessTask implements INotObfuscateEntity{
    public String name;
    public String desc;
    public int current;
    public int total;
}
