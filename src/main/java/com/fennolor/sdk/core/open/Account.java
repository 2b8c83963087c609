package com.fennolor.sdk.core.open;

/**
 * The logged-in user of the channel: its user id and login token.
 */
public class Account
{
    private String userId = null;
    private String token = null;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String _userId)
    {
        userId = _userId;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String _token)
    {
        token = _token;
    }

    /**
     * The channel's extra login info, which this channel does not give.
     */
    public String getExtInfo()
    {
        return null;
    }
}
