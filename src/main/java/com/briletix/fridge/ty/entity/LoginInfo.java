/*
 * Login response: base status plus UserData and TokenData; getUsrIfo and setUsrIfo read and write
 * the userIfo field.
 */
package com.briletix.fridge.ty.entity;

public class LoginInfo extends BaseData {

    public UserData userIfo;
    public TokenData token;

    public UserData getUsrIfo() {
        return userIfo;
    }

    public void setUsrIfo(UserData userIfo) {
        this.userIfo = userIfo;
    }

    public TokenData getToken() {
        return token;
    }

    public void setToken(TokenData token) {
        this.token = token;
    }


}
