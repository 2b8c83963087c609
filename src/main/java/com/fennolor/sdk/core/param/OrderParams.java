/*
 * A plain order holder that the game fills in before SDKBase.pay. Of its fields, the base class
 * reads only the product id and price, in getCommonOrderMsg; channels receive the whole order.
 */
package com.fennolor.sdk.core.param;

/**
 * One payment order as the game fills it in; ext carries the game's extra JSON (e.g. its "UserId").
 */
public class OrderParams
{
    private String roleId;
    private String roleName;
    private String lv;
    /**
     * A double, so getCommonOrderMsg prints it in Java's double form, e.g. a price of 6 appears as
     * 6.0.
     */
    private double price;
    /**
     * Unset ints such as exchangeRate, productCount, serverId and balance read as zero, and unset
     * strings read as null; nothing here checks the values.
     */
    private int exchangeRate;
    private String productId;
    private int productCount;
    private String currencyName;
    private String appName;
    private String serverName;
    private int serverId;
    private int balance;
    private String vip;
    private String partyName;
    private String company;
    /**
     * Kept as raw text; this class neither parses nor checks the JSON.
     */
    private String ext;

    public String getRoleId()
    {
        return roleId;
    }

    public void setRoleId(String _roleId)
    {
        roleId = _roleId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String _roleName)
    {
        roleName = _roleName;
    }

    public String getLv()
    {
        return lv;
    }

    public void setLv(String _lv)
    {
        lv = _lv;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double _price)
    {
        // Any value is accepted, including zero or a negative price.
        price = _price;
    }

    public int getExchangeRate()
    {
        return exchangeRate;
    }

    public void setExchangeRate(int _exchangeRate)
    {
        // The rate is an int, so a fractional rate cannot be stored.
        exchangeRate = _exchangeRate;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String _productId)
    {
        productId = _productId;
    }

    public int getProductCount()
    {
        return productCount;
    }

    public void setProductCount(int _productCount)
    {
        // No bound is enforced, so a zero or negative count is kept as given.
        productCount = _productCount;
    }

    public String getCurrencyName()
    {
        return currencyName;
    }

    public void setCurrencyName(String _currencyName)
    {
        currencyName = _currencyName;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String _appName)
    {
        appName = _appName;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerName(String _serverName)
    {
        serverName = _serverName;
    }

    public int getServerId()
    {
        return serverId;
    }

    public void setServerId(int _serverId)
    {
        serverId = _serverId;
    }

    public int getBalance()
    {
        return balance;
    }

    public void setBalance(int _balance)
    {
        balance = _balance;
    }

    public String getVip()
    {
        return vip;
    }

    public void setVip(String _vip)
    {
        vip = _vip;
    }

    public String getPartyName()
    {
        return partyName;
    }

    public void setPartyName(String _partyName)
    {
        partyName = _partyName;
    }

    public String getCompany()
    {
        return company;
    }

    public void setCompany(String _company)
    {
        company = _company;
    }

    public String getExt()
    {
        return ext;
    }

    public void setExt(String _ext)
    {
        // Stored as given, so a null ext stays null.
        ext = _ext;
    }
}
