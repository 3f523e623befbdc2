/*
 * Declares teacher_class queries for TeacherClass: read every row, insert a batch, and delete all
 * rows.
 */
package iamm.com.esudarshan.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import iamm.com.esudarshan.url.teacher.TeacherClass;

import java.util.List;

@Dao
public interface TClassDao {
    @Query("SELECT * FROM teacher_class")
    List<TeacherClass> getAll();
    @Insert
    void insertAll(TeacherClass... classes);
    @Query("DELETE FROM teacher_class")
    void emptyTable();
}
