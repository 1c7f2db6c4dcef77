// Small replacement for the KS3 storage SDK (com.ksyun.ks3.services.request.PutObjectRequest): a file to store under bucket/key.
package com.ksyun.ks3.services.request;

import com.ksyun.ks3.model.acl.CannedAccessControlList;

import java.io.File;

public class PutObjectRequest {
    private final String bucket;
    private final String key;
    private final File file;
    private CannedAccessControlList cannedAcl = CannedAccessControlList.Private;

    public PutObjectRequest(String bucket, String key, File file) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    public void setCannedAcl(CannedAccessControlList cannedAcl) {
        this.cannedAcl = cannedAcl;
    }

    public CannedAccessControlList getCannedAcl() {
        return cannedAcl;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }
}
