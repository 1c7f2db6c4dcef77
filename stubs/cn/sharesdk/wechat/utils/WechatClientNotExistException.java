// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatClientNotExistException): error a WeChat platform reports.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
