package com.prisavia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * STAND-IN for the central server's YiDun endpoints: the cloud config that the protection SDK
 * asks for (made for the product named in its request data), and the risk check of a device,
 * whose verdict comes from the data file yidun_risky_devices.json (android ids or OAIDs marked
 * risky).
 */
class YiDunEndpoints {

    private static final String BASE = "/central/open/v1/security/netease/yidun/risk";

    private final File dataDir;

    YiDunEndpoints(File dataDir) {
        this.dataDir = dataDir;
    }

    void register(StandInServer server) {
        server.register(BASE + "/config", this::config);
        server.register(BASE + "/check/register", this::check);
    }

    private Object config(StandInServer.Call call) throws StandInServer.Failure {
        String businessId = call.string("businessId");
        String sdkData = call.string("sdkData");
        JsonObject request;
        try {
            request = JsonParser.parseString(sdkData).getAsJsonObject();
        } catch (Exception e) {
            throw new StandInServer.Failure(400, "sdkData is not valid");
        }
        if (businessId == null || !request.has("productId")) {
            throw new StandInServer.Failure(400, "businessId or productId missing");
        }
        JsonObject configData = new JsonObject();
        configData.add("productId", request.get("productId"));
        configData.addProperty("businessId", businessId);
        configData.addProperty("issuedAt", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("configData", configData.toString());
        return data;
    }

    private Object check(StandInServer.Call call) throws StandInServer.Failure {
        if (call.string("businessId") == null) {
            throw new StandInServer.Failure(400, "businessId missing");
        }
        String device = call.string("androidId");
        if (device == null || device.isEmpty()) {
            device = call.string("oaid");
        }
        boolean risky = riskyDevices().contains(new JsonPrimitive(String.valueOf(device)));
        JsonObject respData = new JsonObject();
        respData.addProperty("verdict", risky ? "ban" : "pass");
        respData.addProperty("id", UUID.randomUUID().toString());
        JsonObject data = new JsonObject();
        data.addProperty("risk", risky);
        data.addProperty("sdkRespData", respData.toString());
        return data;
    }

    private JsonArray riskyDevices() {
        File file = new File(dataDir, "yidun_risky_devices.json");
        try {
            JsonElement list = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return list.getAsJsonArray();
        } catch (Exception e) {
            return new JsonArray();
        }
    }
}
