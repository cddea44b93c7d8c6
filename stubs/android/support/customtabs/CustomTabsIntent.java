// Stand-in for the support library's CustomTabsIntent (only what the ad SDK calls).
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
    /**
     * A bare VIEW intent, unlike the library's, which its Builder fills with Custom Tabs extras.
     */
    public final Intent intent = new Intent(Intent.ACTION_VIEW);

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }
}
