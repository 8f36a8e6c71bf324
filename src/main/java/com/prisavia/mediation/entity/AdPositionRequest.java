/*
 * Holds the ad position fields (id, name, code, key and function id) on top of the inherited
 * common request fields. Each field is set through its own setter. Only toString reads these
 * fields back, and it prints these five but none of the inherited ones.
 */
package com.prisavia.mediation.entity;

import com.prisavia.auth.dto.CommonRequest;

/**
 * The report of the position an ad was shown for, with the device's common fields.
 */
public class AdPositionRequest extends CommonRequest {
    private String id;
    private String name;
    private String code;
    private String key;
    private String funcId;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    @Override
    public String toString() {
        return "AdPositionRequest{id=" + id + ", name=" + name + ", code=" + code + ", key=" + key
                + ", funcId=" + funcId + '}';
    }
}
