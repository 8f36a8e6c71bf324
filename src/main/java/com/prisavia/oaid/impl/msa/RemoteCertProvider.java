/*
 * Downloads the certificate for this app. It fetches a JSON config from REMOTE_CERT_CONFIG_URL,
 * looks up the url and md5 listed for the app's package, downloads the cert, checks its MD5
 * against the listed value and caches it to the file that LocalCertProvider reads. Any step's
 * exception propagates to ICertProvider.getCert, which retries up to retryTimes.
 */
package com.prisavia.oaid.impl.msa;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import org.json.JSONObject;

final class RemoteCertProvider extends ICertProvider {
    /**
     * The config location can be overridden with the prisavia.oaid.certConfigUrl system property;
     * it is read once, when the class is initialised.
     */
    private static final String REMOTE_CERT_CONFIG_URL = System.getProperty(
            "prisavia.oaid.certConfigUrl", "https://cdn.example/oaid/oaid_config.json");

    @Override
    protected String getCertInternal(Context context) throws Exception {
        // 1. 下载远程证书配置
        // 2. 判断md5
        // 3. 下载证书

        String certConfig = getCertConfig();

        // 2. 获取md5,url
        Pair<String, String> urlMd5 = getTargetCertInfo(certConfig, context.getPackageName());

        // 3. 下载证书
        String cert = getCertFromRemote(urlMd5.first, urlMd5.second);

        // 4. 缓存证书
        if (!TextUtils.isEmpty(cert)) {
            // Caching failures are only printed, so a cert that downloaded and matched is still
            // returned.
            cacheCert(context, cert);
        }

        return cert;
    }

    @Override
    public int retryTimes() {
        // With the base loop's currentTimes <= retryTimes check, 3 allows four attempts, each
        // refetching both the config and the cert.
        return 3;
    }

    private void cacheCert(Context context, String cert) {
        try {
            File targetDir = context.getDir("oaid", Context.MODE_PRIVATE);
            File targetFile = new File(targetDir, LOCAL_CERT_FILE_NAME);

            // The existing file is deleted first so that createNewFile succeeds; if it still
            // returns false, the cert is silently not written.
            if (!targetDir.exists() || !targetDir.isDirectory()) {
                //noinspection ResultOfMethodCallIgnored
                targetDir.mkdirs();
            }

            if (targetFile.exists() && targetFile.isFile()) {
                //noinspection ResultOfMethodCallIgnored
                targetFile.delete();
            }

            boolean create = targetFile.createNewFile();
            if (create) {
                try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                    outputStream.write(cert.getBytes());
                    outputStream.flush();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getCertFromRemote(String certUrl, String md5) throws Exception {
        String cert = getStringDataFromRemote(certUrl);
        // A null digest (MD5 unavailable) never equals the non-empty expected md5, so it ends in
        // the mismatch exception.
        if (Objects.equals(getMd5FromString(cert), md5)) {
            return cert;
        }
        throw new Exception("cert md5 not match");
    }

    private String getMd5FromString(String str) {
        String md5Str = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            // BigInteger.toString(16) gives lowercase hex without leading zeros. For example, a
            // digest whose first byte is 0x0a yields 31 characters starting with "a", so the
            // configured md5 must use the same form to match.
            md5Str = new BigInteger(1, messageDigest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

    private Pair<String, String> getTargetCertInfo(String certConfig, String packageName) throws Exception {
        // Expected shape: {"oaid": {"<package>": {"url": ..., "md5": ...}}}. optString yields an
        // empty string for a missing key, which the check below catches.
        JSONObject jsonObject = new JSONObject(certConfig);
        JSONObject oaidJsonObj = jsonObject.optJSONObject("oaid");
        if (oaidJsonObj == null) {
            throw new Exception("oaid config not found");
        }

        JSONObject configJsonObj = oaidJsonObj.optJSONObject(packageName);
        if (configJsonObj == null) {
            throw new Exception("current package oaid config not found");
        }

        String url = configJsonObj.optString("url");
        String md5 = configJsonObj.optString("md5");

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            throw new Exception("cert url or md5 is empty");
        }

        return new Pair<>(url, md5);
    }

    private String getCertConfig() throws Exception {
        return getStringDataFromRemote(REMOTE_CERT_CONFIG_URL);
    }

    private String getStringDataFromRemote(String path) throws Exception {
        URL url = new URL(path);
        // getInputStream throws for an HTTP error status, so only a successful response body is
        // read. The whole body is collected in 1024-byte chunks and decoded with the platform
        // default charset.
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.connect();

        try (InputStream inputStream = httpURLConnection.getInputStream()) {
            try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()){
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }

                outputStream.flush();
                return outputStream.toString();
            }
        }
    }
}
