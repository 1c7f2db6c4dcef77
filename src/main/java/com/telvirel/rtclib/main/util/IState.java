/*
 * State contract with enter and exit hooks, and message handling that returns HANDLED or
 * NOT_HANDLED.
 */
package com.telvirel.rtclib.main.util;

import android.os.Message;

public interface IState {

  boolean HANDLED = true;
  boolean NOT_HANDLED = false;

  String getName();

  void enter();

  void exit();

  boolean processMessage(Message msg);
}
