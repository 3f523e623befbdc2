/*
 * Carries the server's prepared payment request, filled by Gson from the named keys and read only
 * through getters, so every value, the hash included, is handed on exactly as received.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the payment request the server prepares for the payment gateway.
 */
public class TransactionModel {

    /**
     * success is text, not a boolean, so its value is compared as a string.
     */
    @SerializedName("success")
    @Expose
    private String success;
    @SerializedName("referenceId")
    @Expose
    private String referenceId;
    /**
     * amount is kept as a String, so no rounding or number formatting is applied here.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("financialYear")
    @Expose
    private String financialYear;
    @SerializedName("headers")
    @Expose
    private String headers;
    @SerializedName("hash")
    @Expose
    private String hash;

    public String getSuccess() {
        return success;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFinancialYear() {
        return financialYear;
    }

    public String getHeaders() {
        return headers;
    }

    public String getHash() {
        return hash;
    }
}
