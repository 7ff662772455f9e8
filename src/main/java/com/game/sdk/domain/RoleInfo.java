/*
 * Bean for six role fields. All are strings, so level and VIP values are carried as text. Getters
 * and setters are plain pass-throughs.
 */
package com.game.sdk.domain;

/**
 * 游戏角色信息
 */
public class RoleInfo {

    private String RoleID;
    private String RoleName;
    private String ServerID;
    private String ServerName;
    private String RoleLevel;
    private String RoleVIP;

    public String getRoleID() {
        return RoleID;
    }

    public void setRoleID(String roleID) {
        // The parameter name differs from the field name only by case, which is why the assignment
        // needs no this prefix.
        RoleID = roleID;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getServerID() {
        return ServerID;
    }

    public void setServerID(String serverID) {
        ServerID = serverID;
    }

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getRoleLevel() {
        return RoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        RoleLevel = roleLevel;
    }

    public String getRoleVIP() {
        return RoleVIP;
    }

    public void setRoleVIP(String roleVIP) {
        RoleVIP = roleVIP;
    }

    /**
     * Each value is wrapped in quotes, so a field that was never set prints as 'null' inside them,
     * e.g. RoleVIP='null'.
     */
    @Override
    public String toString() {
        return "RoleInfo{" +
                "RoleID='" + RoleID + '\'' +
                ", RoleName='" + RoleName + '\'' +
                ", ServerID='" + ServerID + '\'' +
                ", ServerName='" + ServerName + '\'' +
                ", RoleLevel='" + RoleLevel + '\'' +
                ", RoleVIP='" + RoleVIP + '\'' +
                '}';
    }
}
