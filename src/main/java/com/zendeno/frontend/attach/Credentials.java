package com.zendeno.frontend.attach;

/**
 * User name and password for a JMX connection that requires authentication.
 */
public class Credentials {
    private String userName;
    private String password;

    /**
     * Both values are stored as given; null is not rejected.
     */
    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
