/*
 * Fetches songs either for a set of tags or for one group, and parses them into a KuqunSongList.
 * The constructor reads the shared KuqunSongSelection's mode once to pick tags or group. That
 * choice decides both the parameter sent and the config key SelectSongByTagProtocol returns.
 * fetchSongs sends an unsigned GET through NetworkManager, and SongListResponseHandler turns the
 * stored UTF-8 reply into KGSong objects carrying the caller's play source.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuQunUtils;
import com.zaltatro.android.kuqun.create.KuqunSongSelection;
import com.zaltatro.android.kuqun.create.KuqunTagEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;
import com.zaltatro.common.network.protocol.ResponseHandler;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.common.utils.ImeiUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuqunSongSelector {

  private Context context;
  private String playSource;
  private int groupId;
  /**
   * The default true is always overwritten in the constructor, so the mode at construction time
   * decides every later request.
   */
  private boolean useTags=true;

  public KuqunSongSelector(Context context, String playSource) {
    this.context = context;
    this.playSource = playSource;
    // mode 0 selects songs by tags, any other mode by group
    if (KuqunSongSelection.getInstance().getMode() == 0) {
      useTags = true;
    } else {
      useTags = false;
      // The group id is read once here; a later change to the shared selection does not affect
      // this selector.
      groupId = KuqunSongSelection.getInstance().getDjId();
    }
  }

  public KuqunSongList fetchSongs(ArrayList<KuqunTagEntity> data) {
    KuqunSongList result = new KuqunSongList();
    try {
      final Hashtable<String, Object> params = new Hashtable<String, Object>();
      params.putAll(KuQunUtils.getCommonParams());
      // These values are fixed for each call: count 30, _t in milliseconds, and the device IMEI
      // formatted by ImeiUtils.
      params.put("count", 30);
      params.put("_t", System.currentTimeMillis());
      params.put("imei", ImeiUtils.format(DeviceUtils.getImei(KGCommonApplication.getContext())));
      // Exactly one of tagids or groupid is sent, matching the config key the protocol chooses
      // from the same flag.
      if (useTags)
      params.put("tagids", joinTagIds(data));
      else
        params.put("groupid",groupId);
      final SelectSongByTagProtocol protocol = new SelectSongByTagProtocol(useTags);
      protocol.setParams(params);
      final ResponseHandler responseHandler = new SongListResponseHandler(playSource);
      NetworkManager networkManager = NetworkManager.getInstance();
      networkManager.request(protocol, responseHandler);
      // Any exception while building or sending the request skips parsing and returns the list as
      // constructed, never null.
      responseHandler.getResponseData(result);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Joins ids in list order with commas, so ids 4 and 12 give "4,12"; a null or empty list gives
   * "".
   */
  private String joinTagIds(ArrayList<KuqunTagEntity> data) {
    if (data == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (KuqunTagEntity entity : data) {
      sb.append(entity.id).append(",");
    }
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    return sb.toString();
  }

  private static class SongListResponseHandler implements ResponseHandler<KuqunSongList> {
    private String responseText;
    private String playSource;

    public SongListResponseHandler(String playSource) {
      this.playSource = playSource;
    }

    @Override
    public void getResponseData(Object object) {
      parseResponse((KuqunSongList) object);
    }

    @Override
    public void setContext(byte[] content) {
      if (content != null && content.length > 0) {
        try {
          responseText = new String(content, "UTF-8");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    public void parseResponse(KuqunSongList data) {
      // A null list or no reply text leaves the list unchanged.
      if (data == null || TextUtils.isEmpty(responseText)) {
        return;
      }
      try {
        JSONObject jsonObject = new JSONObject(responseText);
        // The reply's status, error text and errcode are stored through setTotal, setName and
        // setType, and songs are read only when that stored status equals 1.
        data.setTotal(jsonObject.getInt("status"));
        data.setName(jsonObject.getString("error"));
        data.setType(jsonObject.getInt("errcode"));
        if (data.getTotal() == 1) {
          JSONObject jsonObject2 = jsonObject.getJSONObject("data");
          if (jsonObject2 != null) {
            data.setIndex(jsonObject2.getInt("count"));
            JSONArray jsonArray_Song = jsonObject2.getJSONArray("song_info");
            // getInt and getJSONArray throw when count or song_info is missing, which ends
            // parsing; songs added before the exception stay in the list, in song_info order.
            for (int i = 0; i < jsonArray_Song.length(); i++) {
              JSONObject jsonObject_Song = jsonArray_Song.getJSONObject(i);
              if (jsonObject_Song != null) {
                final KGSong song = new KGSong(playSource);
                song.setFileName(jsonObject_Song.optString("filename"));
                song.setFileSize(jsonObject_Song.optLong("filesize"));
                // The value is multiplied by 1000, so a reply value of 215 is stored as 215000.
                song.setDuration(jsonObject_Song.optLong("duration") * 1000);
                song.setBitrate(jsonObject_Song.optInt("bitrate"));
                song.setHash(jsonObject_Song.optString("hash"));
                song.setSongName(jsonObject_Song.optString("songname"));
                song.setSingerName(jsonObject_Song.optString("singername"));

                song.setHash320(jsonObject_Song.optString("320hash"));
                song.setFileSize320(jsonObject_Song.optInt("320filesize"));

                song.setSqHash(jsonObject_Song.optString("sqhash"));
                song.setSqFileSize(jsonObject_Song.optInt("sqfilesize"));
                song.setAlbumAudioId(jsonObject_Song.optLong("album_audio_id", 0));
                JSONArray relateGoodsJSONArray = jsonObject_Song.optJSONArray("relate_goods");
                // Privileges are set only when relate_goods has entries. Levels 2, 4 and 5 map to
                // the three arguments in that order and other levels are ignored. A repeated level
                // keeps its last value and a missing one passes 0: levels 2 with privilege 8 and 5
                // with privilege 10 give (8, 0, 10).
                if (relateGoodsJSONArray != null && relateGoodsJSONArray.length() > 0) {
                  int length2 = relateGoodsJSONArray.length();
                  int mhfilesize = 0;
                  int sqfileSize = 0;
                  int mqfilesize = 0;
                  for (int k = 0; k < length2; k++) {
                    JSONObject relateGoodsJson = relateGoodsJSONArray.getJSONObject(k);
                    if (relateGoodsJson != null) {
                      int level = relateGoodsJson.optInt("level");
                      if (level == 2) {
                        mhfilesize = relateGoodsJson.optInt("privilege");
                      } else if (level == 4) {
                        sqfileSize = relateGoodsJson.optInt("privilege");
                      } else if (level == 5) {
                        mqfilesize = relateGoodsJson.optInt("privilege");
                      }
                    }
                  }
                  song.setPrivileges(mhfilesize, sqfileSize, mqfilesize);
                }
                data.addSong(song);
              }
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public ResponseType getResponseType() {
      return ResponseType.JSON;
    }

    @Override
    public void onHeaderException(int code, String message, int exceptionCode, Header[] headers) {
    }

    @Override
    public void onContentException(int code, String message, int exceptionCode, byte[] bytes) {
    }
  }

  private static class SelectSongByTagProtocol extends ProtocolBase {
    private boolean useTagIds;

    public SelectSongByTagProtocol(boolean useTagIds) {
      this.useTagIds = useTagIds;
    }

    @Override
    public ConfigKey getConfigKey() {
      // true selects the tag key and false the group key; the module name is the same for both.
      return useTagIds ? AppConfigKeys.SELECT_SONG_BY_TAG : AppConfigKeys.SELECT_SONG_BY_GROUP;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
      return null;
    }

    @Override
    public String getRequestType() {
      return "GET";
    }

    @Override
    public String getRequestModuleName() {
      return "CreateKuqunSelectSongByTagProtocol";
    }
  }
}
