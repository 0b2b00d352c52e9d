/*
 * Gson model of a description plus an ID-and-key pair. The capitalised field names SecretID and
 * SecretKey mean the JSON keys must use that exact casing.
 */
package com.ft.net.bean.response;

import com.ft.net.base.BaseEntity;

public class TxMarket extends BaseEntity{
    private String desc;
    private String SecretID;
    private String SecretKey;

    public String getSecretID() {
        return SecretID;
    }

    public void setSecretID(String secretId) {
        this.SecretID = secretId;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        this.SecretKey = secretKey;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
