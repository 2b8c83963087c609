package com.talnora.platform.login.comm.execute;

/**
 * Stand-in for Efun's login request command (the sign-in service is not rebuilt): holds the
 * preferred and spare server URLs that the command would be sent to.
 */
public class EfunBaseCmd {
    private String preferredUrl;
    private String sparedUrl;

    public void setPreferredUrl(String preferredUrl) { this.preferredUrl = preferredUrl; }
    public void setSparedUrl(String sparedUrl) { this.sparedUrl = sparedUrl; }
    public String getPreferredUrl() { return preferredUrl; }
    public String getSparedUrl() { return sparedUrl; }
}
