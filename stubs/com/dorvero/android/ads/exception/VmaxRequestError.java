// Stand-in for the ad SDK's VmaxRequestError: the VMAP request errors, one shared object per known code.
package com.dorvero.android.ads.exception;

import java.util.HashMap;

public class VmaxRequestError {
    private static HashMap<String, VmaxRequestError> errorList;
    private final String errorCode;
    private String errorDescription;

    private VmaxRequestError(String errorCode) {
        this.errorCode = errorCode;
    }

    public static synchronized HashMap<String, VmaxRequestError> getErrorList() {
        if (errorList == null) {
            errorList = new HashMap<String, VmaxRequestError>();
            errorList.put("2001", new VmaxRequestError("2001"));
            errorList.put("2002", new VmaxRequestError("2002"));
        }
        return errorList;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
