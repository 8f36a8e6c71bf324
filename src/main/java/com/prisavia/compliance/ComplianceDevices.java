/*
 * Enforces consent and per-item strategy switches in front of the device layer, and keeps
 * locations, IP location and advertising ids warm so the synchronous getters can answer without
 * waiting. PrisaviaCompliance.init builds the one instance through getInstance and then calls
 * updateStrategy; that call and each onPolicyGrant notice run onParamUpdate, which starts
 * asynchronous fetches whose callbacks write the fields the getters return. Hardware ids such as
 * Android ID, MAC and IMEI are instead read on the first allowed synchronous call and kept. The IP
 * location is also persisted in SharedPreferences so a restart shows the last values before the
 * network replies.
 */
package com.prisavia.compliance;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisavia.compliance.strategy.IComplianceStrategy;
import com.prisavia.device.PrisaviaDevices;
import com.prisavia.device.DevicesResultCallback;
import com.prisavia.device.core.location.IpLocationInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps PrisaviaDevices so that device data is only read when consent is granted and the strategy
 * allows that item. When blocked, sync getters return "" or 0 and async getters report onError.
 * App-level values at the end pass through without any check.
 */
public class ComplianceDevices implements PrisaviaCompliance.OnPolicyGrantListener, PrisaviaDevices {

    /**
     * Volatile so a thread taking the unlocked path in getInstance sees a fully built object.
     */
    private static volatile ComplianceDevices instance;

    /**
     * Private store named compliance_devices holding the last IP location under country,
     * countryIso, city and cityGeo.
     */
    private final SharedPreferences sharedPreferences;

    /**
     * Underlying device layer that does the actual reads once a check passes.
     */
    private final PrisaviaDevices prisaviaDevices;

    /**
     * Cached pool that grows threads on demand and reuses idle ones, each named ComplianceDevices;
     * it is handed as the work executor to the background fetches started by onParamUpdate.
     */
    private final ExecutorService executorService;

    /**
     * Consent as last seen by the constructor or onPolicyGrant; only onParamUpdate reads it, while
     * each getter asks PrisaviaCompliance afresh.
     */
    private boolean policyGranted;

    /**
     * Written by fetch callbacks that may run on other threads and read by the getters without
     * locking; null until a first result.
     */
    private double[] coarseLocation;
    private double[] fineLocation;
    /**
     * IP-location strings, refilled first from the cache and then by the fetch callback.
     */
    private String country = "";
    private String countryIso = "";
    private String city = "";
    private String cityGeo = "";
    /**
     * Advertising ids set only by their fetch callbacks, which may store null.
     */
    private String googleAAID = "";
    private String mdidOAID = "";
    private String mdidVAID = "";
    private String mdidAAID = "";
    /**
     * Hardware ids filled by their synchronous getters; a null or empty value makes the next
     * allowed call read again.
     */
    private String androidId = "";
    private String mac = "";
    private String ssid = "";
    private String imei = "";
    private String simIMEI0 = "";
    private String simIMEI1 = "";
    private String meid = "";

    /**
     * Null until updateStrategy; the gated getters and async methods dereference it, so they need
     * PrisaviaCompliance.init to have run.
     */
    private IComplianceStrategy strategy;

    /**
     * Runs inside PrisaviaCompliance.init after the strategy is set there. If consent already holds,
     * addPolicyGrantListener calls onPolicyGrant(true) inside this constructor. The strategy field
     * is still null at that point, so onParamUpdate returns early, and collection starts only with
     * updateStrategy.
     */
    private ComplianceDevices(Context context, String projectKey, String serverUrl, boolean isDebug) {
        // Configures the device layer with the project key, server URL and debug flag, then takes
        // the context-bound instance from it.
        PrisaviaDevices.init(
                projectKey,
                serverUrl,
                isDebug
        );
        prisaviaDevices = PrisaviaDevices.get(context);
        sharedPreferences = context.getSharedPreferences("compliance_devices",
                Context.MODE_PRIVATE);
        // Because init already set the flag, this snapshot is true when consent was stored or the
        // strategy needs none.
        this.policyGranted = PrisaviaCompliance.isPolicyGranted();
        this.executorService = Executors.newCachedThreadPool(r ->
                new Thread(r, "ComplianceDevices")
        );
        // Registration comes last so policyGranted and the executor are set before a synchronous
        // onPolicyGrant call can use them.
        PrisaviaCompliance.addPolicyGrantListener(this);
    }

