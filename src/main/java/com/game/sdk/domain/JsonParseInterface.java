/*
 * Contract for types that read their fields from a JSONObject, build one back, and report
 * getShotName.
 */
package com.game.sdk.domain;

import org.json.JSONObject;

/**
 * 可由JSON解析、可生成JSON的对象
 */
public interface JsonParseInterface {

    void parseJson(JSONObject jb);

    JSONObject buildJson();

    String getShotName();
}
