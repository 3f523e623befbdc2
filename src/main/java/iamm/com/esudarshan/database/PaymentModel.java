package iamm.com.esudarshan.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the payment_transactions table: the gateway's answer to one fee payment, kept
 * on the device; pay_id 0 marks a row that is not yet saved.
 */
@Entity(tableName = "payment_transactions")
public class PaymentModel {
    /**
     * With autoGenerate, Room treats 0 as unset, so SQLite assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int pay_id;
    /**
     * A primitive int, so the column is NOT NULL and an unset user id is stored as 0.
     */
    private int pay_user_id;
    private String response;
    private String transaction_id;
    private String last_update;

    /**
     * Room maps each column through the getter and setter named after its field, so the
     * payment_transactions columns in AppDatabase_Impl must follow any rename.
     */
    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public int getPay_user_id() {
        return pay_user_id;
    }

    public void setPay_user_id(int pay_user_id) {
        this.pay_user_id = pay_user_id;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
