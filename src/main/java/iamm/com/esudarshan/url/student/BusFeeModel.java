/*
 * Reads a student's transport fee reply in one Gson pass: the top-level object carries two lists,
 * fees due and payments made, whose items become Fee and Transaction objects. Amounts and fines
 * stay as text while discount is an Integer, so any sum needs parsing first. Fee also carries one
 * field of screen state, added, which no declared reply key fills.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a student's transport fees and the payments made for them.
 */
public class BusFeeModel {

    /**
     * Null, not an empty list, when the reply has no "fees" key; the explicit null initializer
     * adds nothing, since Gson leaves an absent field at its starting value.
     */
    @SerializedName("fees")
    @Expose
    private List<Fee> fees = null;
    @SerializedName("transaction")
    @Expose
    private List<Transaction> transaction = null;

    public List<Fee> getFees() {
        return fees;
    }

    public List<Transaction> getTransaction() {
        return transaction;
    }

    /**
     * One transport fee due for a period. added is screen state: the fee is chosen for payment.
     */
    public class Fee {

        @SerializedName("feeheadName")
        @Expose
        private String feeheadName;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("fine")
        @Expose
        private String fine;
        /**
         * A boxed Integer, unlike the text amounts; it is null when the key is missing, and
         * unboxing that null to int throws NullPointerException.
         */
        @SerializedName("discount")
        @Expose
        private Integer discount;
        @SerializedName("fromDate")
        @Expose
        private String fromDate;
        @SerializedName("toDate")
        @Expose
        private String toDate;
        @SerializedName("status")
        @Expose
        private String status;
        private boolean added;

        public String getFeeheadName() {
            return feeheadName;
        }

        /**
         * Returned as raw text; adding two fees means parsing each, so "500" and "250" give 750
         * only after conversion, while joining the strings gives "500250".
         */
        public String getAmount() {
            return amount;
        }

        public String getFine() {
            return fine;
        }

        public Integer getDiscount() {
            return discount;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public String getStatus() {
            return status;
        }

        public boolean isAdded() {
            return added;
        }

        public void setAdded(boolean added) {
            this.added = added;
        }
    }

    /**
     * One payment made.
     */
    public class Transaction {

        /**
         * A numeric id, unlike receiptNo, which is text.
         */
        @SerializedName("idBusTransaction")
        @Expose
        private Integer idBusTransaction;
        @SerializedName("receiptNo")
        @Expose
        private String receiptNo;
        @SerializedName("paymentDate")
        @Expose
        private String paymentDate;
        @SerializedName("paymentMode")
        @Expose
        private String paymentMode;
        @SerializedName("totalPaid")
        @Expose
        private String totalPaid;
        @SerializedName("fine")
        @Expose
        private String fine;
        @SerializedName("excessAmount")
        @Expose
        private String excessAmount;
        @SerializedName("status")
        @Expose
        private String status;

        public Integer getIdBusTransaction() {
            return idBusTransaction;
        }

        public String getReceiptNo() {
            return receiptNo;
        }

        public String getPaymentDate() {
            return paymentDate;
        }

        public String getPaymentMode() {
            return paymentMode;
        }

        public String getTotalPaid() {
            return totalPaid;
        }

        public String getFine() {
            return fine;
        }

        public String getExcessAmount() {
            return excessAmount;
        }

        public String getStatus() {
            return status;
        }
    }
}
