// Stand-in for the Aimi account and pay SDK, which is not rebuilt here (see README).
package com.aimiplay.sdk.base;

import java.util.TreeMap;

/** An order: each setter's value kept under the setter's name. */
public class AimiPayParams extends TreeMap<String, String> {

    public void setAmount(String value) { put("amount", value); }
    public void setCount(int value) { put("count", String.valueOf(value)); }
    public void setGameCount(int value) { put("gameCount", String.valueOf(value)); }
    public void setRatio(String value) { put("ratio", value); }
    public void setRoleid(String value) { put("roleid", value); }
    public void setRolename(String value) { put("rolename", value); }
    public void setServerid(String value) { put("serverid", value); }
    public void setServername(String value) { put("servername", value); }
    public void setProductid(String value) { put("productid", value); }
    public void setProductname(String value) { put("productname", value); }
    public void setProductDesc(String value) { put("productDesc", value); }
    public void setCurrencyName(String value) { put("currencyName", value); }
    public void setRemarks(String value) { put("remarks", value); }
    public void setVip(String value) { put("vip", value); }
    public void setLevel(String value) { put("level", value); }
    public void setBalance(String value) { put("balance", value); }
    public void setPartyName(String value) { put("partyName", value); }
    public void setOrderid(String value) { put("orderid", value); }
    public void setPaytoken(String value) { put("paytoken", value); }
    public void setRoleCreateTime(String value) { put("roleCreateTime", value); }
}
