// Stand-in for the Aimi account and pay SDK, which is not rebuilt here (see README).
package com.aimiplay.sdk.base;

import java.util.TreeMap;

/** A role report: each setter's value kept under the setter's name. */
public class AimiRoleData extends TreeMap<String, String> {

    public void setRoleCreateTime(String value) { put("roleCreateTime", value); }
    public void setRoleId(String value) { put("roleId", value); }
    public void setRoleName(String value) { put("roleName", value); }
    public void setServerId(String value) { put("serverId", value); }
    public void setServerName(String value) { put("serverName", value); }
    public void setLevel(String value) { put("level", value); }
    public void setZs(String value) { put("zs", value); }
    public void setVip(String value) { put("vip", value); }
    public void setPower(String value) { put("power", value); }
    public void setJob(String value) { put("job", value); }
    public void setJobID(String value) { put("jobID", value); }
    public void setSex(String value) { put("sex", value); }
    public void setBalance(String value) { put("balance", value); }
    public void setPartyId(String value) { put("partyId", value); }
    public void setPartyName(String value) { put("partyName", value); }
    public void setFriendList(String value) { put("friendList", value); }
    public void setPartyRoleId(String value) { put("partyRoleId", value); }
    public void setPartyRoleName(String value) { put("partyRoleName", value); }
    public void setRoleType(String value) { put("roleType", value); }
}
