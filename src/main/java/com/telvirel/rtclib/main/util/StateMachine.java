/*
 * Runs registered states synchronously on the calling thread. Subclasses add states with optional
 * parents, set an initial state and call start. After that, each sendMessage queues a message and
 * drains the queue on the sender's thread. The current state sees each message first, then its
 * parent chain. A transitionTo made during enter or processMessage takes effect after that call
 * returns. Public entry points synchronize on the machine, and mProcessing keeps a reentrant call
 * from the same thread from starting a second loop.
 */
package com.telvirel.rtclib.main.util;

import android.os.Message;

import com.ksyun.android.ddlive.log.KsyLog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单状态机：消息按发送顺序在发送线程上依次交给当前状态处理，当前状态不处理时交给其父状态；
 * 处理消息或进入状态时请求的状态切换在其返回后执行(先退出旧状态，再进入新状态)
 */
public class StateMachine {
    private final String mName;
    /**
     * Maps each state to its parent, or to null for a top-level state; a state never added also
     * maps to null, so delegation stops there.
     */
    private final Map<State, State> mParents = new HashMap<>();
    private final ArrayDeque<Message> mQueue = new ArrayDeque<>();
    private State mInitialState;
    private State mCurrentState;
    private State mDestState;
    /**
     * True while a state callback runs under start or drain; a sendMessage or quit made from
     * inside that callback only queues or flags, and the outer loop finishes the work.
     */
    private boolean mProcessing;
    private boolean mStarted;
    private boolean mQuit;

    protected StateMachine(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    protected void addState(State state) {
        addState(state, null);
    }

    protected void addState(State state, State parent) {
        mParents.put(state, parent);
    }

    protected void setInitialState(State initialState) {
        mInitialState = initialState;
    }

    protected void transitionTo(IState destState) {
        mDestState = (State) destState;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mCurrentState = mInitialState;
        mProcessing = true;
        try {
            mCurrentState.enter();
            performTransitions();
        } finally {
            mProcessing = false;
        }
        drain();
    }

    public synchronized void sendMessage(int what) {
        if (mQuit) {
            KsyLog.d(mName, "sendMessage after quit, what = " + what);
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        mQueue.add(msg);
        if (mStarted) {
            drain();
        }
    }

    public synchronized void quit() {
        if (mQuit) {
            return;
        }
        mQuit = true;
        mQueue.clear();
        if (mCurrentState != null && !mProcessing) {
            mCurrentState.exit();
            mCurrentState = null;
        }
    }

    private void drain() {
        if (mProcessing) {
            return;
        }
        mProcessing = true;
        try {
            while (!mQueue.isEmpty() && !mQuit) {
                Message msg = mQueue.poll();
                State state = mCurrentState;
                while (state != null && !state.processMessage(msg)) {
                    state = mParents.get(state);
                }
                if (state == null) {
                    KsyLog.d(mName, "unhandled message what = " + msg.what + " in " + mCurrentState.getName());
                }
                performTransitions();
            }
        } finally {
            mProcessing = false;
        }
        // Placed after the loop so that a quit issued during processing, which skipped the exit,
        // still exits and clears the current state.
        if (mQuit && mCurrentState != null) {
            mCurrentState.exit();
            mCurrentState = null;
        }
    }

    private void performTransitions() {
        // Loops because an enter may itself call transitionTo; only the current state is exited
        // and entered, never its parents.
        while (mDestState != null) {
            State dest = mDestState;
            mDestState = null;
            mCurrentState.exit();
            mCurrentState = dest;
            mCurrentState.enter();
        }
    }
}
