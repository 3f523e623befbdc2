/*
 * Callbacks for delete, edit and click on an item by id and name, plus a gallery folder choice by
 * year and month.
 */
package iamm.com.esudarshan.utils;

public interface ActionsListener {
    void deleteSelected(int id, String name);
    void editSelected(int id, String name);
    void onClickSelected(int id, String name);
    void galleryFolder(String year, String month, int flag);
}
