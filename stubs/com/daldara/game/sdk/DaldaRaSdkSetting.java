// Stand-in for the aggregator SDK's settings bean (outside SDK, not served): the members the project calls.
package com.daldara.game.sdk;

public class DaldaRaSdkSetting {
    private String appid;
    private String appkey;
    private int orientation;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
}
