package com.qq.e.ads.cfg;

/**
 * STAND-IN for a network's video options, handed on unread through the mediation slot.
 */
public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
