/*
 * Marks a navigator method with the route address it opens, kept at runtime so reflection can read
 * it.
 */
package com.ksyun.android.ddlive.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面路由地址，如 ksyapp://route/main
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Route {
    String value();
}
