/*
 * Holds one login's user name, SuperProjectInfo account, nickname and phone for the LoginActivity1
 * it was created with. Values go in and out through plain setters and getters, with no checks.
 */
package com.gardevik.drawingexplorer.account;

class LoginSession {

    private String userName;
    /**
     * Unlike the other fields, this one is package-visible, so same-package code can read or
     * replace it without going through the accessors.
     */
    com.gardevik.drawingexplorer.account.model.SuperProjectInfo account;
    private String nickname;
    private String phone;
    final LoginActivity1 activity;

    LoginSession(LoginActivity1 aty) {
        activity = aty;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setAccount(com.gardevik.drawingexplorer.account.model.SuperProjectInfo account) {
        this.account = account;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public com.gardevik.drawingexplorer.account.model.SuperProjectInfo getAccount() {
        return this.account;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return this.phone;
    }
}
