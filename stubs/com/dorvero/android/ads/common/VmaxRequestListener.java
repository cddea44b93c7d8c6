// Stand-in for the ad SDK's VmaxRequestListener: the result of a VMAP request.
package com.dorvero.android.ads.common;

import com.dorvero.android.ads.exception.VmaxRequestError;

public interface VmaxRequestListener {
    void onSuccess();

    void onFailure(VmaxRequestError error);
}
