// Stand-in for the host app's FeeInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fee.query.entity;

public class FeeInfo {
    public FeeInfo() {
    }
    /**
     * The song's hash; its fee status as the song lists read it (3 free, 2 paid and not bought, 0 when the service
     * did not answer); privilege 1 once its fees are known, 0 for a song that the catalogue does not hold.
     */
    public int status, privilege;
    public java.lang.String hash;
    public int getStatus() {
        return status;
    }
    public int getPrivilege() {
        return privilege;
    }
    public java.lang.String getHash() {
        return hash;
    }
}
