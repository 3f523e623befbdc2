/*
 * Holds one vehicle tracking record that Gson decodes from capitalised and mixed-case JSON keys
 * such as Vehicle_No and CurrentLocation. Every value arrives and is stored as a string. Only the
 * coordinate getters convert, parsing lattitude and longitude into Double on each call.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackModel {

    @SerializedName("Datetime")
    @Expose
    private String Datetime;

    @SerializedName("Status")
    @Expose
    private String Status;

    @SerializedName("Vehicle_No")
    @Expose
    private String vehicleNo;
    @SerializedName("Vehicletype")
    @Expose
    private String vehicletype;
    @SerializedName("Power")
    @Expose
    private String Power;
    @SerializedName("GPS")
    @Expose
    private String GPS;
    @SerializedName("CurrentLocation")
    @Expose
    private String currentLocation;
    @SerializedName("POI")
    @Expose
    private String POI;
    @SerializedName("lattitude")
    @Expose
    private String lattitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    @SerializedName("speed")
    @Expose
    private String speed;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDatetime() {
        return Datetime;
    }

    public void setDatetime(String Datetime) {
        this.Datetime = Datetime;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getPower() {
        return Power;
    }

    public void setPower(String power) {
        Power = power;
    }

    public String getGPS() {
        return GPS;
    }

    public void setGPS(String GPS) {
        this.GPS = GPS;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public String getPOI() {
        return POI;
    }

    public void setPOI(String POI) {
        this.POI = POI;
    }

    /**
     * Parses on every call with Double.parseDouble, so "12.97" gives 12.97, a null field throws
     * NullPointerException and non-numeric text throws NumberFormatException. The setter stores
     * the string unchecked, so a bad value only fails when it is read here.
     */
    public Double getLattitude() {
        return Double.parseDouble(lattitude);
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    /**
     * Parses the same way as getLattitude and throws the same exceptions for null or non-numeric
     * longitude text.
     */
    public Double getLongitude() {
        return Double.parseDouble(longitude);
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
