// Stand-in for the host app's UserEnvironment: the host is not part of this module; only what the module calls.
// The signed-in user comes from a setting: src/main/assets/kuqun_user.properties (userid 0: nobody signed in).
// The host's sign-in and sign-out (signIn/signOut) replace it while the app runs.
package com.zaltatro.common.environment;

import com.zaltatro.common.userinfo.entity.UserData;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UserEnvironment {
    public UserEnvironment() {
    }
    public static int getUserId() {
        return user().userId;
    }
    public static java.lang.String getNickName() {
        return user().nickName;
    }
    public static java.lang.String getUserName() {
        return getNickName();
    }
    public static java.lang.String getUserImg() {
        return user().avatar;
    }
    public static com.zaltatro.common.userinfo.entity.UserData getUserData() {
        return user();
    }
    public static java.lang.String getNickname() {
        return getNickName();
    }
    public static com.zaltatro.common.userinfo.entity.UserEntity getUser() {
        return user();
    }
    public static boolean isLogin() {
        return getUserId() != 0;
    }
    public static int getKugouId() {
        return getUserId();
    }
    public static com.zaltatro.common.userinfo.entity.UserEntity getUserEntity() {
        return user();
    }
    public static com.zaltatro.common.userinfo.entity.UserEntity getUserInfo() {
        return user();
    }
    public static java.lang.String getAvatarUrl() {
        return user().avatar;
    }
    public static boolean isOnline() {
        return true;
    }
    public static boolean isLoggedIn() {
        return isLogin();
    }
    public static java.lang.String getToken() {
        return user().token;
    }
    /** Its one caller (follow.CreateFormData) sends it as the follower's nickname: the signed-in user's. */
    public static java.lang.String getGroupId() {
        return getNickName();
    }
    /** Sent beside it as the follower's picture: the signed-in user's. */
    public static java.lang.String getJoinToken() {
        return getUserImg();
    }
    public static int getState() {
        return isLogin() ? 1 : 0;
    }
    public static java.lang.String getUserAvatar() {
        return user().avatar;
    }
    /** The signed-in user's id (0 when nobody is signed in). */
    public static long signedInUserId() {
        return getUserId();
    }
    public static final String SETTINGS = "kuqun_user.properties";
    private static UserData sUser;
    private static synchronized UserData user() {
        if (sUser == null) {
            Properties p = new Properties();
            InputStream in = null;
            try {
                android.content.Context c = com.zaltatro.common.app.KGCommonApplication.getContext();
                if (c != null) {
                    try {
                        in = c.getAssets().open(SETTINGS);
                    } catch (java.io.IOException e) {
                        in = null;
                    }
                }
                if (in == null) {
                    in = UserEnvironment.class.getClassLoader().getResourceAsStream(SETTINGS);
                }
                if (in != null) {
                    p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    in.close();
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(SETTINGS, e);
            }
            UserData u = new UserData();
            u.userId = Integer.parseInt(p.getProperty("userid", "0").trim());
            u.nickName = p.getProperty("nickname", "");
            u.token = p.getProperty("token", "");
            u.avatar = p.getProperty("avatar", "");
            u.gender = Integer.parseInt(p.getProperty("gender", "2").trim());
            sUser = u;
        }
        return sUser;
    }
    /** The host's sign-in: this user is signed in from now on (no gender given). */
    public static synchronized void signIn(int userId, String nickName, String token) {
        signIn(userId, nickName, token, 2);
    }
    /** The host's sign-in with the user's gender (0 female, 1 male, 2 not given). */
    public static synchronized void signIn(int userId, String nickName, String token, int gender) {
        UserData u = new UserData();
        u.gender = gender;
        u.userId = userId;
        u.nickName = nickName;
        u.token = token;
        u.avatar = "";
        sUser = u;
    }
    /** The host's sign-out: nobody is signed in. */
    public static synchronized void signOut() {
        signIn(0, "", "");
    }
    public static java.lang.String getUserImageUrl() {
        return user().avatar;
    }
    public static java.lang.String getSessionToken() {
        return getToken();
    }
    public static java.lang.String getSessionKey() {
        return getToken();
    }
    public static boolean isFromHome() {
        return false;
    }
}
