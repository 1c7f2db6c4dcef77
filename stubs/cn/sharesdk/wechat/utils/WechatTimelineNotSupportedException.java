// Stand-in for ShareSDK (cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException): error a WeChat platform reports.
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
