/*
 * Tracks one call's progress through the states idle, preparing, prepared, connecting and
 * connected, plus disconnected, and reports each accepted step to a StateEvent listener.
 * makeRtcSMachine builds a machine, attaches the listener and starts it. Action codes then arrive
 * as Message.what. The current state's processMessage either moves on and calls callBack, or calls
 * onStateError with the code, its own state code and ERRORMSG. Stop, reject and disconnect lead
 * from any of the four active states to disconnected, which asks to move back to idle.
 */
package com.telvirel.rtclib.main;

import android.os.Message;

import com.ksyun.android.ddlive.log.KsyLog;
import com.telvirel.rtclib.main.listener.StateEvent;
import com.telvirel.rtclib.main.util.State;
import com.telvirel.rtclib.main.util.StateMachine;

/**
 * RTC状态机
 */
public class RtcStateMachine extends StateMachine {

    /**
     * Action code that starts a call from idle; it shares the value 0 with the IDLE state code, so
     * a callBack of 0 means INIT.
     */
    public static final int INIT = 0;
    /**
     * 当前状态
     */
    public int currentState;

    /**
     * 状态值
     */
    public static final int IDLE = 0;
    /**
     * State codes: each state's enter writes its code into currentState, and the same code is the
     * second argument to onStateError. For example, an unexpected message in prepared reports 2.
     */
    public static final int PREPARING = 1;
    public static final int PREPARED = 2;
    public static final int CONNECTING = 3;

    /**
     * 状态机切换动作
     */
    public static final int REGISTER_SUCESS = 1;
    /**
     * Action codes are matched against Message.what and share values with the state codes, so 2
     * means STOP_CALL as a message but PREPARED as a state.
     */
    public static final int STOP_CALL = 2;
    public static final int REJECT_CALL = 3;
    public static final int DISCONNECT = 4;
    /**
     * These TO_ codes are also the values passed to callBack after a move. TO_PREPAREED is only
     * ever reported; preparing actually moves on REGISTER_SUCESS.
     */
    public static final int TO_PREPAREED = 5;
    public static final int TO_CONNECTING = 6;

    public static final int TO_CONNECTED = 7;
    public static final int TO_DISCONNECTED = 8;
    public static final int TO_IDEL = 9;
    /**
     * State codes declared after the action block; 4 and 5 also equal DISCONNECT and TO_PREPAREED.
     */
    public static final int CONNECTED = 4;
    public static final int DISCONNECTED = 5;
    /**
     * Text passed as the third argument of each onStateError call.
     */
    public static String ERRORMSG = "error_state";
    private static RtcStateMachine sMachine;
    /**
     * Per machine, the event passed to the makeRtcSMachine call that created it.
     */
    private StateEvent mStateEvent;
    /**
     * One instance per state, created with the machine and reused by every transitionTo that
     * targets it.
     */
    private Idle idle = new Idle();
    private Preparing preparing = new Preparing();
    private final Prepared prepared = new Prepared();
    private Connecting connecting = new Connecting();
    private Connected connected = new Connected();
    private Disconnected disconnected = new Disconnected();

    protected RtcStateMachine(String name) {
        // Registers the five call states in order, each with the previous one as its second
        // argument, then disconnected with none, and makes idle the starting state.
        super(name);
        addState(idle);
        addState(preparing, idle);
        addState(prepared, preparing);
        addState(connecting, prepared);
        addState(connected, connecting);
        addState(disconnected);
        setInitialState(idle);
    }

    /**
     * 创建并启动状态机
     */
    public static RtcStateMachine makeRtcSMachine(StateEvent event) {
        // Overwrites the shared reference, so it points at the most recently made machine.
        sMachine = new RtcStateMachine("machine");
        // The listener is attached before start() because every processMessage calls it and would
        // throw on a null mStateEvent.
        sMachine.mStateEvent = event;
        sMachine.start();
        return sMachine;
    }

    public void quitState() {
        // Quits this instance.
        quit();
    }

    /**
     * 断开连接
     */
    class Disconnected extends State {
        @Override
        public void enter() {
            super.enter();
            KsyLog.d("RTC_CHAT", "Disconnected  enter");
            // Asks to move on to idle as soon as disconnected is entered, without waiting for a
            // message; currentState is still set to DISCONNECTED after that request.
            transitionTo(idle);
            // Stores DISCONNECTED.
            currentState = DISCONNECTED;
        }

        @Override
        public void exit() {
            super.exit();
            KsyLog.d("RTC_CHAT", "Disconnected  exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            KsyLog.d("RTC_CHAT", "Disconnected  processMessage msg = " + msg.toString());
            switch (msg.what) {
                // TO_IDEL is only reported to the listener; no transitionTo is made here.
                case TO_IDEL:
                    mStateEvent.callBack(TO_IDEL);
                    break;
                default:
                    // Every other code, STOP_CALL included, is reported as an error against
                    // DISCONNECTED (5).
                    mStateEvent.onStateError(msg.what, DISCONNECTED, ERRORMSG);
                    break;
            }
            return true;
        }
    }

