/*
 * Posts one picture file as a JPEG body to the upload endpoint, passing the bucket url given at
 * construction and the sign as parameters. It reads the server's JSON reply into a
 * BucketPostFileEntity. The call blocks, and the entity is created first and filled only as far as
 * each step succeeds.
 */
package com.zaltatro.android.kuqun.create.auth;

import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.android.common.network.AbstractResponseHandler;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.NetworkManager;
import com.zaltatro.common.network.protocol.ProtocolBase;

import java.io.File;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one ID card picture to the bucket that KuqunAuthApi named, with the sign it gave.
 */
public class KuqunIdVerifyConfig {

  private final String url;

  public KuqunIdVerifyConfig(String url) {
    this.url = url;
  }

  /**
   * Always returns an entity. Its file name stays empty when the file is missing, the request
   * throws or the server refuses it.
   */
  public BucketPostFileEntity upload(String path, String sign) {
    BucketPostFileEntity entity = new BucketPostFileEntity();
    File file = TextUtils.isEmpty(path) ? null : new File(path);
    // An empty path or a file that does not exist returns the untouched entity, with no request
    // made.
    if (file == null || !file.exists()) {
      return entity;
    }
    Hashtable<String, Object> map = new Hashtable<String, Object>();
    // Hashtable rejects null values, so a null sign or url is sent as an empty string instead of
    // throwing.
    map.put("sign", sign == null ? "" : sign);
    map.put("bucket_url", url == null ? "" : url);
    UploadProtocol protocol = new UploadProtocol(file);
    protocol.setParams(map);
    UploadResponseHandler callback = new UploadResponseHandler();
    try {
      NetworkManager.getInstance().request(protocol, callback);
      callback.parseResponse(entity);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return entity;
  }

  private static class UploadResponseHandler extends AbstractResponseHandler<BucketPostFileEntity> {

    @Override
    public void getResponseData(Object object) {
      parseResponse((BucketPostFileEntity) object);
    }

    public void parseResponse(BucketPostFileEntity data) {
      if (!TextUtils.isEmpty(responseText)) {
        try {
          JSONObject json = new JSONObject(responseText.toString());
          // status and errcode are recorded for any reply that parses, so a refusal still carries
          // its error code. The file name and bucket are read only when data is present and
          // isStatusOk agrees.
          data.setStatus(json.optInt("status"));
          data.setErrorCode(json.optInt("errcode"));
          JSONObject info = json.optJSONObject("data");
          if (info != null && data.isStatusOk()) {
            data.setFileName(info.optString("filename"));
            data.setBucketName(info.optString("bucket"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private static class UploadProtocol extends ProtocolBase {
    private final File file;

    UploadProtocol(File file) {
      this.file = file;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
      // The whole file is the request body, always labelled image/jpeg whatever its real format.
      return new FileEntity(file, "image/jpeg");
    }

    @Override
    public String getRequestType() {
      return "POST";
    }

    @Override
    public ConfigKey getConfigKey() {
      return AppConfigKeys.KUQUN_ID_UPLOAD;
    }

    @Override
    public String getRequestModuleName() {
      return "KuqunIdUpload";
    }
  }
}
