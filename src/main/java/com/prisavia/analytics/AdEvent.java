package com.prisavia.analytics;

import com.prisavia.analytics.core.ad.AdEventImpl;

import java.util.HashMap;
import java.util.Map;

public interface AdEvent {

    /**
     * Collects ad properties under the AdEventImpl key constants. Setting the same field twice
     * keeps only the last value, and fields never set are absent from the map rather than zero or
     * empty.
     */
    class Builder {

        private final String event;
        private final Map<String, Object> properties;

        /**
         * The event name is not checked here. It decides how the event is reported:
         * "$ad_sdk_error" and "$ad_sdk_risk" are stored for later upload, and any other name is
         * sent immediately.
         */
        public Builder(String event) {
            this.event = event;
            properties = new HashMap<>();
        }

        public Builder requestId(String requestId) {
            properties.put(AdEventImpl.REQUEST_ID, requestId);
            return this;
        }

        public Builder traceId(String traceId) {
            properties.put(AdEventImpl.TRACE_ID, traceId);
            return this;
        }

        /**
         * Numeric fields are stored boxed, so Gson writes them as JSON numbers, not strings.
         */
        public Builder adType(int adType) {
            properties.put(AdEventImpl.AD_TYPE, adType);
            return this;
        }

        public Builder errorCode(String errorCode) {
            properties.put(AdEventImpl.ERROR_CODE, errorCode);
            return this;
        }

        public Builder errorMsg(String errorMsg) {
            properties.put(AdEventImpl.ERROR_MSG, errorMsg);
            return this;
        }

        public Builder adPlatform(int adPlatform) {
            properties.put(AdEventImpl.AD_PLATFORM, adPlatform);
            return this;
        }

        public Builder positionId(String positionId) {
            properties.put(AdEventImpl.POSITION_ID, positionId);
            return this;
        }

        public Builder adFuncId(String adFuncId) {
            properties.put(AdEventImpl.AD_FUNC_ID, adFuncId);
            return this;
        }

        public Builder realPlatform(int realPlatform) {
            properties.put(AdEventImpl.REAL_PLATFORM, realPlatform);
            return this;
        }

        public Builder realPositionId(String realPositionId) {
            properties.put(AdEventImpl.REAL_POSITION_ID, realPositionId);
            return this;
        }

        public Builder ecpm(double ecpm) {
            properties.put(AdEventImpl.ECPM, ecpm);
            return this;
        }

        public Builder adName(String adName) {
            properties.put(AdEventImpl.AD_NAME, adName);
            return this;
        }

        public Builder adDesc(String adDesc) {
            properties.put(AdEventImpl.AD_DESC, adDesc);
            return this;
        }

        public Builder adIcon(String adIcon) {
            properties.put(AdEventImpl.AD_ICON, adIcon);
            return this;
        }

        public Builder adQuickApp(String adQuickApp) {
            properties.put(AdEventImpl.AD_QUICK_APP, adQuickApp);
            return this;
        }

        public Builder adH5(String adH5) {
            properties.put(AdEventImpl.AD_H5, adH5);
            return this;
        }

        public Builder adPackage(String adPackage) {
            properties.put(AdEventImpl.AD_PACKAGE, adPackage);
            return this;
        }

        public Builder adDownloadUrl(String adDownloadUrl) {
            properties.put(AdEventImpl.AD_DOWNLOAD_URL, adDownloadUrl);
            return this;
        }

        public Builder adDeepLink(String adDeepLink) {
            properties.put(AdEventImpl.AD_DEEP_LINK, adDeepLink);
            return this;
        }

        public Builder adVersion(String adVersion) {
            properties.put(AdEventImpl.AD_VERSION, adVersion);
            return this;
        }

        public Builder adDeveloper(String adDeveloper) {
            properties.put(AdEventImpl.AD_DEVELOPER, adDeveloper);
            return this;
        }

        /**
         * The map is handed over without a copy. Calling setters on this builder after build()
         * also changes the properties of the event already built.
         */
        public AdEvent build() {
            return new AdEventImpl(event, properties);
        }
    }
}
