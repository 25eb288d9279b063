/*
 * A reported event (hw/event). MapUtil sends every declared field as "event-<field>": name is the
 * event key, status "2" for success and "1" for failure, context the descriptions joined with "|".
 */
package com.zenrotor.sdkcore.util;

public class Event {
    private String name;
    private String status;
    private String context;

    public Event() {
    }

    /**
     * The description given at the start becomes the first part of the context.
     */
    public Event(String key, String desc) {
        this.name = key;
        this.context = desc;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
