/* Device stand-in for Baidu's BDLocation: a position with its accuracy radius. */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return new Address("");
    }

    /**
     * Always 10 here, whereas Baidu's SDK reports each fix's accuracy radius.
     */
    public float getRadius() {
        return 10f;
    }
}
