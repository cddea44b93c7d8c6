/*
 * Holds SDK add-on options: a target environment that defaults to PRODUCTION, an optional
 * environment name, two package-visible booleans that default to false and are exposed through
 * getters, and an optional extra-info string.
 */
package com.dorvero.android.ads.api;

public class AddOns {
    protected Environment environment = Environment.PRODUCTION;
    protected String environmentName;
    boolean googlePlayServiceDisabled = false;
    boolean uidServiceDisabled = false;
    String extraInfo = null;

    public boolean isGooglePlayServiceDisabled() {
        return googlePlayServiceDisabled;
    }

    public boolean isUidServiceDisabled() {
        return uidServiceDisabled;
    }

    public enum Environment{
        PRODUCTION(""),
        SIT (""),
        REPLICA (""),
        DISABLE ("");

        private String environment;

        Environment(String environment){
            this.environment = environment;
        }

        /**
         * Returns the string that was passed to this constant's constructor.
         */
        public String getValue(){
           return environment;
        }
    }

}
