package com.zaltatro.android.kuqun.authlive.protocol;

import com.zaltatro.android.common.entity.INotObfuscateEntity;

/**
 * A reply of the live (fanxing) services as their parsers read it: {"code":0,"msg":"","data":{...}};
 * code 0 means the request succeeded.
 */
public class FxDataResult<T> implements INotObfuscateEntity {
    public int code = -1;
    public String msg;
    public T data;

    public boolean isNetSucceed() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
