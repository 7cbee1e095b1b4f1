/*
 * Creates a group by sending one signed POST built from the caller's KuqunSongSelection, and
 * returns the parsed reply as a KuqunBaseDetailEntity. createKuqun gathers the app id, token,
 * common parameters, name, location, entry mode, intro, cover image, optional live application
 * fields, tag ids and chosen songs. It signs the table and passes it to CreateKuqunProtocol, whose
 * POST body is built from it. CreateKuqunResponseHandler keeps the UTF-8 reply text handed to
 * setContext, and createKuqun parses that text into the result after the request, whether or not
 * the request threw.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.authlive.KuqunLiveAuthEntity;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.detail.KuqunBaseDetailEntity;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.UserEnvironment;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.userinfo.entity.UserEntity;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SecureSignShareUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuqunCreator {

  public KuqunBaseDetailEntity createKuqun(KuqunSongSelection data) {
    // Hashtable rejects null values with a NullPointerException, so every value put below, such as
    // the token or subtitle, must be non-null or createKuqun throws before any request is sent.
    final Hashtable<String, Object> map = new Hashtable<String, Object>(1);

    final String appid = ConfigManager.getInstance().getString(AppConfigKeys.KUQUN_APP_ID);
    long currentTimeSeconds = System.currentTimeMillis() / 1000;
    final UserEntity user = UserEnvironment.getUser();
    map.put("appid", appid);
    map.put("token", user.token);
    map.putAll(KuQunUtils.getCommonParams());
    map.put("name", data.subtitle);
    map.put("poi", data.cover);
    map.put("poi_type", data.text1);
    map.put("poi_longitude", data.scoreD);
    map.put("poi_latitude", data.scoreC);
    map.put("position", data.author);
    map.put("longitude", data.scoreB);
    map.put("latitude", data.scoreA);
    map.put("in_mode", data.position);
    // in_mode 1 sends only question, in_mode 2 sends question and answer, and any other value
    // sends neither.
    if (data.position == 1) {
      map.put("question", data.text9);
    } else if (data.position == 2) {
      map.put("question", data.text9);
      map.put("answer", data.text10);
    }
    map.put("intro_voice", data.text6);
    map.put("intro", data.text5);
    map.put("intro_len", data.text8);
    map.put("img", data.title);
    final KuqunLiveAuthEntity entity = data.getLiveAuth();
    // The live_apply flag and the application fields are sent only when the selection carries live
    // auth data; otherwise the keys are left out entirely.
    if (entity != null) {
      map.put("live_apply", 1);
      map.put("expirence", entity.getRealName());
      map.put("planning", entity.getIdCardNo());
      map.put("works_addr", entity.getBirthday());
      map.put("qq", entity.getIssueAuthority());
      map.put("card_img_1", entity.getValidFrom());
      map.put("card_img_2", entity.getValidUntil());
      map.put("photo_url", entity.getAddress());
    }
    String tagids = "";
    // Joins tag ids with commas in list order, so ids 3, 7 and 9 become "3,7,9"; with no tags,
    // labelids is sent as an empty string.
    if (data.tags != null && data.tags.size() > 0) {
      for (int i = 0; i < data.tags.size(); i++) {
        if (TextUtils.isEmpty(tagids)) {
          tagids = String.valueOf(data.tags.get(i).id);
        } else {
          tagids += "," + data.tags.get(i).id;
        }
      }
    }
    map.put("labelids", tagids);
    map.put("memberid", user.userId);

    // Both values come from the same songs map. audios lists the map values that have a non-empty
    // hash, while song_hash joins the non-empty keys, so the two can differ in length.
    map.put("audios", buildAudiosJson(data).toString());
    map.put("song_hash", buildSongHashes(data));

    // Signing must follow every put, since entries added later would not be covered; the timestamp
    // is in seconds.
    final Hashtable<String, Object> sortedMap = SecureSignShareUtils.signPostParams(map, "YOUR_SIGN_SECRET", currentTimeSeconds);

    final CreateKuqunProtocol protocol = new CreateKuqunProtocol(sortedMap);
    final ResponseHandler callback = new CreateKuqunResponseHandler();
    // result is created before the request, so the method always returns a non-null entity, even
    // when the request or parsing fails.
    KuqunBaseDetailEntity result = new KuqunBaseDetailEntity();
    NetworkManager networkManager = NetworkManager.getInstance();
    try {
      networkManager.request(protocol, callback);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Parsing runs even after the request throws; with no reply text stored, result keeps the
    // field values it was constructed with.
    callback.getResponseData(result);
    return result == null ? null : result;
  }

  /**
   * Adds one object with hash and audio_id for each song that is non-null and has a non-empty
   * hash; a JSONException stops the loop and returns the entries already added.
   */
  private JSONArray buildAudiosJson(KuqunSongSelection kuqunSongSelection) {
    JSONArray audios = new JSONArray();
    try {
      if (kuqunSongSelection.songs != null && kuqunSongSelection.songs.size() > 0) {
        for (String key : kuqunSongSelection.songs.keySet()) {
          KGSong song = kuqunSongSelection.songs.get(key);
          JSONObject jsObj = new JSONObject();
          if (song != null && !TextUtils.isEmpty(song.getHash())) {
            jsObj.put("hash", song.getHash());
            jsObj.put("audio_id", song.getAudioId());
            audios.put(jsObj);
          }
        }
      }
    } catch (JSONException e) {
      KGLog.logException(e);
    }
    return audios;
  }

  /**
   * Joins non-empty keys with commas and drops the trailing comma: keys "a", "" and "b" give
   * "a,b", and a null or empty map gives "".
   */
  private String buildSongHashes(KuqunSongSelection kuqunSongSelection) {
    StringBuilder builder = new StringBuilder();

    if (kuqunSongSelection.songs != null && kuqunSongSelection.songs.size() > 0) {
      for (String key : kuqunSongSelection.songs.keySet()) {
        if (!TextUtils.isEmpty(key)) {
          builder.append(key).append(",");
        }
      }
    }

    if (builder.length() > 0) {
      builder.deleteCharAt(builder.length() - 1);
    }

    return builder.toString();
  }


  class CreateKuqunProtocol extends ProtocolBase {
    private Hashtable<String, Object> params;

    public CreateKuqunProtocol(Hashtable<String, Object> params) {
      this.params = params;
    }

    /**
     * The POST body is built from the signed table given to the constructor; getGetRequestParams
     * returns null, so nothing goes in the query string.
     */
    @Override
    public HttpEntity getPostRequestEntity() {
      return SecureSignShareUtils.createPostEntity(params);
    }

    @Override
    public String getRequestType() {
      return "POST";
    }

    @Override
    public String getRequestModuleName() {
      return "KuqunCreate";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.KUQUN_CREATE;
    }

    @Override
    public String getGetRequestParams() {
      return null;
    }
  }


  class CreateKuqunResponseHandler implements ResponseHandler<KuqunBaseDetailEntity> {
    private String responseText;

    /**
     * Null or empty content leaves responseText unset, which parseResponse treats as no reply.
     */
    public void setContext(byte[] content) {
      if (content != null && content.length > 0) {
        try {
          responseText = new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
      }
    }

    public void parseResponse(KuqunBaseDetailEntity data) {
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText);
          data.status = json.optInt("status");
          // Status 0 marks failure and fills only errorCode and errorMessage. Any other status
          // reads data.info, and without that object the entity stays unfilled apart from status.
          if (data.status == 0) {
            data.errorCode = json.optInt("errcode");
            data.errorMessage = json.optString("error");
          } else {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
              JSONObject info = jsonObject.optJSONObject("info");
              if (info != null) {
                data.groupId = info.optInt("groupid");
                data.grade = info.optInt("grade");
                data.experience = info.optInt("experience");
                data.experienceTopLimit = info.optInt("experience_top_limit");
                data.active = info.optInt("active");
                data.activeLevel = info.optString("active_level");
                data.activeTopLimit = info.optInt("active_top_limit");
                data.name = info.optString("name");
                // This overwrites the top-level status with info's own status value, so after a
                // successful parse status no longer holds the reply's outer code.
                data.status = info.optInt("status");
                data.managerTopLimit = info.optInt("manager_top_limit");
                data.img = info.optString("img");
                data.todayExpLimit = info.optInt("today_exp_limit");
                // success becomes true only when data.info was present.
                data.success = true;
              }
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    public ResponseType getResponseType() {
      return ResponseType.JSON;
    }

    public void onHeaderException(int code, String message, int exceptionCode, Header[] headers) {
    }

    public void onContentException(int code, String message, int exceptionCode, byte[] bytes) {
    }

    @Override
    public void getResponseData(Object data) {
      parseResponse((KuqunBaseDetailEntity) data);
    }
  }
}
