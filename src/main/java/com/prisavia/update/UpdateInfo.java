package com.prisavia.update;

public interface UpdateInfo {

    /**
     * True when the config names a file (url and md5) of a version newer than the installed one.
     */
    boolean isUpdateAvailable();

    boolean isForce();

    String getVersion();

    String getTitle();

    String getDesc();

    String getExtra();
}
