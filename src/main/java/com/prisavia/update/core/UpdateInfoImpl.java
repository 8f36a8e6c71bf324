/*
 * Mutable value object that AppUpdateClient fills directly through its package-private fields. url
 * and md5 are left out of the public UpdateInfo interface and out of toString; requestUpdate reads
 * them after checking that an instance is of this class. When updateAvailable is false, the other
 * fields keep their defaults.
 */
package com.prisavia.update.core;

import com.prisavia.update.UpdateInfo;

class UpdateInfoImpl implements UpdateInfo {

    boolean updateAvailable;
    boolean force;
    String version;
    String title;
    String desc;
    String extra;
    String url;
    String md5;

    @Override
    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    @Override
    public boolean isForce() {
        return force;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "updateAvailable=" + updateAvailable +
                ", force=" + force +
                ", version='" + version + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
