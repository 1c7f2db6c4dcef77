/*
 * Holds one list row that is either a section header carrying a title string or a plain item
 * carrying an entity of type T. Each constructor fills one role and leaves the other role's field
 * null.
 */
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    // 是否为头部
    public boolean isHeader;
    public String header;
    public T t; // 实体类

    public SectionEntity(T t) {
        isHeader = false;
        header = null;
        this.t = t;
    }

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        t = null;
    }
}
