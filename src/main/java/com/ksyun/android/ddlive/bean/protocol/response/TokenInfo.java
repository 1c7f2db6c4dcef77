/*
 * A mutable holder for an access-token record: an access key, a nonce, a signature, an int uid, a
 * unique name, and expiry and duration kept as boxed Longs that stay null until set. The getters
 * and setters read and write the fields directly, and getDuration is the one getter that maps a
 * null field to a default. toString renders every field, printing null ones as null.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class TokenInfo {

    private String accesskey;
    private Long expire;
    private Long duration;
    private String nonce;
    private int uid;
    private String uniqname;
    private String signature;

    public String getAccesskey() {
        return accesskey;
    }

    /**
     * This unboxes the Long field and reads 0 while it is null, like uid. getExpire returns the
     * boxed Long and can return null.
     */
    public long getDuration() {
        return duration == null ? 0L : duration;
    }

    public Long getExpire() {
        return expire;
    }

    public String getNonce() {
        return nonce;
    }

    public String getSignature() {
        return signature;
    }

    public int getUid() {
        return uid;
    }

    public String getUniqname() {
        return uniqname;
    }

    public void setAccesskey(String accesskey) {
        this.accesskey = accesskey;
    }

    /**
     * This overload takes a boxed value, so null can be stored here and later reads back as 0. A
     * primitive long argument picks the overload below instead.
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * The value is autoboxed on assignment, so the field is never null after this call.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUniqname(String uniqname) {
        this.uniqname = uniqname;
    }

    @Override
    public String toString() {
        // uid is wrapped in quotes even though it is an int, and the access key and signature are
        // printed in full.
        return "TokenInfo{" +
                "accesskey='" + accesskey + '\'' +
                ", expire=" + expire +
                ", duration=" + duration +
                ", nonce='" + nonce + '\'' +
                ", uid='" + uid + '\'' +
                ", uniqname='" + uniqname + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}
