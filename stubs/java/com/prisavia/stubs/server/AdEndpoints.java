package com.prisavia.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obj.ppbb.XProtocl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * STAND-IN for the ad-config server: the mediation config (the networks to start and the ad
 * positions of each function id) from the data file ad_config.json, and the click, show and
 * position reports, kept in the server's request log. The position report comes and is answered
 * as protobuf (XRequest / XResponse, each carrying JSON).
 */
class AdEndpoints {

    static final String PROTOBUF = "application/x-protobuf";

    private final File dataDir;

    AdEndpoints(File dataDir) {
        this.dataDir = dataDir;
    }

    void register(StandInServer server) {
        server.register("/ad/v1/config", this::config);
        server.register("/ad/v1/report/click", call -> new JsonObject());
        server.register("/ad/v1/report/show", call -> new JsonObject());
        server.register("/ad/v1/report/position", this::position);
    }

    private Object config(StandInServer.Call call) throws StandInServer.Failure {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "ad_config.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new StandInServer.Failure(500, "ad config data: " + e);
        }
    }

    private Object position(StandInServer.Call call) {
        JsonObject answer = new JsonObject();
        boolean known = call.string("id") != null && call.string("funcId") != null;
        answer.addProperty("code", known ? 0 : 400);
        answer.addProperty("msg", known ? "ok" : "position id or funcId missing");
        return new StandInServer.Raw(PROTOBUF, XProtocl.XResponse.of(answer.toString()).toByteArray());
    }
}
