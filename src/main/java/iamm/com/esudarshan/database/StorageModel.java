/*
 * Holds one storage_attachment row, which Room reads and writes through these getters and setters,
 * one pair per column.
 */
package iamm.com.esudarshan.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the storage_attachment table: where a downloaded attachment (homework,
 * circular, receipt, ...) was saved on the device; store_uid 0 marks a row that is not yet saved.
 */
@Entity(tableName = "storage_attachment")
public class StorageModel {
    /**
     * On insert, Room leaves a key of 0 for SQLite to assign, and the new key is what a later
     * update or delete matches on.
     */
    @PrimaryKey(autoGenerate = true)
    private int store_uid;
    /**
     * These five fields map to nullable TEXT columns of the same names, as created in
     * AppDatabase_Impl, so a row may leave any of them null.
     */
    private String idFile;
    private String storageLocation;
    private String storageType;
    private String fileType;
    private String fileDate;

    public int getStore_uid() {
        return store_uid;
    }

    public void setStore_uid(int store_uid) {
        this.store_uid = store_uid;
    }

    public String getIdFile() {
        return idFile;
    }

    public void setIdFile(String idFile) {
        this.idFile = idFile;
    }

    public String getStorageLocation() {
        return storageLocation;
    }

    public void setStorageLocation(String storageLocation) {
        this.storageLocation = storageLocation;
    }

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }
}
