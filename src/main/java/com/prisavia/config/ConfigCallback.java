/*
 * Result of a config request: the config JSON, or a code and message.
 */
package com.prisavia.config;

import org.json.JSONObject;

public interface ConfigCallback {

    void onSuccess(JSONObject config);

    void onFail(int code, String message);
}
