package com.talnora.core.beans;

/**
 * Small working replacement for Efun's URL settings bean: the login URLs.
 */
public class UrlBean {
    private final String efunLoginPreferredUrl;
    private final String efunLoginSpareUrl;

    public UrlBean(String efunLoginPreferredUrl, String efunLoginSpareUrl) {
        this.efunLoginPreferredUrl = efunLoginPreferredUrl;
        this.efunLoginSpareUrl = efunLoginSpareUrl;
    }

    public String getEfunLoginPreferredUrl() { return efunLoginPreferredUrl; }
    public String getEfunLoginSpareUrl() { return efunLoginSpareUrl; }
}
