/*
 * Holds the reply to posting a file into a bucket: status and error codes plus file, bucket and
 * tag names. Apart from the file name, the fields are only written, then read back through
 * isStatusOk and toString.
 */
package com.zaltatro.android.kuqun.create.auth;

public class BucketPostFileEntity {
  private int status;
  private int errorCode;
  private String fileName;
  private String bucketName;
  private String tag;

  /**
   * Success means a status of exactly 1; the default 0 and any other code read as failure.
   */
  public boolean isStatusOk() {
    return status == 1;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public String getFileName() {
    return this.fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setBucketName(String bucketName) {
    this.bucketName = bucketName;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public String toString() {
    return "BucketPostFileEntity{" +
        "status=" + status +
        ", error_code=" + errorCode +
        ", fileName='" + fileName + '\'' +
        ", bucketName='" + bucketName + '\'' +
        ", tag='" + tag + '\'' +
        '}';
  }
}
