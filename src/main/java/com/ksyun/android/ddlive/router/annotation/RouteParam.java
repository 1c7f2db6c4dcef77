/*
 * Labels a navigator method argument with its parameter name, kept at runtime for reflection on
 * method parameters.
 */
package com.ksyun.android.ddlive.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由参数名，参数值作为路由地址的查询参数传递
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface RouteParam {
    String value();
}
