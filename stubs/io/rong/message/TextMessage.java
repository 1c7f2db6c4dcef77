// Stand-in for the Rong IM SDK (io.rong.message.TextMessage): a text message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Holds a text body and an optional extra string; copy() returns a new instance carrying both
 * fields.
 */
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getObjectName() {
        return "RC:TxtMsg";
    }

    @Override
    public MessageContent copy() {
        TextMessage copy = new TextMessage(content);
        copy.extra = extra;
        return copy;
    }
}
