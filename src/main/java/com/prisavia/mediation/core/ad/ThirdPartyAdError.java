/*
 * Immutable record of an error from a third-party ad network, holding platform number, position
 * id, code and message, with labelled text from toString.
 */
package com.prisavia.mediation.core.ad;

import com.prisavia.mediation.codec.StringDecoder;

public class ThirdPartyAdError {

    private final int adPlatform;
    private final String positionId;
    private final String errorCode;
    private final String errorMessage;


    /**
     * Stores the code as decimal text, so 40001 becomes "40001" and both constructors give the
     * same string form.
     */
    public ThirdPartyAdError(int adPlatform, String positionId, int errorCode, String errorMessage) {
        this(adPlatform, positionId, String.valueOf(errorCode), errorMessage);
    }

    public ThirdPartyAdError(int adPlatform, String positionId, String errorCode, String errorMessage) {
        this.adPlatform = adPlatform;
        this.positionId = positionId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPositionId() {
        return positionId;
    }

    @Override
    public String toString() {
        // Concatenates labels around the four fields, so a null position id or message prints as
        // null instead of throwing.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + adPlatform +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage +
                StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
