/*
 * Carries the result of a stream-address lookup: a status and error fields, a list of candidate
 * urls, and mode, link and stats values set one by one through setters. Callers read success and
 * link state as flags equal to 1. They pick a url with getFirstUrl or getValidUrl, both of which
 * skip null and empty entries.
 */
package com.zaltatro.android.kuqun.player.model;

import android.text.TextUtils;

import com.zaltatro.common.apm.tracking.data.ApmInfo;

import java.util.Iterator;
import java.util.List;

public class RtmpInfo {
   /**
    * Public, so it can be written directly or through setStatus; only the value 1 counts as
    * success in isSuccess, and any other value, 0 included, is failure.
    */
   public int status;
   public String error;
   public int errcode;
   /**
    * Stored as passed to setUrls and handed back as is by getUrls, so later changes to that list
    * are seen by the url lookups.
    */
   private List<String> urls;
   private long timestamp;
   private int linkFlag;
   private long lastUpdate;
   private ApmInfo stats;
   private int liveMode;
   private int liveStyle;
   private int fetchMode;
   private String streamUrl;

   public RtmpInfo() {
      super();
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public void setError(String error) {
      this.error = error;
   }

   public void setErrcode(int errcode) {
      this.errcode = errcode;
   }

   public void setUrls(List<String> urls) {
      this.urls = urls;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public List<String> getUrls() {
      return this.urls;
   }

   public boolean isSuccess() {
      return this.status == 1;
   }

   public boolean isLinked() {
      // Only a linkFlag of 1 counts as linked, and the field stays 0 until setLinkFlag is called.
      return this.linkFlag == 1;
   }

   /**
    * Returns the first entry that is neither null nor empty, or null when the list is null, empty
    * or holds only such entries; for ["", "x"] it returns "x".
    */
   public String getFirstUrl() {
      if (this.urls != null && this.urls.size() > 0) {
         Iterator iterator = this.urls.iterator();

         while(iterator.hasNext()) {
            String url = (String)iterator.next();
            if (!TextUtils.isEmpty(url)) {
               return url;
            }
         }
      }

      return null;
   }

   /** Prefers the first url; falls back to the first non-empty one. */
   public String getValidUrl() {
      // Gives the same answer as getFirstUrl: a non-empty first entry is returned at once,
      // otherwise the scan returns the first non-empty one, and null comes back if there is none.
      if (this.urls != null && this.urls.size() > 0) {
         String result = this.urls.get(0);
         if (TextUtils.isEmpty(result)) {
            result = null;
         }

         if (TextUtils.isEmpty(result)) {
            Iterator iterator = this.urls.iterator();

            while(iterator.hasNext()) {
               String url = (String)iterator.next();
               if (!TextUtils.isEmpty(url)) {
                  result = url;
                  break;
               }
            }
         }

         return result;
      } else {
         return null;
      }
   }

   public String toString() {
      return "RTMPInfo{status=" + this.status + "liveMode=" + this.liveMode + "liveStyle=" + this.liveStyle + ", error='" + this.error + '\'' + ", errcode=" + this.errcode + ", timestamp=" + this.timestamp + ", urls=" + this.urls + '}';
   }

   public void setLastUpdate(long lastUpdate) {
      this.lastUpdate = lastUpdate;
   }

   public void setLinkFlag(int linkFlag) {
      this.linkFlag = linkFlag;
   }

   public void setStats(ApmInfo stats) {
      this.stats = stats;
   }

   public ApmInfo getStats() {
      return this.stats;
   }

   public int getLiveMode() {
      return this.liveMode;
   }

   public void setLiveMode(int liveMode) {
      this.liveMode = liveMode;
   }

   public int getLiveStyle() {
      return this.liveStyle;
   }

   public void setLiveStyle(int liveStyle) {
      this.liveStyle = liveStyle;
   }

   public String getStreamUrl() {
      return this.streamUrl;
   }

   public void setStreamUrl(String streamUrl) {
      this.streamUrl = streamUrl;
   }

   public int getFetchMode() {
      return this.fetchMode;
   }

   public void setFetchMode(int fetchMode) {
      this.fetchMode = fetchMode;
   }
}
