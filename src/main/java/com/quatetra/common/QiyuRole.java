/*
 * Carries a role's state as a game reports it, together with a report type. set copies another
 * role into this one, equals and hashCode both use the same thirteen fields so a role behaves
 * consistently as a HashMap key or HashSet member, and getUploadTypeString turns the report type
 * into a readable label.
 */
package com.quatetra.common;

import java.util.Objects;

/**
 * 游戏上报的角色信息。所有字段都是字符串，上报类型除外：1 创建角色，2 进入游戏，3 角色升级。
 * Two roles are equal when every field is equal, so an unchanged role can be recognised.
 */
public class QiyuRole {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleBalance;
    private String roleVip;
    private String roleParty;
    private String reincarnation;
    private String fightingCapacity;
    private String profession;
    private String sex;
    /**
     * Starts at 0 until set, which getUploadTypeString reports through its default branch.
     */
    private int uploadType;

    /**
     * Copies every field of {@code role} into this one.
     */
    public void set(QiyuRole role) {
        // Strings are immutable, so sharing the references gives an independent copy in effect; a
        // null role throws NullPointerException at this first read.
        serverId = role.serverId;
        serverName = role.serverName;
        roleId = role.roleId;
        roleName = role.roleName;
        roleLevel = role.roleLevel;
        roleBalance = role.roleBalance;
        roleVip = role.roleVip;
        roleParty = role.roleParty;
        reincarnation = role.reincarnation;
        fightingCapacity = role.fightingCapacity;
        profession = role.profession;
        sex = role.sex;
        uploadType = role.uploadType;
    }

    public String getUploadTypeString() {
        switch (uploadType) {
            case 1:
                return "创建角色";
            case 2:
                return "进入游戏";
            case 3:
                return "角色升级";
            // Any other value gets the unknown prefix followed by the number, so a role whose type
            // was never set yields the prefix plus "0".
            default:
                return "未知类型" + uploadType;
        }
    }

    @Override
    public boolean equals(Object o) {
        // The identity check returns early and skips comparing all thirteen fields.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so a null argument returns false here; instances of
        // subclasses are still accepted.
        if (!(o instanceof QiyuRole)) {
            return false;
        }
        QiyuRole r = (QiyuRole) o;
        // The int field is compared first as the cheapest check; Objects.equals treats two nulls
        // as equal, so two freshly created roles are equal.
        return uploadType == r.uploadType && Objects.equals(serverId, r.serverId)
                && Objects.equals(serverName, r.serverName) && Objects.equals(roleId, r.roleId)
                && Objects.equals(roleName, r.roleName) && Objects.equals(roleLevel, r.roleLevel)
                && Objects.equals(roleBalance, r.roleBalance) && Objects.equals(roleVip, r.roleVip)
                && Objects.equals(roleParty, r.roleParty) && Objects.equals(reincarnation, r.reincarnation)
                && Objects.equals(fightingCapacity, r.fightingCapacity)
                && Objects.equals(profession, r.profession) && Objects.equals(sex, r.sex);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal roles always get equal hash codes;
        // uploadType is boxed into the varargs array.
        return Objects.hash(serverId, serverName, roleId, roleName, roleLevel, roleBalance, roleVip,
                roleParty, reincarnation, fightingCapacity, profession, sex, uploadType);
    }

    /**
     * The accessors do no validation; changing a field after the role is stored in a hash-based
     * collection changes its hash code, so it can no longer be found there.
     */
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleBalance() { return roleBalance; }
    public void setRoleBalance(String roleBalance) { this.roleBalance = roleBalance; }
    public String getRoleVip() { return roleVip; }
    public void setRoleVip(String roleVip) { this.roleVip = roleVip; }
    public String getRoleParty() { return roleParty; }
    public void setRoleParty(String roleParty) { this.roleParty = roleParty; }
    public String getReincarnation() { return reincarnation; }
    public void setReincarnation(String reincarnation) { this.reincarnation = reincarnation; }
    public String getFightingCapacity() { return fightingCapacity; }
    public void setFightingCapacity(String fightingCapacity) { this.fightingCapacity = fightingCapacity; }
    public String getProfession() { return profession; }
    public void setProfession(String profession) { this.profession = profession; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public int getUploadType() { return uploadType; }
    public void setUploadType(int uploadType) { this.uploadType = uploadType; }
}