    /**
     * The first check skips the lock once built; the second, under the lock, keeps two racing
     * first callers from both constructing. Later calls return the existing object and ignore
     * their arguments, so a repeated init keeps the first project key and server URL.
     */
    static ComplianceDevices getInstance(Context context, String projectKey, String serverUrl, boolean isDebug) {
        if (instance == null) {
            synchronized (ComplianceDevices.class) {
                if (instance == null) {
                    instance = new ComplianceDevices(context, projectKey, serverUrl, isDebug);
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the strategy and reruns onParamUpdate, so calling it again starts another
     * round of fetches.
     */
    void updateStrategy(IComplianceStrategy strategy) {
        this.strategy = strategy;
        onParamUpdate();
    }

    public double[] getCoarseLocation() {
        // The field is read once, so the null check and the return see the same value while
        // callbacks write it from other threads. Until a location arrives, and while consent or
        // the strategy blocks it, {0, 0} is returned.
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowCoarseLocation()) return new double[]{0, 0};
        double[] coarseLocation = this.coarseLocation;
        return coarseLocation == null ? new double[]{0, 0} : coarseLocation;
    }

    /**
     * Same rules as getCoarseLocation; the stored array itself is returned, so a caller that
     * writes into it changes what later calls see.
     */
    public double[] getFineLocation() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowFineLocation()) return new double[]{0, 0};
        double[] fineLocation = this.fineLocation;
        return fineLocation == null ? new double[]{0, 0} : fineLocation;
    }

    /**
     * The four IP getters share the allowIpLocation switch and, unlike the id getters, return the
     * field without turning null into "".
     */
    public String getCountry() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowIpLocation()) return "";
        return country;
    }

    public String getCountryIso() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowIpLocation()) return "";
        return countryIso;
    }

    public String getCity() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowIpLocation()) return "";
        return city;
    }

    public String getCityGeo() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowIpLocation()) return "";
        return cityGeo;
    }

    public String getGoogleAAID() {
        // Callbacks may store null. The getter turns that into "", as it does while consent or the
        // strategy blocks the value.
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowGoogleAAID()) return "";
        String googleAAID = this.googleAAID;
        return googleAAID == null ? "" : googleAAID;
    }

    /**
     * The three MDID getters follow getGoogleAAID: each has its own strategy switch and reads the
     * value its callback last stored.
     */
    public String getMdidOAID() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowMdidOAID()) return "";
        String mdidOAID = this.mdidOAID;
        return mdidOAID == null ? "" : mdidOAID;
    }

    public String getMdidVAID() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowMdidVAID()) return "";
        String mdidVAID = this.mdidVAID;
        return mdidVAID == null ? "" : mdidVAID;
    }

    public String getMdidAAID() {
        if (!PrisaviaCompliance.isPolicyGranted() || !strategy.allowMdidAAID()) return "";
        String mdidAAID = this.mdidAAID;
        return mdidAAID == null ? "" : mdidAAID;
    }

    /**
     * Gate for all background fetches: runs when the strategy needs no consent or consent was
     * seen, and each init method then checks its own switch. Example: under Strategy.CHINA with no
     * stored consent nothing starts until onPolicyGrant(true). Each call issues fresh requests,
     * with nothing tracking ones still running.
     */
    private void onParamUpdate() {
        if (strategy == null) return;
        if (!strategy.requirePolicyPermit() || policyGranted) {
            initCoarseLocation();
            initFineLocation();
            initIPLocation();
            initGoogleAAID();
            initMdidOAID();
            initMdidVAID();
            initMdidAAID();
        }
    }

    /**
     * Cached values are loaded first so the getters have something at once; a successful fetch
     * then overwrites both the fields and the cache, while an error keeps the cached values.
     */
    private void initIPLocation() {
        if (strategy.allowIpLocation()) {
            // 读缓存
            country = sharedPreferences.getString("country", "");
            countryIso = sharedPreferences.getString("countryIso", "");
            city = sharedPreferences.getString("city", "");
            cityGeo = sharedPreferences.getString("cityGeo", "");
            getIpLocation(new DevicesResultCallback<IpLocationInfo>() {
                @Override
                public void onResult(IpLocationInfo ipLocationInfo) {
                    // A null result returns before any field or cache write, so a failed lookup
                    // cannot blank the cached location.
                    if(ipLocationInfo == null) return;
                    country = ipLocationInfo.getCountryName();
                    countryIso = ipLocationInfo.getCountryIso();
                    city = ipLocationInfo.getCityName();
                    cityGeo = ipLocationInfo.getCityGeo();
                    cacheIpLocation(ipLocationInfo);
                }

                // apply commits in the background, so the callback thread does not block on disk.
                private void cacheIpLocation(IpLocationInfo ipLocationInfo) {
                    if (ipLocationInfo == null) return;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("country", ipLocationInfo.getCountryName());
                    editor.putString("countryIso", ipLocationInfo.getCountryIso());
                    editor.putString("city", ipLocationInfo.getCityName());
                    editor.putString("cityGeo", ipLocationInfo.getCityGeo());
                    editor.apply();
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Like each init method, this goes through the public async getter, so consent and the switch
     * are checked again at call time; if consent was withdrawn meanwhile, the callback gets
     * onError and the field is left alone.
     */
    private void initMdidAAID() {
        if (strategy.allowMdidAAID()) {
            getMdidAAID(executorService, new DevicesResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    mdidAAID = s;
                }

                // Errors are dropped here and in the other fetch methods, so a field keeps its
                // earlier value: "" for ids, null for locations, which the getters show as {0, 0}.
                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void initMdidVAID() {
        if (strategy.allowMdidVAID()) {
            getMdidVAID(executorService, new DevicesResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    mdidVAID = s;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void initMdidOAID() {
        if (strategy.allowMdidOAID()) {
            getMdidOAID(executorService, new DevicesResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    mdidOAID = s;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void initGoogleAAID() {
        if (strategy.allowGoogleAAID()) {
            getGoogleAAID(executorService, new DevicesResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    googleAAID = s;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void initFineLocation() {
        if (strategy.allowFineLocation()) {
            getFineLocation(executorService, new DevicesResultCallback<double[]>() {
                @Override
                public void onResult(double[] doubles) {
                    fineLocation = doubles;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private void initCoarseLocation() {
        if (strategy.allowCoarseLocation()) {
            getCoarseLocation(executorService, new DevicesResultCallback<double[]>() {
                @Override
                public void onResult(double[] doubles) {
                    coarseLocation = doubles;
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    @Override
    public void onPolicyGrant(boolean isGranted) {
        // A false notice leaves this listener queued in PrisaviaCompliance, so a later grant still
        // reaches it and starts collection.
        policyGranted = isGranted;
        onParamUpdate();
    }

    /**
     * Read on the first allowed call and kept: once non-empty, the stored value is returned
     * without asking again. A device that yields null or "" is queried on each call.
     */
    @Override
    public String getAndroidId() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowAndroidId()) {
            if (androidId == null || androidId.isEmpty()) {
                androidId = prisaviaDevices.getAndroidId();
            }
            return androidId;
        } else {
            return "";
        }
    }

    /**
     * Uncached: brand, model, manufacturer, OS version, screen size, RAM, storage and local IP are
     * read from the device layer on each allowed call.
     */
    @Override
    public String getBrand() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowBrand()) {
            return prisaviaDevices.getBrand();
        } else {
            return "";
        }
    }

    @Override
    public String getModel() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowModel()) {
            return prisaviaDevices.getModel();
        } else {
            return "";
        }
    }

    @Override
    public String getManufacturer() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowManufacturer()) {
            return prisaviaDevices.getManufacturer();
        } else {
            return "";
        }
    }

    @Override
    public int getOSVersion() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowOSVersion()) {
            return prisaviaDevices.getOSVersion();
        } else {
            return 0;
        }
    }

    @Override
    public String getScreenSize() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowScreenSize()) {
            return prisaviaDevices.getScreenSize();
        } else {
            return "";
        }
    }

    /**
     * RAM and storage are passed on as the device layer reports them; no unit conversion happens
     * here.
     */
    @Override
    public long getRAM() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowRAM()) {
            return prisaviaDevices.getRAM();
        } else {
            return 0;
        }
    }

    @Override
    public long getStorage() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowStorage()) {
            return prisaviaDevices.getStorage();
        } else {
            return 0;
        }
    }

    /**
     * Cached like getAndroidId, as are SSID, IMEI, both SIM IMEIs and MEID; for the SSID this
     * means a network change is not seen once a value is stored.
     */
    @Override
    public String getMac() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowMac()) {
            if (mac == null || mac.isEmpty()) {
                mac = prisaviaDevices.getMac();
            }
            return mac;
        } else {
            return "";
        }
    }

    @Override
    public String getSSID() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowSSID()) {
            if (ssid == null || ssid.isEmpty()) {
                ssid = prisaviaDevices.getSSID();
            }
            return ssid;
        } else {
            return "";
        }
    }

    @Override
    public String getLocalIp() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowLocalIp()) {
            return prisaviaDevices.getLocalIp();
        } else {
            return "";
        }
    }

    @Override
    public String getIMEI() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowIMEI()) {
            if (imei == null || imei.isEmpty()) {
                imei = prisaviaDevices.getIMEI();
            }
            return imei;
        } else {
            return "";
        }
    }

    @Override
    public String getSimIMEI0() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowSimIMEI0()) {
            if (simIMEI0 == null || simIMEI0.isEmpty()) {
                simIMEI0 = prisaviaDevices.getSimIMEI0();
            }
            return simIMEI0;
        } else {
            return "";
        }
    }

    @Override
    public String getSimIMEI1() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowSimIMEI1()) {
            if (simIMEI1 == null || simIMEI1.isEmpty()) {
                simIMEI1 = prisaviaDevices.getSimIMEI1();
            }
            return simIMEI1;
        } else {
            return "";
        }
    }

    @Override
    public String getMEID() {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowMEID()) {
            if (meid == null || meid.isEmpty()) {
                meid = prisaviaDevices.getMEID();
            }
            return meid;
        } else {
            return "";
        }
    }

    /**
     * When blocked, onError runs on the calling thread before this method returns; allowed
     * requests go to the device layer with the caller's executor.
     */
    @Override
    public void getFineLocation(Executor workExecutor, DevicesResultCallback<double[]> callback) {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowFineLocation()) {
            prisaviaDevices.getFineLocation(workExecutor, callback);
        } else {
            callback.onError(new IllegalStateException("policy not granted or not allowed."));
        }
    }

    @Override
    public void getCoarseLocation(Executor workExecutor,
                                  DevicesResultCallback<double[]> callback) {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowCoarseLocation()) {
            prisaviaDevices.getCoarseLocation(workExecutor, callback);
        } else {
            callback.onError(new IllegalStateException("policy not granted or not allowed."));
        }
    }

    @Override
    public void getIpLocation(DevicesResultCallback<IpLocationInfo> devicesResultCallback) {
        // This call takes no executor, so the threading is left to PrisaviaDevices.
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowIpLocation()) {
            prisaviaDevices.getIpLocation(devicesResultCallback);
        } else {
            devicesResultCallback.onError(new IllegalStateException("policy not granted or not allowed."));
        }
    }

    /**
     * The three MDID requests and getGoogleAAID follow the same pattern, each checked against its
     * own switch.
     */
    @Override
    public void getMdidOAID(Executor workExecutor,DevicesResultCallback<String> callback) {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowMdidOAID()) {
            prisaviaDevices.getMdidOAID(workExecutor, callback);
        } else {
            callback.onError(new IllegalStateException("policy not granted or not allowed."));
        }
    }

    @Override
    public void getMdidVAID(Executor workExecutor,DevicesResultCallback<String> callback) {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowMdidVAID()) {
            prisaviaDevices.getMdidVAID(workExecutor, callback);
        } else {
            callback.onError(new IllegalStateException("policy not granted or not allowed."));
        }
    }

    @Override
    public void getMdidAAID(Executor workExecutor,DevicesResultCallback<String> callback) {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowMdidAAID()) {
            prisaviaDevices.getMdidAAID(workExecutor, callback);
        } else {
            callback.onError(new IllegalStateException("policy not granted or not allowed."));
        }
    }

    @Override
    public void getGoogleAAID(Executor workExecutor, DevicesResultCallback<String> callback) {
        if (PrisaviaCompliance.isPolicyGranted() && strategy.allowGoogleAAID()) {
            prisaviaDevices.getGoogleAAID(workExecutor, callback);
        } else {
            callback.onError(new IllegalStateException("policy not granted or not allowed."));
        }
    }

    /**
     * These pass-throughs never touch strategy, so unlike the gated getters they also work while
     * it is still null.
     */
    @Override
    public String getAppName() {
        return prisaviaDevices.getAppName();
    }

    @Override
    public String getPackageName() {
        return prisaviaDevices.getPackageName();
    }

    @Override
    public String getVersionName() {
        return prisaviaDevices.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return prisaviaDevices.getVersionCode();
    }

    @Override
    public String getSignatureSHA1() {
        return prisaviaDevices.getSignatureSHA1();
    }

    @Override
    public String getSignatureSHA256() {
        return prisaviaDevices.getSignatureSHA256();
    }

    @Override
    public String getSignatureMD5() {
        return prisaviaDevices.getSignatureMD5();
    }

    @Override
    public String getUA() {
        return prisaviaDevices.getUA();
    }
}
