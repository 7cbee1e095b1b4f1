// Own type of the module, written from its reader (the my page): the name and label a room was
// created with.
package com.zaltatro.android.kuqun.main.mykuqun;

public class CreateRoomResult {
    public String name;
    public int labelId;
}
