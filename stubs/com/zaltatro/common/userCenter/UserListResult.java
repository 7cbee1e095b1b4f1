// Stand-in for the host app's UserListResult: the host is not part of this module; only what the module calls.
// The user centre's answer: a status (1 ok) and its users.
package com.zaltatro.common.userCenter;

public class UserListResult {
    private int status;
    private java.util.ArrayList<UserEntry> users;
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public java.util.ArrayList<UserEntry> getUsers() {
        return users;
    }
    public void setUsers(java.util.ArrayList<UserEntry> users) {
        this.users = users;
    }
}
