package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Event;

/**
 * Scene2d event that carries a plain int code from an actor to its MessageListeners.
 */
public class MessageEvent extends Event {

    /**
     * The code is fixed at creation, and listeners read it through getCode().
     */
    private final int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
