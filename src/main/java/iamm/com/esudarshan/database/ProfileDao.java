/*
 * Declares the user_profile queries for ProfileModel: list all, find one by idStudent via LIKE,
 * batch insert, clear the table, and update by primary key returning the number of rows changed.
 */
package iamm.com.esudarshan.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import iamm.com.esudarshan.url.student.ProfileModel;

import java.util.List;

@Dao
public interface ProfileDao {
    @Query("SELECT * FROM user_profile")
    List<ProfileModel> getAll();
    @Query("SELECT * FROM user_profile where idStudent LIKE  :id")
    ProfileModel findByID(String id);
    @Insert
    void insertAll(ProfileModel... profiles);
    @Query("DELETE FROM user_profile")
    void emptyTable();
    @Update
    int updateProfile(ProfileModel profile);
}
