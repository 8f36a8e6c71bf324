package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/**
 * STAND-IN for the ad network SDK's request of one ad.
 */
public class AdSlot {

    final String codeId;
    final int widthPx;
    final int heightPx;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        widthPx = builder.widthPx;
        heightPx = builder.heightPx;
    }

    public static class Builder {
        private String codeId;
        private int widthPx;
        private int heightPx;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            return this;
        }

        /**
         * Ignored in this stub; the real builder keeps the express view size for the request.
         */
        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            this.widthPx = widthPx;
            this.heightPx = heightPx;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
