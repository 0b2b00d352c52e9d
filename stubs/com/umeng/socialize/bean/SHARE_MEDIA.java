// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.umsdk:share-core), not served by the registry.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN here; Umeng's enum lists many platforms.
     */
    WEIXIN
}
