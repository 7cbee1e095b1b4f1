/*
 * Snapshot of a game: the player list plus time, step, overtime flag and whether a result is
 * present. GameMsgParser builds it from a join reply whose data has no positive cmd, and sets cmd
 * to -1. parse clears its lists first, so parsing again replaces the contents rather than
 * appending.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.message;

import com.zaltatro.android.kuqun.kuqunchat.pk.a.PkPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏状态数据
 * data: {
 * isovertime:1,
 * step:0,
 * time: long,
 * result: ...,
 * players:[
 * {uid: long, usertype: int, group: int, score: int}
 * ]
 * }
 */

public class GameStateMsg extends BaseGameMsg {

    private ArrayList<PkPlayer> players = new ArrayList<>(6);
    private ArrayList<Object> flyers = new ArrayList<>();
    private int stateStep = 0;
    private boolean isOverTime;
    private boolean hasResult;
    private String error;

    @Override
    protected void parseExtra(JSONObject data) {
        super.parseExtra(data);
        error = data.optString("error");
    }

    @Override
    protected void parse(JSONObject data) {
        players.clear();
        flyers.clear();
        JSONArray users = data.optJSONArray("players");
        if (users != null && users.length() > 0) {
            int usersLength = users.length();
            for (int j = 0; j < usersLength; j++) {
                // Null slots are skipped. An element that is not an object makes getJSONObject
                // throw; that is caught and printed, so the remaining players are still parsed.
                if (!users.isNull(j)) {
                    try {
                        PkPlayer player = parsePlayer(users.getJSONObject(j));
                        players.add(player);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // This writes the inherited time field. The join path in GameMsgParser does not overwrite
        // it afterwards, so this is the value getTime returns.
        time = data.optLong("time");
        stateStep = data.optInt("step");
        isOverTime = data.optInt("isovertime") == 1;
        // Only the presence of result matters; its content is not read.
        hasResult = data.has("result");
    }

    /**
     * Builds one PkPlayer; any missing numeric field defaults to 0.
     */
    private PkPlayer parsePlayer(JSONObject playerJ){
        PkPlayer player = new PkPlayer();
        player.uid = playerJ.optLong("uid");
        player.userType = playerJ.optInt("usertype");
        player.group = playerJ.optInt("group");
        player.x = playerJ.optInt("");
        player.y = playerJ.optInt("");
        player.score = playerJ.optInt("score");
        return player;
    }

    public ArrayList<PkPlayer> getPlayers() {
        return players;
    }

    public boolean isOverTime() {
        return isOverTime;
    }

    public boolean hasResult(){
        return  hasResult;
    }


    @Override
    public String toString() {
        // Prints stateStep from the payload, not the inherited step field.
        return "ConfigMsg{" +
                "time=" + time +
                ", step=" + stateStep +
                ", error='" + error + '\'' +
                ", cmd=" + cmd +
                ", playersList=" + players +
                ", flyerList=" + flyers +
                '}';
    }
}
