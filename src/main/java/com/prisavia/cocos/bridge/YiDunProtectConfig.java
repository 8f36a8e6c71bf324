/*
 * Holds the two immutable identifiers that init passes to YiDun protection as its protect id and
 * register business id.
 */
package com.prisavia.cocos.bridge;

public class YiDunProtectConfig {

    private final String productId;
    private final String registerBusinessId;

    public String getProductId() {
        return productId;
    }

    public String getRegisterBusinessId() {
        return registerBusinessId;
    }

    public YiDunProtectConfig(String productId, String registerBusinessId) {
        this.productId = productId;
        this.registerBusinessId = registerBusinessId;
    }
}
