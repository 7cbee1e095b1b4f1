// Stand-in for the host app's TokenError: the host is not part of this module; only what the module calls.
package com.zaltatro.common.push.connection.error;

public class TokenError {
    public TokenError() {
    }
}
