/*
 * Logging hook; the default forwards level and message to OkHttp's platform logger and ignores the
 * tag.
 */
package com.prisavia.network.log;

import okhttp3.internal.platform.Platform;

public interface Logger {
    Logger DEFAULT = (level, tag, msg) -> Platform.get().log(msg, level, null);

    void log(int level, String tag, String msg);
}
