/*
 * Maps chat-group members to and from rows behind the member content URI through the application's
 * ContentResolver, keyed by group id and member id. toContentValues builds one row per member,
 * saveMembers batches those rows into one bulk insert, deleteByGroup removes a group's rows, and
 * findMember reads one row back into a member through readMember. All methods are static and hold
 * no state.
 */
package com.zaltatro.android.kuqun.kuqunMembers.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.db.MsgCenterTables;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberDao extends MemberBase {

    /**
     * Returns null for a null member, a member id of zero or less, or a group id of zero or less,
     * so callers must check the result.
     */
    public static ContentValues toContentValues(KuQunMember member, int groupId) {
        if (member == null || member.getMemberId() <= 0 || groupId <= 0)
            return null;

        ContentValues cv = new ContentValues();
        cv.put("groupid", groupId);
        cv.put("memberid", member.getMemberId());
        cv.put("imgurl", member.getImgUrl());
        cv.put("name", member.getName());
        cv.put("nickname", member.getNickName());
        cv.put("role", member.getRole());
        cv.put("status", member.getStatus());
        return cv;
    }

    /**
     * Returns false without calling the resolver when the list is empty or every element is null
     * or invalid; otherwise true only if the provider reports at least one inserted row.
     */
    public static boolean saveMembers(List<KuQunMember> members, int groupId) {
        if (!CollectionUtils.isNotEmpty(members))
            return false;

        List<ContentValues> cvList = new ArrayList<>();
        // Null elements are skipped here and invalid ones by the null check below, so one bad
        // entry does not stop the rest of the batch.
        for (KuQunMember member : members) {
            if (member == null)
                continue;
            ContentValues cv = toContentValues(member, groupId);
            if (cv != null)
                cvList.add(cv);
        }
        if (!CollectionUtils.isNotEmpty(cvList))
            return false;

        ContentResolver contentResolver = KGCommonApplication.getContext().getContentResolver();
        return contentResolver.bulkInsert(MsgCenterTables.KUQUN_MEMBER_URI, cvList.toArray(new ContentValues[cvList.size()])) > 0;
    }

    /**
     * Returns true only if at least one row for the group was deleted, so a group with no stored
     * rows gives false.
     */
    public static boolean deleteByGroup(int groupId) {
        String selection = "groupid=?";
        String args[] = new String[]{String.valueOf(groupId)};
        ContentResolver contentResolver = KGCommonApplication.getContext().getContentResolver();
        return contentResolver.delete(MsgCenterTables.KUQUN_MEMBER_URI, selection, args) > 0;
    }

    /**
     * Never returns null: when no row matches, the stored group id differs, or the query throws,
     * the caller gets the blank member created below. The finally block closes the cursor on every
     * path.
     */
    public static KuQunMember findMember(long memberId, int groupId) {
        KuQunMember member = new KuQunMember();
        ContentResolver contentResolver = KGCommonApplication.getContext().getContentResolver();
        String selection = "memberid=? and groupid=?";
        String args[] = new String[]{String.valueOf(memberId), String.valueOf(groupId)};
        String projection[] = new String[]{"groupid",
                "memberid",
                "name",
                "nickname",
                "imgurl",
                "role",
                "status"
        };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MsgCenterTables.KUQUN_MEMBER_URI,
                    projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("groupid");
                int idOfRoom = cursor.getInt(columnIndex);
                if (idOfRoom == groupId)
                    member = readMember(cursor);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
        finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return member;
    }

    /**
     * Reads columns by name, so the cursor must include every column in findMember's projection;
     * the member id is read as an int and widened to long.
     */
    private static KuQunMember readMember(Cursor cursor) {
        if (cursor == null || cursor.isClosed())
            return null;

        KuQunMember member = new KuQunMember();
        int memberId = cursor.getInt(cursor.getColumnIndex("memberid"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
        String imgUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
        int role = cursor.getInt(cursor.getColumnIndex("role"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        member.setMemberId((long) memberId);
        member.setName(name);
        member.setNickName(nickName);
        member.setImgUrl(imgUrl);
        member.setRole(role);
        member.setStatus(status);

        return member;
    }
}
