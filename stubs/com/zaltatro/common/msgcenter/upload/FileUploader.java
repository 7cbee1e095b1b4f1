// Stand-in for the host app's FileUploader: the host is not part of this module; only what the module calls.
// It posts the file to the stand-in backend (config key kuqun_voicecard_upload) and reads back its url.
package com.zaltatro.common.msgcenter.upload;

import com.zaltatro.common.msgcenter.entity.UploadResponse;
import com.zaltatro.common.network.ServerRoutes;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUploader {
    private int connectTimeout = 60000;
    private int readTimeout = 30000;

    public FileUploader() {
    }

    public FileUploader(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /** Uploads the file at path as type ("image"/"voice") with token; null when it can't be read or sent. */
    public UploadResponse upload(java.lang.String path, java.lang.String type, java.lang.String token) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            String url = ServerRoutes.url("kuqun_voicecard_upload");
            url += (url.contains("?") ? "&" : "?") + "type=" + URLEncoder.encode(type, "UTF-8")
                    + "&token=" + URLEncoder.encode(token, "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            JSONObject json = new JSONObject(buf.toString("UTF-8"));
            JSONObject data = json.optJSONObject("data");
            return new UploadResponse(json.optInt("status") == 1, json.optInt("errcode"),
                    data == null ? null : data.optString("url"));
        } catch (Exception e) {
            return null;
        }
    }
}
