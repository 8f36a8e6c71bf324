/*
 * Bridges Gson beans and the protobuf wrapper messages: a request bean is serialized to JSON with
 * the shared Gson and stored as the message's req string, and a response's resp string is parsed
 * back into the type named by the TypeToken.
 */
package com.prisavia.mediation.util;

import android.text.TextUtils;

import com.prisavia.auth.dto.CommonRequest;
import com.prisavia.mediation.json.GsonProvider;
import com.prisavia.mediation.codec.StringDecoder;
import com.google.gson.reflect.TypeToken;
import com.obj.ppbb.XProtocl;

public class ProtoTransformUtil {
    public static XProtocl.XRequest transformRequest(CommonRequest reqBean) {
        String req = GsonProvider.getGson().toJson(reqBean);
        return XProtocl.XRequest.newBuilder()
                .setReq(req)
                .build();
    }

    public static <T> T transformResponse(XProtocl.XResponse respBean, TypeToken<T> typeToken) {
        String resp = respBean.getResp();
        // A null or empty resp is replaced with StringDecoder's fallback text, and that text is
        // what Gson then parses.
        if (TextUtils.isEmpty(resp)) {
            resp = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return GsonProvider.getGson().fromJson(resp, typeToken);
    }
}
