/*
 * Reads the end-of-game result: the winning group, whether a leader surrendered, and per-player
 * bomb and drug tallies. The tallies are not kept in this object. They are added into the PkTeam
 * that KuqunPkManager finds for each player's uid. Parsing therefore changes shared team state,
 * and parsing the same message twice adds the counts twice.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPkManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏结束
 * data: {
 * cmd: 4,
 * winnergroup: int,
 * issurrender: 0,  // 是否队长投降
 * players: [
 * { uid: long, usertype: int, bombs:[{uid: long, num: int}], drugs:[{uid: long, num: int}] }
 * ]
 * }
 */

public class GameOverMsg extends BaseGameMsg {

    private int winnerGroup;
    private boolean surrendered;

    @Override
    protected void parse(JSONObject data) {
        winnerGroup = data.optInt("winnergroup");
        // Only an exact 1 counts as a surrender; a missing field reads as 0.
        surrendered = data.optInt("issurrender") == 1;
        JSONArray players = data.optJSONArray("players");
        if (players != null && players.length() > 0) {
            int length = players.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject;
                // Only entries with usertype 1 are tallied; null slots and other user types are
                // skipped.
                if (!players.isNull(i) && (jsonObject = players.optJSONObject(i)) != null
                        && jsonObject.optInt("usertype") == 1) {
                    // If no team matches the uid, both add methods return at once and that
                    // player's counts are dropped.
                    PkTeam team = KuqunPkManager.getInstance().getTeamByUid(jsonObject.optLong("uid"));
                    JSONArray bombs = jsonObject.optJSONArray("bombs");
                    addBombs(bombs, team);
                    JSONArray drugs = jsonObject.optJSONArray("drugs");
                    addDrugs(drugs, team);
                }
            }
        }
    }

    /**
     * Each bomb entry adds its num to the team's rank and records num against that entry's uid
     * through putUidScore. For example, entries of 2 and 3 on a team with rank 0 leave rank 5.
     */
    private void addBombs(JSONArray data, PkTeam team) {
        if (team == null) {
            return;
        }
        if (data != null && data.length() > 0) {
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = data.optJSONObject(i);
                if (json != null) {
                    long uid = json.optLong("uid");
                    int num = json.optInt("num");
                    team.setRank(team.getRank() + num);
                    team.putUidScore(uid, num);
                }
            }
        }
    }

    /**
     * Follows the same pattern as addBombs, but drug counts go into seat and putUidRank. A team
     * with seat 1 and drug entries of 4 ends with seat 5.
     */
    private void addDrugs(JSONArray data, PkTeam team) {
        if (team == null) {
            return;
        }
        if (data != null && data.length() > 0) {
            int length = data.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = data.optJSONObject(i);
                if (json != null) {
                    long uid = json.optLong("uid");
                    int num = json.optInt("num");
                    team.setSeat(team.getSeat() + num);
                    team.putUidRank(uid, num);
                }
            }
        }
    }

    public int getWinnerGroup() {
        return winnerGroup;
    }

    public boolean isSurrendered() {
        return surrendered;
    }
}
