/*
 * Carries one fixed base URL, a private-network host with no trailing slash.
 */
package com.draravex.o2o.account;

public class ServerConfig {

    public final String baseUrl;
    public ServerConfig() {
        this.baseUrl = "http://192.168.1.1:8080";
    }
}
