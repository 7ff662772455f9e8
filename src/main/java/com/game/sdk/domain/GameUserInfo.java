/*
 * Holds one game account (user id, user name, game id) as a Serializable value. parseJson fills
 * only gameUserid and gameUsername and leaves gameid untouched; buildJson and getShotName return
 * null.
 */
package com.game.sdk.domain;

import java.io.Serializable;

import org.json.JSONObject;

public class GameUserInfo implements JsonParseInterface, Serializable {
    private static final String TAG = "-----YxfUserInfo-----";
	public GameUserInfo() {
	}

    public String gameUserid;
    public String gameUsername;

    public String gameid;

    @Override
    public String toString() {
        return "GameUserInfo{" +
                "gameUserid='" + gameUserid + '\'' +
                ", gameUsername='" + gameUsername + '\'' +
                ", gameid='" + gameid + '\'' +
                '}';
    }

    @Override
	public void parseJson(JSONObject jb) {
		// optString returns an empty string for a missing key, never null.
		gameUserid = jb.optString("gameUserid");
		gameUsername = jb.optString("gameUsername");
	}

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShotName() {
		return null;
	}
}
