package com.prisavia.device.core.hardware;

/**
 * Read by PrisaviaDevicesImpl straight from Settings, Build, the display, ActivityManager and
 * StatFs.
 */
public interface HardwareInfo {

    String getAndroidId();

    String getBrand();

    String getModel();

    String getManufacturer();

    int getOSVersion();

    /**
     * Width "x" height in pixels, e.g. "1080x2340".
     */
    String getScreenSize();

    /**
     * Total physical memory in bytes.
     */
    long getRAM();

    /**
     * Total storage in bytes.
     */
    long getStorage();
}
