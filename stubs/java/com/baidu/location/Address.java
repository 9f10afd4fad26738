/* Device stand-in for Baidu's Address: the street address of a position (no geocoding here, so it is empty). */
package com.baidu.location;

public class Address {
    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
