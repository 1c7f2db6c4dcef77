/*
 * Base state whose enter and exit do nothing, which declines every message and is named by its
 * simple class name.
 */
package com.telvirel.rtclib.main.util;

import android.os.Message;

/**
 * 状态的基类：进入、退出时不做事，消息默认不处理
 */
public class State implements IState {

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }
}
