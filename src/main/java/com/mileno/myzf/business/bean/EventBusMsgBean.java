package com.mileno.myzf.business.bean;

/**
 * An event on the default EventBus; subscribers match on the message text.
 */
public class EventBusMsgBean {

    private String message;

    public EventBusMsgBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
