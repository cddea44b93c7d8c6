// Stand-in for the ad SDK's VmaxAdError: an error code with title and description, one shared object per known code.
package com.dorvero.android.ads.exception;

import java.util.HashMap;

public class VmaxAdError {
    private static HashMap<String, VmaxAdError> errorList;
    private int errorCode;
    private String errorTitle;
    private String errorDescription;

    public static synchronized HashMap<String, VmaxAdError> getErrorList() {
        if (errorList == null) {
            errorList = new HashMap<String, VmaxAdError>();
            for (String code : new String[]{"1001", "1002", "1004", "1008", "1010", "1012"}) {
                VmaxAdError error = new VmaxAdError();
                error.setErrorCode(code);
                errorList.put(code, error);
            }
        }
        return errorList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = Integer.parseInt(errorCode);
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
