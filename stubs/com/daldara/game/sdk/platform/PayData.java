// Stand-in for the aggregator SDK's payment bean (outside SDK, not served): the members the project calls.
// The aggregator fills in its own order number (BoRanOrderNum) before it hands the payment to a platform.
package com.daldara.game.sdk.platform;

public class PayData {
    private float money;
    private String productName;
    private String productDec;
    private String productId;
    private int productCount;
    private String currencyName;
    private int exchangeRate;
    private String extInfo;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private int balance;
    private String roleVip;
    private String partyName;
    private String boRanOrderNum;

    public float getMoney() { return money; }
    public void setMoney(float money) { this.money = money; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDec() { return productDec; }
    public void setProductDec(String productDec) { this.productDec = productDec; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public int getProductCount() { return productCount; }
    public void setProductCount(int productCount) { this.productCount = productCount; }
    public void setCurrencyName(String currencyName) { this.currencyName = currencyName; }
    public int getExchangeRate() { return exchangeRate; }
    public void setExchangeRate(int exchangeRate) { this.exchangeRate = exchangeRate; }
    public String getExtInfo() { return extInfo; }
    public void setExtInfo(String extInfo) { this.extInfo = extInfo; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setBalance(int balance) { this.balance = balance; }
    public void setRoleVip(String roleVip) { this.roleVip = roleVip; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public String getBoRanOrderNum() { return boRanOrderNum; }
    public void setBoRanOrderNum(String boRanOrderNum) { this.boRanOrderNum = boRanOrderNum; }

    @Override
    public String toString() {
        return "PayData{money=" + money + ", productName=" + productName + ", productId=" + productId
                + ", productCount=" + productCount + ", currencyName=" + currencyName + ", exchangeRate="
                + exchangeRate + ", extInfo=" + extInfo + ", serverId=" + serverId + ", roleId=" + roleId
                + ", boRanOrderNum=" + boRanOrderNum + "}";
    }
}
