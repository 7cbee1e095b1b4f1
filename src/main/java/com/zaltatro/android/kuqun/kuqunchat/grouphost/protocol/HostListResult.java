/*
 * Network result for the group host list. It extends KuqunNetResult, and success additionally
 * requires a data block holding the host limit, the current hosting id, the host entries and an
 * open flag.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol;

import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import java.util.List;
import java.util.Objects;

public class HostListResult extends KuqunNetResult {
    public Data data;

    @Override
    public boolean isNetSucceed() {
        // A response that passes the base check but has no data block still counts as failed, so
        // callers reading data after this returns true never get null data.
        return super.isNetSucceed() && data != null;
    }

    public static class Data implements INotObfuscateEntity {
        public int max;
        public long hosting_id;
        public List<HostPerson> list;
        public int is_open;
    }

    /**
     * Two hosts count as equal when their userid matches, whatever their img or name, so list
     * lookups and removals work from an id alone.
     */
    public static class HostPerson implements INotObfuscateEntity {
        public String img;
        public String name;
        public long userid;

        /**
         * Builds an entry from only the id, which with the id-based equals serves as a lookup key.
         */
        public HostPerson(long userid) {
            this.userid = userid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            HostPerson person = (HostPerson) o;
            return userid == person.userid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(userid);
        }
    }
}
