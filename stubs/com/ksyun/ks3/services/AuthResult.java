// Small replacement for the KS3 storage SDK (com.ksyun.ks3.services.AuthResult): a request signature and its date.
package com.ksyun.ks3.services;

public class AuthResult {
    private String token;
    private String date;

    public AuthResult(String token, String date) {
        this.token = token;
        this.date = date;
    }

    public String getToken() {
        return token;
    }

    public String getDate() {
        return date;
    }
}
