// Stand-in for the Aimi account and pay SDK, which is not rebuilt here (see README).
package com.aimiplay.sdk.base;

public class AimiLoginResult {

    private final String username;
    private final String token;

    public AimiLoginResult(String username, String token) {
        this.username = username;
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
