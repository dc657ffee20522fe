package com.belvazo.msdk.api;

/**
 * Stand-in for the outside login/billing SDK's app config (com.belvazo.msdk is not served): game id and partner id.
 */
public class SQAppConfig {
    private final String mGameid;
    private final String mPartner;

    public SQAppConfig(String gameid, String partner) {
        mGameid = gameid;
        mPartner = partner;
    }

    public String getGameid() {
        return mGameid;
    }

    public String getPartner() {
        return mPartner;
    }
}
