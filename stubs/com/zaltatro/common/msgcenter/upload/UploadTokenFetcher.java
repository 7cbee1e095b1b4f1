// Stand-in for the host app's UploadTokenFetcher: the host is not part of this module; only what the module calls.
// It hands out a local upload token for the signed-in user; the uploader stand-in sends it to the stand-in backend.
package com.zaltatro.common.msgcenter.upload;

public class UploadTokenFetcher {
    public UploadTokenFetcher() {
    }

    /** What kind of file a token is for. */
    public static class TokenType {
        public static final String IMAGE = "image";
        public static final String VOICE = "voice";
    }

    /** status 1 with a token, else errorCode. */
    public static class TokenResult {
        public int status;
        public String token;
        public int errorCode;
    }

    public TokenResult requestToken(java.lang.String a0, java.lang.String a1, java.lang.String a2, int a3) {
        TokenResult result = new TokenResult();
        if (!com.zaltatro.common.environment.UserEnvironment.isLogin()) {
            result.errorCode = 401;
            return result;
        }
        result.status = 1;
        result.token = "tk_" + a0 + "_" + com.zaltatro.common.environment.UserEnvironment.getUserId();
        return result;
    }
}
