package com.zaltatro.android.kuqun.follow.protocol;

/**
 * The follow requests' response base under the name BaseRequest and the group list use:
 * status, errcode and error, as BaseResponse holds them.
 */
public class ProtocolResponse extends BaseResponse {
}
