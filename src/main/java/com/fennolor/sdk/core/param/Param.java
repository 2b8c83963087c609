package com.fennolor.sdk.core.param;

/**
 * One channel parameter, as read from the parameters file.
 */
public class Param
{
    private final String value;

    public Param(String _value)
    {
        value = _value;
    }

    public String getStringValue()
    {
        return value;
    }
}
