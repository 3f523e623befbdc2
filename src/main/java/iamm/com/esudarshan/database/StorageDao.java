/*
 * Declares storage_attachment queries: look up one attachment by idFile and storageType using
 * LIKE, batch insert, and delete either every row or the row whose store_uid matches.
 */
package iamm.com.esudarshan.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface StorageDao {
    @Query("SELECT * FROM storage_attachment where idFile LIKE  :id AND storageType LIKE :type")
    StorageModel findByID(String id, String type);

    @Insert
    void insertAll(StorageModel... storage_attachment);
    @Query("DELETE FROM storage_attachment")
    void emptyTable();
    @Query("DELETE FROM storage_attachment where store_uid LIKE :id")
    void emptyTable(int id);
}
