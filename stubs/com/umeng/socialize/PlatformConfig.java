// Stand-in for Umeng share's PlatformConfig (com.umeng.umsdk:share-core), not served by the registry.
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * Ignored here; Umeng keeps these WeChat keys.
     */
    public static void setWeixin(String appId, String appSecret) {
    }
}
