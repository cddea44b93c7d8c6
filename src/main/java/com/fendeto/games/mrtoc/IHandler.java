package com.fendeto.games.mrtoc;

/**
 * Handed to MrToc by the platform launcher; the game hands it the MrToc.ON_* codes that the
 * platform acts on (share, market, twitter, exit).
 */
public interface IHandler {
    /**
     * Takes one of the MrToc.ON_* codes; MrTocAndroid ignores any other value.
     */
    void onEvent(int event);
}
