package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

/**
 * Listens for MessageEvents and hands their code and the actor that fired them to
 * receivedMessage(). Every other event is left alone.
 */
public class MessageListener implements EventListener {

    @Override
    public boolean handle(Event event) {
        // Returning false leaves every other event type to other listeners.
        if (!(event instanceof MessageEvent)) return false;
        receivedMessage(((MessageEvent) event).getCode(), event.getTarget());
        // Returning true marks the event as handled.
        return true;
    }

    /**
     * Subclasses override this; the base version does nothing.
     */
    protected void receivedMessage(int code, Actor source) {
    }
}
