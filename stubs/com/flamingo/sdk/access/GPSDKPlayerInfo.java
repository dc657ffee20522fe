// Stand-in for the platform SDK (outside SDK, not served): the members the project calls.
package com.flamingo.sdk.access;

public class GPSDKPlayerInfo {
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public double mBalance;
    public String mGameVipLevel;
    public String mPartyName;
    /** 100 enter the game, 101 level up, 102 create the role. */
    public int mType;
}
