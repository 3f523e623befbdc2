/*
 * Decodes a login response: a nested Success object that carries the token, plus the integer
 * version and maintaince values. Reading the token takes two calls, getSuccess then getToken, and
 * the first returns null when the response has no success object.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentLoginModel {

    @SerializedName("success")
    @Expose
    private Success success;
    @SerializedName("version")
    @Expose
    private Integer version;

    @SerializedName("maintaince")
    @Expose
    private Integer maintaince;

    public Success getSuccess() {
        return success;
    }

    public void setSuccess(Success success) {
        this.success = success;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }


    public Integer getMaintaince() {
        return maintaince;
    }

    public void setMaintaince(Integer maintaince) {
        this.maintaince = maintaince;
    }

    /**
     * Inner class that Gson fills from the success JSON object.
     */
    public class Success {

        @SerializedName("token")
        @Expose
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }
}
