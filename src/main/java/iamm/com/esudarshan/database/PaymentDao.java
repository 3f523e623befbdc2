/*
 * Declares the queries on payment_transactions: listing by descending pay_id, counting, batch
 * insert, and deleting rows whose transaction_id matches the given string by LIKE.
 */
package iamm.com.esudarshan.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PaymentDao {
    @Query("SELECT * FROM payment_transactions ORDER BY pay_id DESC")
    List<PaymentModel> getAll();
    @Query("SELECT COUNT(*) FROM payment_transactions")
    int getCount();
    @Insert
    void insertAll(PaymentModel... payment_transactions);
    @Query("DELETE FROM payment_transactions where transaction_id LIKE  :id ")
    void emptyTable(String id);
}
