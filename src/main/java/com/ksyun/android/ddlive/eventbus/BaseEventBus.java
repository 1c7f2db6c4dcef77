package com.ksyun.android.ddlive.eventbus;

/**
 * 事件类型容器的基类；事件本身都是KsyunEventBus中的静态内部类，通过EventBus默认实例发送
 */
public class BaseEventBus {
}
