// Small replacement for the KS3 storage SDK (com.ksyun.ks3.services.AuthListener): the app signs each request.
package com.ksyun.ks3.services;

public interface AuthListener {
    AuthResult onCalculateAuth(String httpMethod, String contentMd5, String contentType, String date,
                               String canonicalHeaders, String canonicalResource);
}
