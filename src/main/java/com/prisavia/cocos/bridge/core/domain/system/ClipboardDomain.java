/*
 * Lets script read and write the system clipboard as plain text through the Cocos activity's
 * clipboard service. "set" takes {"content": ...}, and "get" returns the first clip item's text
 * under "result".
 */
package com.prisavia.cocos.bridge.core.domain.system;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.cocos.bridge.core.util.CocosUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class ClipboardDomain extends BaseDomain {

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        switch (method) {
            case "get":
                return getClipboardContent();
            case "set":
                return setClipboardContent(params);
        }
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
    }

    /**
     * optString gives "" for a missing content key, so {} or {"content":""} leaves the clipboard
     * unchanged yet still reports success. Only unparsable params or a thrown exception produce
     * ERROR_ILLEGAL_PARAMS.
     */
    private PrisaviaCocosResponse setClipboardContent(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String content = jsonObject.optString("content");
            if (!TextUtils.isEmpty(content)) {
                ClipboardManager clipboard = (ClipboardManager) CocosUtil.getCocosActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the fixed text "label"; only the content matters to callers.
                ClipData clip = ClipData.newPlainText("label", content);
                clipboard.setPrimaryClip(clip);
            }
            return PrisaviaCocosResponse.buildSuccess(null);
        } catch (Exception e) {
            return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_PARAMS, "Illegal params: " + params);
        }
    }

    /**
     * An empty clipboard, a clip with no items and an item with no text all give an empty result
     * string. Only the first item is read.
     */
    private PrisaviaCocosResponse getClipboardContent() {
        JsonObject result = new JsonObject();
        ClipboardManager clipboard = (ClipboardManager) CocosUtil.getCocosActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() != 0) {
            ClipData.Item item = clip.getItemAt(0);
            CharSequence charSequence = item.getText();
            result.addProperty("result", charSequence == null ? "" : charSequence.toString());
        } else {
            result.addProperty("result", "");
        }
        return PrisaviaCocosResponse.buildSuccess(result);
    }
}
