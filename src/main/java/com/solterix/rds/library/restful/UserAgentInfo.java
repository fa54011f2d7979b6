package com.solterix.rds.library.restful;

/**
 * The app's name and version, sent as the user agent "name/version".
 */
public class UserAgentInfo {

    /**
     * RestTask joins the two as "name/version"; a value left unset goes into that text as "null".
     */
    private String appName;
    private String appVersion;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
