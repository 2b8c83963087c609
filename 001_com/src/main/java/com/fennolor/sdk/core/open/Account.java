package com.fennolor.sdk.core.open;

/**
 * The logged-in user of the channel: its user id and login token, and the channel's extra login
 * info, which this channel does not give.
 */
public class Account
{
    private String userId = null;
    private String token = null;
    private String extInfo = null;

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

    public String getExtInfo()
    {
        return extInfo;
    }
}
