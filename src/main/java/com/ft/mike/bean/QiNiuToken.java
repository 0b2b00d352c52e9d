/*
 * Qiniu upload credential read from a server response: the token authorizes an upload, and domain
 * is the prefix of the uploaded file's address.
 */
package com.ft.mike.bean;

import com.ft.net.base.BaseEntity;

/**
 * 七牛上传凭证，domain 是上传后文件的访问地址前缀
 */
public class QiNiuToken extends BaseEntity {
    private String token;
    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
