package com.prisavia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the central server's endpoints (/central/open/v1/...): devices and their anonymous
 * tokens, SMS codes per phone (printed here, as an SMS gateway would send them), users and their
 * login tokens, config objects from the data file config.json, and the pushed events (kept in the
 * server's request log). All state is kept in memory.
 */
class CentralEndpoints {

    private static final String BASE = "/central/open/v1";

    /** A device, keyed by its android id (or OAID). */
    private static class Device {
        final String deviceId = UUID.randomUUID().toString();
        final String ssid = UUID.randomUUID().toString();
        final String registerChannel;
        String currentChannel;
        String anonymousToken = newToken();

        Device(String channel) {
            registerChannel = channel;
            currentChannel = channel;
        }
    }

    /** A token: anonymous (no phone) or a user's. */
    private static class Session {
        final String deviceKey;
        final String phone;

        Session(String deviceKey, String phone) {
            this.deviceKey = deviceKey;
            this.phone = phone;
        }
    }

    private final File dataDir;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();

    CentralEndpoints(File dataDir) {
        this.dataDir = dataDir;
    }

    void register(StandInServer server) {
        server.register(BASE + "/ssid/detail", this::ssidDetail);
        server.register(BASE + "/user/code", this::sendCode);
        server.register(BASE + "/user/login", this::login);
        server.register(BASE + "/user/logout", call -> endSession(call, false));
        server.register(BASE + "/user/deprecate", call -> endSession(call, true));
        server.register(BASE + "/conf/objects", this::configObjects);
        for (String path : new String[]{"/event/push", "/event/ad/push", "/event/ad/sdk/error/push"}) {
            server.register(BASE + path, this::pushEvents);
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String deviceKey(StandInServer.Call call) {
        String androidId = call.string("androidId");
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        String oaid = call.string("oaid");
        return oaid == null || oaid.isEmpty() ? "unknown-device" : oaid;
    }

    private Device device(StandInServer.Call call) {
        return devices.computeIfAbsent(deviceKey(call), key -> new Device(call.string("channelName")));
    }

    private synchronized Object ssidDetail(StandInServer.Call call) {
        Device device = device(call);
        if (call.string("channelName") != null) {
            device.currentChannel = call.string("channelName");
        }
        String token = call.string("authToken");
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            // no token, or one that has ended: the device's anonymous token
            token = device.anonymousToken;
            sessions.putIfAbsent(token, new Session(deviceKey(call), null));
            session = sessions.get(token);
        }
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("regChannel", device.registerChannel);
        deviceInfo.addProperty("curChannel", device.currentChannel);
        JsonObject ssidInfo = new JsonObject();
        ssidInfo.addProperty("deviceId", device.deviceId);
        ssidInfo.addProperty("ssid", device.ssid);
        ssidInfo.addProperty("userId", session.phone == null ? null : users.get(session.phone));
        ssidInfo.addProperty("loginStatus", session.phone == null ? 0 : 1);
        JsonObject data = new JsonObject();
        data.add("device", deviceInfo);
        data.add("ssidInfo", ssidInfo);
        data.addProperty("authToken", token);
        return data;
    }

    private Object sendCode(StandInServer.Call call) throws StandInServer.Failure {
        String phone = call.string("phone");
        if (phone == null || phone.isEmpty()) {
            throw new StandInServer.Failure(400, "phone is empty");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("stand-in SMS to " + phone + ": your code is " + code);
        return null;
    }

    String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private synchronized Object login(StandInServer.Call call) throws StandInServer.Failure {
        String phone = call.string("phone");
        String code = call.string("code");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            throw new StandInServer.Failure(1001, "wrong verification code");
        }
        smsCodes.remove(phone);
        boolean newUser = !users.containsKey(phone);
        if (newUser) {
            users.put(phone, UUID.randomUUID().toString());
        }
        String token = newToken();
        sessions.put(token, new Session(deviceKey(call), phone));
        JsonObject data = new JsonObject();
        data.addProperty("newReg", newUser);
        data.addProperty("authToken", token);
        return data;
    }

    /**
     * Logout ends the token; deprecate also drops the user. Either way the device gets a fresh
     * anonymous token.
     */
    private synchronized Object endSession(StandInServer.Call call, boolean dropUser) throws StandInServer.Failure {
        String token = call.string("authToken");
        Session session = token == null ? null : sessions.remove(token);
        if (session == null) {
            throw new StandInServer.Failure(401, "token is not valid");
        }
        if (dropUser && session.phone != null) {
            users.remove(session.phone);
        }
        Device device = devices.get(session.deviceKey);
        if (device != null) {
            sessions.remove(device.anonymousToken);
            device.anonymousToken = newToken();
        }
        return null;
    }

    /**
     * The requested objects of config.json. A "url" under /files/ is made absolute, with the md5
     * of that file when the object names none.
     */
    private Object configObjects(StandInServer.Call call) throws StandInServer.Failure {
        JsonObject all;
        try {
            all = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "config.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new StandInServer.Failure(500, "config data: " + e);
        }
        JsonArray list = new JsonArray();
        JsonElement codes = call.body.get("confCodes");
        for (JsonElement code : codes == null ? new JsonArray() : codes.getAsJsonArray()) {
            JsonElement value = all.get(code.getAsString());
            if (value == null) {
                continue;
            }
            JsonObject object = value.getAsJsonObject().deepCopy();
            JsonElement url = object.get("url");
            if (url != null && url.getAsString().startsWith("/files/")) {
                object.addProperty("url", "http://" + call.headers.getFirst("Host") + url.getAsString());
                if (!object.has("md5")) {
                    object.addProperty("md5", md5(new File(dataDir, url.getAsString())));
                }
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("confCode", code.getAsString());
            detail.add("value", object);
            list.add(detail);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static String md5(File file) throws StandInServer.Failure {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new StandInServer.Failure(500, "file: " + e);
        }
    }

    private Object pushEvents(StandInServer.Call call) {
        JsonElement es = call.body.get("es");
        JsonObject data = new JsonObject();
        data.addProperty("received", es == null ? 0 : es.getAsJsonArray().size());
        return data;
    }
}
