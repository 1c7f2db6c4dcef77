// Stand-in for the Rong IM SDK (io.rong.imlib.model.MessageContent): the body of a message.
package io.rong.imlib.model;

public abstract class MessageContent {
    /** The type name the message is stored under, e.g. "RC:TxtMsg". */
    public abstract String getObjectName();

    /** A copy, so that each party's stored message owns its body. */
    public abstract MessageContent copy();
}
