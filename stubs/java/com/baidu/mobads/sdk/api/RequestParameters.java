package com.baidu.mobads.sdk.api;

/**
 * STAND-IN for a network's request options, handed on unread through the mediation slot.
 */
public class RequestParameters {

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
