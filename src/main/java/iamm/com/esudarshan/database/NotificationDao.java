/*
 * Declares Room queries over the notification table: reading all rows newest first by descending
 * key, counting them, inserting, and deleting either every row or the row matching a given key.
 */
package iamm.com.esudarshan.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Data access for the notification table: the push messages this device received.
 */
@Dao
public interface NotificationDao {
    @Query("SELECT * FROM notification ORDER BY notification_uid DESC")
    List<NotificationModel> getAll();
    @Query("SELECT COUNT(*) FROM notification")
    int getCount();
    @Insert
    void insertAll(NotificationModel... messages);
    @Query("DELETE FROM notification")
    void emptyTable();
    @Query("DELETE FROM notification where notification_uid LIKE  :id ")
    void emptyTable(int id);
}
