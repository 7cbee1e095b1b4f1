/*
 * Turns the JSON text of the guess-song game messages into the model objects: game info with its
 * questions and options, a ranking, a round result and a single player. Each string parser builds
 * a JSONObject, creates its result object and fills it with opt getters, so a missing key gives 0
 * or an empty string rather than an error. parseGameInfo hands its object to fillGameInfo, which
 * other code can also call directly on a JSONObject it already has. If the text cannot be parsed,
 * the JSONException is caught and printed, and the parser returns null.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess;

import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessPlayer;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRankResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessRoundResult;
import com.zaltatro.common.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessJsonParser {

    /**
     * json解析游戏信息
     */
    public static void fillGameInfo(JSONObject jsonObject, GuessGameInfo info) {
        // A null jsonObject leaves info completely unchanged; otherwise the scalar fields are
        // always overwritten, with 0 or "" for absent keys.
        if (jsonObject != null) {
            info.setMemberId(jsonObject.optLong("memberid"));
            info.setGameId(jsonObject.optString("gameid"));
            info.setTotal(jsonObject.optInt("total"));
            info.setNeeds(jsonObject.optInt("needs"));
            info.setSeq(jsonObject.optInt("seq"));
            info.setSec(jsonObject.optInt("sec"));
            info.setScore(jsonObject.optInt("score"));
            info.setCoins(jsonObject.optInt("coins"));
            JSONArray list = jsonObject.optJSONArray("list");
            // The question list is replaced only when "list" has at least one element. If "list"
            // is missing or empty, info keeps whatever questions it held before, which may be
            // null.
            if (list != null && list.length() > 0) {
                info.setQuestions(new ArrayList<>());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject question = list.optJSONObject(i);
                    // Elements that are not objects are skipped, so a three-element list whose
                    // middle element is a number yields two questions, in their original order.
                    if (question != null) {
                        GuessQuestion guessQuestion = new GuessQuestion();
                        guessQuestion.setQusSeq(question.optInt("qus_seq"));
                        guessQuestion.setHash(question.optString("hash"));
                        guessQuestion.setPlySt(question.optInt("ply_st"));
                        guessQuestion.setPlyEd(question.optInt("ply_ed"));
                        guessQuestion.setId(question.optInt("id"));
                        JSONArray solutions = question.optJSONArray("opts");
                        // When "opts" is missing or empty, setOptions is never called and the
                        // question keeps its default options value.
                        if (solutions != null && solutions.length() > 0) {
                            List<GuessQuestion.GuessOption> options = new ArrayList<>();
                            for (int j = 0; j < solutions.length(); j++) {
                                JSONObject option = solutions.optJSONObject(j);
                                if (option != null) {
                                    String name = option.optString("name");
                                    int ansSeq = option.optInt("ans_seq");
                                    options.add(new GuessQuestion.GuessOption(name,ansSeq));
                                }
                            }
                            guessQuestion.setOptions(options);
                        }
                        info.getQuestions().add(guessQuestion);
                    }
                }
            }
        }
    }

    /**
     * 解析猜歌排名信息
     */
    public static GuessRankResult parseRankResult(String json){
        // The optX calls below never throw, so result stays null only when the JSONObject
        // constructor rejects the text.
        GuessRankResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = new GuessRankResult();
            // Every ranking parsed here is tagged with resultType 1.
            result.resultType = 1;
            result.gameId = jsonObject.optString("gameid");
            JSONArray list = jsonObject.optJSONArray("results");
            // entries is always a non-null list on a returned result, and it is empty when
            // "results" is absent.
            result.entries = new ArrayList<GuessRankResult.GuessRankEntry>();
            if (list != null){
                for (int i = 0;i < list.length();i++){
                    JSONObject entry = list.optJSONObject(i);
                    if (entry != null) {
                        GuessRankResult.GuessRankEntry guessRankEntry = new GuessRankResult.GuessRankEntry();
                        guessRankEntry.setImg(entry.optString("img"));
                        guessRankEntry.setName(entry.optString("name"));
                        guessRankEntry.setCoins(entry.optInt("coins"));
                        guessRankEntry.setUserId(entry.optLong("userid"));
                        result.entries.add(guessRankEntry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析游戏回合结果
     */
    public static GuessRoundResult parseRoundResult(String json) {
        GuessRoundResult result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = new GuessRoundResult();
            result.setGameId(jsonObject.optString("gameid"));
            result.setQuestion(jsonObject.optInt("question"));

            JSONArray array = jsonObject.optJSONArray("results");
            // Unlike the rank parser, results stays null here when the "results" key is missing,
            // so callers must null-check getResults().
            if(array != null){
                result.setResults(new ArrayList<GuessRoundResult.RoundEntry>());
                for (int i = 0; i < array.length(); i++){
                    JSONObject opt = array.optJSONObject(i);
                    if(opt != null){
                        GuessRoundResult.RoundEntry entry = new GuessRoundResult.RoundEntry();
                        entry.setNums(opt.optInt("nums"));
                        entry.setSeq(opt.optInt("seq"));
                        JSONArray uids = opt.optJSONArray("uids");
                        // uids is likewise left null when absent. Any element that is not a number
                        // reads as 0L through optLong.
                        if(uids != null){
                            entry.setUids(new ArrayList<Long>());
                            for (int j = 0; j < uids.length(); j++){
                                entry.getUids().add(uids.optLong(j));
                            }
                        }
                        result.getResults().add(entry);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析猜歌游戏信息
     */
    public static GuessGameInfo parseGameInfo(String json) {
        GuessGameInfo guessGameInfo = null;
        try {
            // The raw message is logged before parsing, so it appears even when parsing then
            // fails.
            if (DebugLog.isEnabled()) {
                DebugLog.log("guess_song ", "convertMsgToGuessSongEntity:" + json);
            }
            JSONObject jsonObject = new JSONObject(json);
            guessGameInfo = new GuessGameInfo();
            fillGameInfo(jsonObject, guessGameInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guessGameInfo;
    }

    /**
     * 解析猜歌游戏玩家参与信息
     */
    public static GuessPlayer parsePlayer(String json) {
        GuessPlayer player = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            player = new GuessPlayer();
            player.setMemberId(jsonObject.optLong("memberid"));
            // memberid is read from the top level and everything else from the nested "info"
            // object. Without "info", name and img stay null and the numeric fields stay 0.
            JSONObject info = jsonObject.optJSONObject("info");
            if(info != null){
                player.setName(info.optString("name"));
                player.setSex(info.optInt("sex"));
                player.setImg(info.optString("img"));
                player.setCoins(info.optInt("coins"));
                player.setNeeds(info.optInt("needs"));
                player.setTotal(info.optInt("total"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return player;
    }
}
