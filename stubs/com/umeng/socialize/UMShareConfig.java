// Stand-in for Umeng share's UMShareConfig (com.umeng.umsdk:share-core), not served by the registry.
package com.umeng.socialize;

public class UMShareConfig {
    /**
     * Ignored here; Umeng stores this flag.
     */
    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
