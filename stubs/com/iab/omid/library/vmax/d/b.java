// Stand-in for the Open Measurement SDK's internal JSON helper: a view rectangle as JSON.
package com.iab.omid.library.vmax.d;

import org.json.JSONObject;

public class b {
    public static JSONObject a(int x, int y, int width, int height) {
        JSONObject rect = new JSONObject();
        try {
            rect.put("x", x).put("y", y).put("width", width).put("height", height);
        } catch (Exception e) {
        }
        return rect;
    }
}
