// Small replacement for the KS3 storage SDK (com.ksyun.ks3.model.acl.CannedAccessControlList): object read rights.
package com.ksyun.ks3.model.acl;

public enum CannedAccessControlList {
    Private, PublicRead, PublicReadWrite
}
