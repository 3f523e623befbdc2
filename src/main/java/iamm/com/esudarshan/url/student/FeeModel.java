/*
 * Parses a student's fee reply into three lists, fees due, discounts and payments, which callers
 * join themselves: a Discount points at a Fee only through idFeehead. That id is an Integer on Fee
 * but text on Discount, so matching needs a conversion. Amounts are text throughout, and each Fee
 * also holds one field of screen state, added.
 */
package iamm.com.esudarshan.url.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a student's fees: the fee heads due, their discounts and the payments made.
 */
public class FeeModel {

    /**
     * Null, not empty, when the reply lacks "fees"; the same holds for discount and paidFee, so
     * each list needs a null check before looping.
     */
    @SerializedName("fees")
    @Expose
    private List<Fee> fees = null;
    @SerializedName("discount")
    @Expose
    private List<Discount> discount = null;
    @SerializedName("paidFee")
    @Expose
    private List<PaidFee> paidFee = null;

    public List<Fee> getFees() {
        return fees;
    }

    public List<Discount> getDiscount() {
        return discount;
    }

    public List<PaidFee> getPaidFee() {
        return paidFee;
    }

    /**
     * One fee head due for a period. added is screen state: the head is chosen for payment.
     */
    public class Fee {

        /**
         * Integer here but String in Discount; to find a fee's discount, compare
         * String.valueOf(getIdFeehead()) with Discount.getIdFeehead(), so fee head 5 matches the
         * text "5", while equals between the Integer and the String is always false.
         */
        @SerializedName("idFeehead")
        @Expose
        private Integer idFeehead;
        @SerializedName("feeheadName")
        @Expose
        private String feeheadName;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("amount")
        @Expose
        private String amount;
        @SerializedName("fine")
        @Expose
        private String fine;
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

        public Integer getIdFeehead() {
            return idFeehead;
        }

        public String getFeeheadName() {
            return feeheadName;
        }

        public String getDescription() {
            return description;
        }

        public String getAmount() {
            return amount;
        }

        public String getFine() {
            return fine;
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
     * A discount on one fee head.
     */
    public class Discount {

        /**
         * Text copy of the fee head id; see Fee.idFeehead for how the two are matched.
         */
        @SerializedName("idFeehead")
        @Expose
        private String idFeehead;
        /**
         * The amount as text; arithmetic on it needs parsing first, so "100" becomes the number
         * 100 only after conversion.
         */
        @SerializedName("amount")
        @Expose
        private String amount;

        public String getIdFeehead() {
            return idFeehead;
        }

        public String getAmount() {
            return amount;
        }
    }

    /**
     * One payment made.
     */
    public class PaidFee {

        @SerializedName("idTransaction")
        @Expose
        private Integer idTransaction;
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
        /**
         * penaltyAmount and fine come from separate keys; nothing here adds them together.
         */
        @SerializedName("penaltyAmount")
        @Expose
        private String penaltyAmount;
        @SerializedName("excessAmount")
        @Expose
        private String excessAmount;
        @SerializedName("status")
        @Expose
        private String status;

        public Integer getIdTransaction() {
            return idTransaction;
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

        public String getPenaltyAmount() {
            return penaltyAmount;
        }

        public String getExcessAmount() {
            return excessAmount;
        }

        public String getStatus() {
            return status;
        }
    }
}
