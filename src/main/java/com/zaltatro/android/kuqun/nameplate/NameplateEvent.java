package com.zaltatro.android.kuqun.nameplate;

/**
 * Posted when a nameplate request returned: type 2 created, type 3 status checked; the data holds
 * the nameplate's name and audit status.
 */
public class NameplateEvent {
    private final int type;
    private final boolean success;
    private final KuqunNameplateProtocol.NameplateResult.NameplateData data;

    public NameplateEvent(int type, boolean success, KuqunNameplateProtocol.NameplateResult.NameplateData data) {
        this.type = type;
        this.success = success;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }

    public KuqunNameplateProtocol.NameplateResult.NameplateData getData() {
        return data;
    }
}
