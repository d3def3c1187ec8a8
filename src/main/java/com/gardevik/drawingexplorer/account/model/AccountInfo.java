/*
 * Plain holder for a user's profile fields and token, read and written through paired accessors
 * with no checks; each field stays null until it is set.
 */
package com.gardevik.drawingexplorer.account.model;

public class AccountInfo {

    private String userName;
    private String phone;
    private String avatarUrl;
    private String email;
    /**
     * Stored as given; nothing in this class validates or clears it.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
