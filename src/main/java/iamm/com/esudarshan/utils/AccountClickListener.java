/*
 * Callback through which a chosen menu option is passed as a string.
 */
package iamm.com.esudarshan.utils;

public interface AccountClickListener {
    void menuSelected(String option);
}
