package com.ksyun.android.ddlive.http.request;

/**
 * GET请求，参数拼在地址的查询串里。
 */
public class GetRequest extends HttpRequest {
}
