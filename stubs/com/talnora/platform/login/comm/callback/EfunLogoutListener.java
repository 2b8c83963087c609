package com.talnora.platform.login.comm.callback;

/** Stand-in for the Efun logout listener: the player logged out in the user center. */
public interface EfunLogoutListener {
    void afterLogout();
}
