// Stand-in for the ad SDK's VastParseTask: no VAST parser is bundled, so a document yields no ads (a no-fill).
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.api.VastAdHandler;
import com.dorvero.android.ads.common.vast.model.VastResponse;

import java.util.Map;

public class VastParseTask {
    private final VastAdHandler listener;
    private final Map<String, String> headers;

    public VastParseTask(VastAdHandler listener, Map<String, String> headers, String assetType) {
        this.listener = listener;
        this.headers = headers;
    }

    public void execute(String vastXml) {
        listener.onVastParsed(new VastResponse(), headers);
    }

    public void cancel(boolean mayInterrupt) {
    }
}
