/*
 * Drives RtcStateMachine straight through INIT, REGISTER_SUCESS and STOP_CALL, checking
 * currentState after each message and the full sequence of callbacks.
 */
package com.telvirel.rtclib.main;

import static org.junit.Assert.assertEquals;

import com.telvirel.rtclib.main.listener.StateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RtcStateMachineTest {

    @Test
    public void stoppedCallPassesThroughDisconnectedBackToIdle() {
        final List<Integer> callbacks = new ArrayList<>();
        RtcStateMachine machine = RtcStateMachine.makeRtcSMachine(new StateEvent() {
            @Override
            public void callBack(int state) {
                callbacks.add(state);
            }

            @Override
            public void onStateError(int descriptionCode, int logCode, String logInfo) {
                // Errors are stored negated so they stand apart from state callbacks in one list.
                callbacks.add(-descriptionCode);
            }
        });

        machine.sendMessage(RtcStateMachine.INIT);
        assertEquals(RtcStateMachine.PREPARING, machine.currentState);
        machine.sendMessage(RtcStateMachine.REGISTER_SUCESS);
        assertEquals(RtcStateMachine.PREPARED, machine.currentState);
        // 断开状态进入时立即请求回到空闲，该请求在进入完成后才执行
        machine.sendMessage(RtcStateMachine.STOP_CALL);
        assertEquals(RtcStateMachine.IDLE, machine.currentState);
        // 空闲状态只接受INIT，其余消息报错
        machine.sendMessage(RtcStateMachine.TO_CONNECTED);
        // No entry follows TO_DISCONNECTED for the return to IDLE, and the rejected message comes
        // back as the error's description code.
        assertEquals(Arrays.asList(RtcStateMachine.INIT, RtcStateMachine.TO_PREPAREED, RtcStateMachine.TO_DISCONNECTED,
                -RtcStateMachine.TO_CONNECTED), callbacks);
        // Stops the machine once the checks are done.
        machine.quitState();
    }
}
