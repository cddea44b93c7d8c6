// Stand-in for the Open Measurement SDK's VerificationScriptResource: a verification script is never loaded.
package com.iab.omid.library.vmax.adsession;

import java.net.URL;

public class VerificationScriptResource {
    public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey, URL resourceUrl, String verificationParameters) {
        return new VerificationScriptResource();
    }

    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(String vendorKey, URL resourceUrl) {
        return new VerificationScriptResource();
    }
}
