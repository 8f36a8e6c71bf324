/*
 * Carries a failure as a numeric code plus a message, built only through the static newError
 * factories because every constructor is private. Each constructor funnels into the (int, String)
 * one, the only place the public fields are set. Errors without a catalog code use -99999; catalog
 * codes 1_000_001 through 1_000_025 get their message in newError(int), which decodes a per-code
 * byte pair through StringDecoder. Instances are mutable: appendMessage edits the message in place
 * and returns the same object for chaining.
 */
package com.prisavia.mediation.api;

import android.text.TextUtils;

import com.prisavia.mediation.codec.StringDecoder;

public final class AdError {

    /**
     * Catalog codes form a contiguous run from 1_000_001 to 1_000_025, declared in descending
     * order; a code with no case in newError(int) gets an empty message from that factory.
     */
    public static final int ERROR_CODE_REQUEST_CANCELED = 1_000_025;
    public static final int ERROR_CODE_BIDDING_NO_FILL = 1_000_024;
    public static final int ERROR_CODE_BIDDING_TIMEOUT = 1_000_023;
    public static final int ERROR_CODE_INITING = 1_000_022;
    public static final int ERROR_CODE_AD_ALREADY_SHOWING = 1_000_021;
    public static final int ERROR_CODE_NOT_INIT = 1_000_020;
    public static final int ERROR_CODE_TRANSFORM_SHOW_FAILED = 1_000_019;
    public static final int ERROR_CODE_REQUEST_AD_FAILED = 1_000_018;
    public static final int ERROR_CODE_REQUEST_POSITION_FAILED = 1_000_017;
    public static final int ERROR_CODE_LOAD_TIMEOUT = 1_000_016;
    public static final int ERROR_CODE_INIT_FAILED = 1_000_015;
    public static final int ERROR_CODE_SHOW_FAILED_BEFORE_LOADED = 1_000_014;
    public static final int ERROR_CODE_SHOW_FAILED_CONTAINER_NULL = 1_000_013;
    public static final int ERROR_CODE_ADN_SHOW_FAILED = 1_000_012;
    public static final int ERROR_CODE_ADN_LOAD_TIMEOUT = 1_000_011;
    public static final int ERROR_CODE_ADN_RENDER_FAILED = 1_000_010;
    public static final int ERROR_CODE_POSITION_ID_EMPTY = 1_000_009;
    public static final int ERROR_CODE_ADN_LOAD_FAILED = 1_000_008;
    public static final int ERROR_CODE_ADN_ADAPTER_NOT_FOUND = 1_000_007;
    public static final int ERROR_CODE_ADN_INIT_FAILED = 1_000_006;
    public static final int ERROR_CODE_ALL_PLATFORM_FAILED = 1_000_005;
    public static final int ERROR_CODE_INIT_PARAMS_NULL = 1_000_004;
    public static final int ERROR_CODE_UNSUPPORTED_AD_PLATFORM = 1_000_003;
    public static final int ERROR_CODE_POSITION_NOT_FILL = 1_000_002;
    public static final int ERROR_CODE_REPEAT_REQUEST = 1_000_001;

    /**
     * Public and non-final, so any holder can change code or message after construction, and
     * appendMessage relies on message being writable.
     */
    public int code;
    public String message;

    /**
     * The sentinel -99999 marks an error with no catalog code; its message comes from a decoded
     * byte pair rather than a literal.
     */
    private AdError() {
        this(-99999, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static AdError newError() {
        return new AdError();
    }

    /**
     * Sets the message to an empty string rather than null, so a later appendMessage("timeout")
     * yields " timeout" with a leading space.
     */
    private AdError(int code) {
        this(code, "");
    }

    /**
     * Looks up the catalog message for a known code. Any other value, including -99999 or 0, still
     * succeeds and returns that code with an empty message.
     */
    public static AdError newError(int code) {
        switch (code) {
            case ERROR_CODE_REPEAT_REQUEST:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_POSITION_NOT_FILL:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_UNSUPPORTED_AD_PLATFORM:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_INIT_PARAMS_NULL:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_ALL_PLATFORM_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_ADN_INIT_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_ADN_ADAPTER_NOT_FOUND:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_ADN_LOAD_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_POSITION_ID_EMPTY:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_ADN_RENDER_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_ADN_LOAD_TIMEOUT:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_ADN_SHOW_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_SHOW_FAILED_CONTAINER_NULL:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_SHOW_FAILED_BEFORE_LOADED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_INIT_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_LOAD_TIMEOUT:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_REQUEST_POSITION_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_REQUEST_AD_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_TRANSFORM_SHOW_FAILED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_NOT_INIT:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_AD_ALREADY_SHOWING:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_INITING:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_BIDDING_TIMEOUT:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_BIDDING_NO_FILL:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            case ERROR_CODE_REQUEST_CANCELED:
                return new AdError(code, StringDecoder.decode(new byte[]{}, new byte[]{}));
            default:
                return new AdError(code);
        }
    }

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Falls back to the code-only constructor when message is null or empty, so the result has an
     * empty message, not the catalog text: newError(ERROR_CODE_NOT_INIT, "") differs from
     * newError(ERROR_CODE_NOT_INIT).
     */
    public static AdError newError(int code, String message) {
        if (TextUtils.isEmpty(message))
            return new AdError(code);
        return new AdError(code, message);
    }

    private AdError(String message) {
        this(-99999, message);
    }

    /**
     * Stores message without checking it, so a null argument leaves message null, and a later
     * appendMessage("x") then produces "null x" through string concatenation.
     */
    public static AdError newError(String message) {
        return new AdError(message);
    }

    /**
     * A null or empty extra is ignored; otherwise one space joins old and new text, so "load
     * failed" plus "timeout" gives "load failed timeout". Because this instance is changed, every
     * holder of a shared error sees the longer message.
     */
    public AdError appendMessage(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            this.message += (" " + extra);
        }
        return this;
    }

    @Override
    public String toString() {
        // Joins three decoded fragments around the code and the message; a null message prints as
        // the text null.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + code +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + message +
                StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
