package com.zaltatro.android.kuqun.kuqunMembers.model;

/**
 * What every member answer holds: the answer's status, error code and error, and the member's place
 * in the group (id, title, role, gender, rank, stay, room tag). MemberDetail and MemberIndex extend it.
 */
public class MemberBase {
    public int status;
    public int errorCode;
    public String error;

    public long memberId;
    public int groupId;
    public String title;
    public int role;
    public String roomTag;
    public int sortIndex;
    public int stayDuration;
    /** The member's gender as the answer gives it (MemberDetail.gender), under the name applyMemberUpdate reads. */
    public int seatNo;
    public int muteState;
    public int kingLevel;
    public int identityFlag;
    public int memberCount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * The server answered status 1 with no error code.
     */
    public boolean isSuccess() {
        return status == 1 && errorCode == 0;
    }
}
