package com.fendeto.games.mrtoc;

/**
 * Handed to MrToc by the platform launcher; the game calls nothing on it yet.
 */
public interface IHandler {
}
