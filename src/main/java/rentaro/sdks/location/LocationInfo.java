/*
 * Coordinates of a location fix, sent to the script as the success reply's data.
 */
package rentaro.sdks.location;

public class LocationInfo {
    private double latitude;
    private double longitude;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
