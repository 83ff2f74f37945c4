/*
 * Serializable wrapper around a single message string that is fixed at construction, since there
 * is no setter to change it afterwards.
 */
package cn.velvolor.fld.model.event;

import java.io.Serializable;

public class MessageEvent implements Serializable {
    private static final long serialVersionUID = -5440715364941474531L;
    private String message;

    /**
     * The message is stored as given; a null message is accepted and later printed as 'null' by
     * toString.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "message='" + message + '\'' +
                '}';
    }
}
