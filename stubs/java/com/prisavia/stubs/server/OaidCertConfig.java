package com.prisavia.stubs.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * STAND-IN for the MSA cert config host: {"oaid": {"<package>": {"url", "md5"}}}, one entry per
 * <package>.cert.pem in the data folder files/oaid/, whose url points back at this server and whose
 * md5 is that of the cert text (lower-case hex without leading zeros, as the client checks it).
 */
class OaidCertConfig implements StandInServer.Endpoint {

    private static final String SUFFIX = ".cert.pem";

    private final File certDir;

    OaidCertConfig(File certDir) {
        this.certDir = certDir;
    }

    @Override
    public Object handle(StandInServer.Call call) {
        JsonObject packages = new JsonObject();
        File[] certs = certDir.listFiles((dir, name) -> name.endsWith(SUFFIX));
        for (File cert : certs == null ? new File[0] : certs) {
            try {
                JsonObject entry = new JsonObject();
                entry.addProperty("url", "http://" + call.headers.getFirst("Host") + "/files/oaid/" + cert.getName());
                byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(cert.toPath()));
                entry.addProperty("md5", new BigInteger(1, digest).toString(16));
                packages.add(cert.getName().substring(0, cert.getName().length() - SUFFIX.length()), entry);
            } catch (Exception e) {
                System.out.println("stand-in server: cert " + cert + ": " + e);
            }
        }
        JsonObject config = new JsonObject();
        config.add("oaid", packages);
        return new StandInServer.Raw("application/json", config.toString().getBytes(StandardCharsets.UTF_8));
    }
}
