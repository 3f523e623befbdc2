/*
 * Models the transport reply in three levels: the outer object holds a success string plus the Bus
 * and Stop objects, which Gson builds from the nested JSON objects under the bus and stop keys.
 * Every field is set by Gson and read through getters, and a nested key the reply omits leaves
 * that object null.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a student's transport: the bus assigned (null when none) and the stop.
 */
public class TransportModel {

    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("bus")
    @Expose
    private Bus bus;
    @SerializedName("stop")
    @Expose
    private Stop stop;

    public String getSuccess() {
        return success;
    }

    public Bus getBus() {
        return bus;
    }

    public Stop getStop() {
        return stop;
    }

    /**
     * The bus assigned to the student.
     */
    public class Bus {

        @SerializedName("idBus")
        @Expose
        private String idBus;
        @SerializedName("busName")
        @Expose
        private String busName;
        /**
         * contactNo stays as the text received.
         */
        @SerializedName("contactNo")
        @Expose
        private String contactNo;

        public String getIdBus() {
            return idBus;
        }

        public String getBusName() {
            return busName;
        }

        public String getContactNo() {
            return contactNo;
        }
    }

    /**
     * The student's stop and where it is.
     */
    public class Stop {

        @SerializedName("stopName")
        @Expose
        private String stopName;
        /**
         * latitude and longitude are boxed Doubles: null when absent, and unboxing them to double
         * then throws NullPointerException; a non-numeric value makes Gson fail the parse.
         */
        @SerializedName("latitude")
        @Expose
        private Double latitude;
        @SerializedName("longitude")
        @Expose
        private Double longitude;

        public String getStopName() {
            return stopName;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }
}
