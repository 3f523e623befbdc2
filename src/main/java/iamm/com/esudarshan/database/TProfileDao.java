/*
 * Room query contract for teacher_profile rows: list them all, insert, clear the table, and look
 * one up by teacher id.
 */
package iamm.com.esudarshan.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import iamm.com.esudarshan.url.teacher.TProfile;

import java.util.List;

@Dao
public interface TProfileDao {

    @Query("SELECT * FROM teacher_profile")
    List<TProfile> getAll();

    @Insert
    void insertAll(TProfile... tProfiles);

    @Query("DELETE FROM teacher_profile")
    void emptyTable();

    /**
     * Matches with LIKE, so % and _ inside id act as wildcards.
     */
    @Query("SELECT * FROM teacher_profile where idTeacher LIKE  :id")
    TProfile findByID(String id);

}
