/*
 * Enumerates event categories, each carrying the lowercase string that getEventType returns
 * wherever a type name is written as text.
 */
package com.calrivik.log.ebarton;

public enum EventType {
    TRACK("track"),
    GAME("game"),
    COIN("coin"),
    LOGIN("login"),
    PAY("pay"),
    PUSH("push"),
    PROFILE("profile"),
    PREFORMANCE("preformance"),
    ADBOX("adbox"),
    SDK("sdk");

    EventType(String eventType) {
        this.eventType = eventType;
    }

    private String eventType;

    public String getEventType() {
        return eventType;
    }
}
