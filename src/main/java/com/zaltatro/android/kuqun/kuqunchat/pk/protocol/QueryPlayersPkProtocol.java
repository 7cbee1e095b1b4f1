/*
 * Fetches a room's PK line-up and turns it into a PlayersInfo holding six seat slots, game ids,
 * server configs and a derived state. queryPlayers sends the request through
 * BasePkProtocol.request and parses the data JSON only when status is non-zero and data is not
 * empty. Players of the team whose roomid equals the current group id fill slots 0 to 2, and
 * players of any other team fill slots 3 to 5. updateState runs after parsing and can turn a
 * reported status of 1 into 2.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResponse;
import com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkTeam;
import com.zaltatro.android.kuqun.msgsocket.connect.PkConfigItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.environment.EnvironmentHelper;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPlayersPkProtocol extends BasePkProtocol {

    @Override
    protected ConfigKey getConfigKey(Object... args) {
        return KuqunConfigKeys.mineGamePlayers;
    }

    @Override
    protected String getModuleName() {
        return "kuqunPKPlayers";
    }

    @Override
    protected void fillParams(Hashtable<String, Object> params, Object... args) {
        params.put("memberid", EnvironmentHelper.getUserInfo().userId);
        params.put("roomid", args[0]);
    }

    public PlayersInfo queryPlayers(int roomId) {
        EmotionResponse response = request(roomId);
        PlayersInfo info = new PlayersInfo();
        // A zero status or empty data skips parsing. The result then keeps state 0 with null
        // teams, ids and servers, because updateState is never reached on that path.
        if (response.status != 0 && !TextUtils.isEmpty(response.data)) {
            try {
                JSONObject json = new JSONObject(response.data);
                int state = json.optInt("status", 1);
                JSONArray teams = json.optJSONArray("teams");
                if (teams != null && teams.length() > 0) {
                    // Once any team is present, all six slots are created, so indexing by a slot
                    // from 0 to 5 below never meets null. The JSON status read above defaults to 1
                    // when missing.
                    info.teams = new PkTeam[6];
                    for (int i = 0; i < 6; i++) {
                        info.teams[i] = new PkTeam();
                    }
                    for (int i = 0, len = Math.max(2, teams.length()); i < len; i++) {
                        JSONObject team = teams.optJSONObject(i);
                        if (team == null) {
                            continue;
                        }
                        int teamRoomId = team.optInt("roomid");
                        int leader = team.optInt("leader");
                        boolean isOwn = teamRoomId == KuqunGroupStatusManager.getInstance().getGroupId();
                        JSONArray players = team.optJSONArray("players");
                        if (players != null && players.length() > 0) {
                            for (int jj = 0, len2 = Math.max(3, players.length()); jj < len2; jj++) {
                                JSONObject player = players.optJSONObject(jj);
                                if (player == null) {
                                    continue;
                                }
                                long memberId = player.optLong("memberid");
                                KuQunMember member = new KuQunMember(memberId);
                                member.setImg(player.optString("img"));
                                member.setName(player.optString("name"));
                                member.setGender(player.optInt("sex"));
                                int seat = player.optInt("seat");
                                // Seats outside 0 to 2 are dropped before the offset. For example,
                                // seat 1 of the other team lands in slot 4, and seat 3 is ignored.
                                if (seat < 0 || seat > 2) {
                                    continue;
                                }
                                // the other team's seats follow after the own team's three seats
                                if (!isOwn) {
                                    seat += 3;
                                }
                                // The slot gets the member keyed by memberId, and setType records
                                // the roomid of the team that player came from.
                                info.teams[seat].occupySeat(memberId, member);
                                info.teams[seat].setType(teamRoomId);
                            }
                        }
                    }
                    info.gameId = json.optString("gameid");
                    info.socketGameId = json.optString("socket_game_id");
                    // Server configs are parsed only when a game id is present. Each servers entry
                    // is read as a string and wrapped in a PkConfigItem, in array order.
                    if (!TextUtils.isEmpty(info.gameId)) {
                        //解析服务器配置
                        JSONArray servers = json.optJSONArray("servers");
                        if (servers != null && servers.length() > 0) {
                            ArrayList<PkConfigItem> list = new ArrayList<>();
                            for (int ii = 0; ii < servers.length(); ii++) {
                                list.add(new PkConfigItem(servers.optString(ii)));
                            }
                            info.servers = list;
                        }
                    }
                }
                // Reached whenever data parses as JSON, even with no teams. A missing or empty
                // teams array therefore ends as state 1.
                info.updateState(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public class PlayersInfo {
        public int state;
        public String gameId;
        public String socketGameId;
        public PkTeam[] teams;
        public ArrayList<PkConfigItem> servers;

        /**
         * With fewer than six slots, including no teams, state becomes 1. Otherwise a reported
         * status of 1 becomes 2 if slot 1 or slot 2 has non-null uid scores, and any other status
         * is kept as is; for example, 3 stays 3.
         */
        void updateState(int status) {
            if (teams == null || teams.length < 6) {
                state = 1;
                return;
            }
            if (status == 1) {
                for (int i = 1; i < 3; i++) {
                    if (teams[i] != null && teams[i].getUidScores() != null) {
                        state = 2;
                        return;
                    }
                }
            }
            state = status;
        }
    }
}
