/*
 * Stores the user's session values as strings in one private SharedPreferences file and reads them
 * back: the token, Facebook id, email, name, profile picture and access token. Each setter opens a
 * new editor, keeps it in the shared editor field and saves one key. Each getter returns an empty
 * string when its key is absent.
 */
package com.valbevan.topaz.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String EMAIL = "email";
    public static final String FACEBOOK_ID = "facebook_id";
    public static final String NAME = "name";
    public static final String PROFILE_PIC = "profile_pic";
    public static final String TOKEN = "token";
    SharedPreferences.Editor editor;
    SharedPreferences pref;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;

    public SessionManager(Context context) {
        this._context = context;
        // The file name is the TOKEN constant, so the file is called "token" and the token is also
        // stored in it under the key "token".
        this.pref = this._context.getSharedPreferences(TOKEN, this.PRIVATE_MODE);
    }

    public void createSession(String token) {
        this.editor = this.pref.edit();
        this.editor.putString(TOKEN, token);
        // apply() writes to disk in the background, but reads through pref see the new value at
        // once.
        this.editor.apply();
    }

    public String getToken() {
        return this.pref.getString(TOKEN, "");
    }

    public void removeToken() {
        this.editor = this.pref.edit();
        this.editor.remove(TOKEN);
        // commit() writes synchronously, unlike the setters and removeName, which use apply().
        this.editor.commit();
    }

    public void setFacebookId(String facebookId) {
        this.editor = this.pref.edit();
        this.editor.putString(FACEBOOK_ID, facebookId);
        this.editor.apply();
    }

    public String getFacebookId() {
        return this.pref.getString(FACEBOOK_ID, "");
    }

    public void setEmail(String email) {
        this.editor = this.pref.edit();
        this.editor.putString(EMAIL, email);
        this.editor.apply();
    }

    public String getEMAIL() {
        return this.pref.getString(EMAIL, "");
    }

    public void setProfilePic(String profilePic) {
        this.editor = this.pref.edit();
        this.editor.putString(PROFILE_PIC, profilePic);
        this.editor.apply();
    }

    public String getProfilePic() {
        return this.pref.getString(PROFILE_PIC, "");
    }

    public void setName(String name) {
        this.editor = this.pref.edit();
        this.editor.putString(NAME, name);
        this.editor.apply();
    }

    public void removeName() {
        this.editor = this.pref.edit();
        this.editor.remove(NAME);
        this.editor.apply();
    }

    public String getName() {
        return this.pref.getString(NAME, "");
    }

    public void setAccessToken(String accessToken) {
        this.editor = this.pref.edit();
        this.editor.putString(ACCESS_TOKEN, accessToken);
        this.editor.apply();
    }

    public String getAccessToken() {
        return this.pref.getString(ACCESS_TOKEN, "");
    }
}
