/*
 * Holds one logout flag: the no-argument constructor leaves it false, and ismIsLogout and
 * setmIsLogout read and write it.
 */
package com.ft.net.bean;

public class TokenExpiredBean {
    private boolean mIsLogout;

    public TokenExpiredBean() {
    }

    public TokenExpiredBean(boolean isLogout) {
        mIsLogout = isLogout;
    }

    public boolean ismIsLogout() {
        return mIsLogout;
    }

    public void setmIsLogout(boolean mIsLogout) {
        this.mIsLogout = mIsLogout;
    }
}
