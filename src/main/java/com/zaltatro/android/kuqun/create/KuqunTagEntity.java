// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.create;

public class KuqunTagEntity {
    public KuqunTagEntity() {
    }
    public int labelId;
    public java.lang.String name;
    public int id;
    public java.lang.CharSequence tagName;
}
