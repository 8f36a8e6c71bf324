package cn.gravity.android;

import org.json.JSONObject;

/**
 * STAND-IN for Gravity Engine's initialize callback (a vendor SDK that cannot be had here).
 */
public interface InitializeCallback {

    void onFailed(String msg, JSONObject extra);

    void onSuccess(JSONObject response, JSONObject extra);
}
