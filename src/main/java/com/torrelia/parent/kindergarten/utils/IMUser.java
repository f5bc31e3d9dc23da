/*
 * Plain holder for a user name and password, and toString prints both.
 */
package com.torrelia.parent.kindergarten.utils;

public class IMUser {
    public String user;
    public String pw;

    @Override
    public String toString() {
        return "IMUser{" +
                "user='" + user + '\'' +
                ", pw='" + pw + '\'' +
                '}';
    }
}