    /**
     * 成功连接
     */
    class Connected extends State {
        @Override
        public void enter() {
            super.enter();
            KsyLog.d("RTC_CHAT", "Connected  enter");
            currentState = CONNECTED;
        }

        @Override
        public void exit() {
            super.exit();
            KsyLog.d("RTC_CHAT", "Connected  exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            KsyLog.d("RTC_CHAT", "Connected  processMessage msg = " + msg.toString());
            switch (msg.what) {
                // Stop, reject and explicit disconnect all end a live call the same way;
                // TO_CONNECTED or INIT arriving here become errors with state code 4.
                case REJECT_CALL:
                case STOP_CALL:
                case TO_DISCONNECTED:
                    transitionTo(disconnected);
                    mStateEvent.callBack(TO_DISCONNECTED);
                    break;
                default:
                    mStateEvent.onStateError(msg.what, CONNECTED, ERRORMSG);
                    break;
            }
            return true;
        }
    }

    /**
     * 正在连接
     */
    class Connecting extends State {
        @Override
        public void enter() {
            super.enter();
            KsyLog.d("RTC_CHAT", "Connecting  enter");
            currentState = CONNECTING;
        }

        @Override
        public void exit() {
            super.exit();
            KsyLog.d("RTC_CHAT", "Connecting  exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            KsyLog.d("RTC_CHAT", "Connecting  processMessage msg = " + msg.toString());
            switch (msg.what) {
                case TO_CONNECTED:
                    // The move is requested before callBack, so the listener hears TO_CONNECTED
                    // (7) after the transition is asked for; connected's enter sets currentState
                    // to CONNECTED (4).
                    transitionTo(connected);
                    mStateEvent.callBack(TO_CONNECTED);
                    break;
                case REJECT_CALL:
                case STOP_CALL:
                case TO_DISCONNECTED:
                    transitionTo(disconnected);
                    mStateEvent.callBack(TO_DISCONNECTED);
                    break;
                default:
                    mStateEvent.onStateError(msg.what, CONNECTING, ERRORMSG);
                    break;
            }
            return true;
        }
    }

    /**
     * 已开始预览画面
     */
    class Prepared extends State {
        @Override
        public void enter() {
            super.enter();
            KsyLog.d("RTC_CHAT", "Prepared  enter");
            currentState = PREPARED;
        }

        @Override
        public void exit() {
            super.exit();
            KsyLog.d("RTC_CHAT", "Prepared  exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            KsyLog.d("RTC_CHAT", "Prepared  processMessage msg = " + msg.toString());
            switch (msg.what) {
                // Only TO_CONNECTING advances from prepared: message 6 moves to connecting and
                // reports 6 to the listener.
                case TO_CONNECTING:
                    transitionTo(connecting);
                    mStateEvent.callBack(TO_CONNECTING);
                    break;
                case REJECT_CALL:
                case STOP_CALL:
                case TO_DISCONNECTED:
                    transitionTo(disconnected);
                    mStateEvent.callBack(TO_DISCONNECTED);
                    break;
                default:
                    mStateEvent.onStateError(msg.what, PREPARED, ERRORMSG);
                    break;
            }
            return true;
        }
    }

    /**
     * 准备画面初始化，正在初始化
     */
    class Preparing extends State {
        @Override
        public void enter() {
            super.enter();
            KsyLog.d("RTC_CHAT", "Preparing  enter");
            currentState = PREPARING;
        }

        @Override
        public void exit() {
            super.exit();
            KsyLog.d("RTC_CHAT", "Preparing  exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            KsyLog.d("RTC_CHAT", "Preparing  processMessage msg = " + msg.toString());
            switch (msg.what) {
                // Registration success (1) is the only way forward from preparing; the listener
                // gets TO_PREPAREED (5) rather than the received code.
                case REGISTER_SUCESS:
                    transitionTo(prepared);
                    mStateEvent.callBack(TO_PREPAREED);
                    break;
                case STOP_CALL:
                case REJECT_CALL:
                case TO_DISCONNECTED:
                    transitionTo(disconnected);
                    mStateEvent.callBack(TO_DISCONNECTED);
                    break;
                default:
                    mStateEvent.onStateError(msg.what, PREPARING, ERRORMSG);
                    break;
            }
            return true;
        }
    }

    /**
     * 初始化状态
     */
    class Idle extends State {
        @Override
        public void enter() {
            super.enter();
            KsyLog.d("RTC_CHAT", "Idle  enter");
            currentState = IDLE;
        }

        @Override
        public void exit() {
            super.exit();
            KsyLog.d("RTC_CHAT", "Idle  exit");
        }

        @Override
        public boolean processMessage(Message msg) {
            KsyLog.d("RTC_CHAT", "Idle  processMessage msg = " + msg.toString());
            switch (msg.what) {
                // INIT (0) is the only code idle accepts; any other, such as REGISTER_SUCESS (1)
                // sent too early, produces onStateError(1, 0, ERRORMSG).
                case INIT:
                    transitionTo(preparing);
                    mStateEvent.callBack(INIT);
                    break;
                default:
                    mStateEvent.onStateError(msg.what, IDLE, ERRORMSG);
                    break;
            }
            return true;
        }
    }
}
