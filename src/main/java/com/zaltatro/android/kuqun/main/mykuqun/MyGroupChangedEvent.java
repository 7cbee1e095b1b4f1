// Own type of the module, written from its poster (the my page): the user's current own group, or
// null when there is none to show (several groups, none open, or an error).
package com.zaltatro.android.kuqun.main.mykuqun;

import com.zaltatro.android.kuqun.main.entity.MyGroupInfo;

public class MyGroupChangedEvent {
    public final MyGroupInfo group;

    public MyGroupChangedEvent(MyGroupInfo group) {
        this.group = group;
    }
}
