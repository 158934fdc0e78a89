package com.brarizo.etop.mobile.core.engine.http.model;

/**
 * One server entry: a display name, its address and port, and whether it is the default one.
 */
public class IPConfig {

    private String name;
    private String ipaddress;
    private String port;
    private boolean isDefault;

    public void setName(String name) {
        this.name = name;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
