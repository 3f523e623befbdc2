/*
 * Static helpers that read and write user session data in one private SharedPreferences file: the
 * auth token and teacher flag, profile fields, the Firebase token, a first-time flag, a conference
 * id and a set of profile ids. Every method fetches the preferences and a fresh editor into the
 * two static fields before use, so no setup call is needed, but all callers share those fields.
 * Every writer calls commit, which writes to disk synchronously before it returns. Getters return
 * fixed defaults when a key is missing.
 */
package iamm.com.esudarshan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InfoPreference {

    //keys
    private final static String PROFILE_IDENTIFIERS = "profileIdentifiers";
    private final static String FIREBASE = "firebaseID";
    private final static String CONFERENCE_ID = "idConference";
    private final static String AUTH_TOKEN = "authToken";
    private final static String FIRST_TIME = "firstTime";
    private final static String USER_NAME = "userName";
    private final static String FLAG_USER = "flagUser";
    private final static String GRADE_ID = "grade";
    private final static String SCHOOL_ID = "idSchool";
    private final static String ID_USER = "idUser";
    private final static String PROFILE_PICTURE = "profilePic";
    //application file
    private final static String FILE_NAME = "spdgt_preference";
    //private instance of sharedPreferences and file
    private static SharedPreferences sharedPreferences;
    /**
     * Both static fields are overwritten at the start of every method, so nothing from one call is
     * carried into the next.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Clears every key in the file, including the Firebase token, the first-time flag and the set
     * of edited profile ids, not only the login data.
     */
    public static void logout (Context context) {
        //clear userdata from preferences
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // clear takes effect before any puts in the same edit; there are none here, so the file
        // ends up empty.
        editor.clear();
        editor.commit();
        editor.apply();
    }

    /**
     * Stores the bare token; authToken adds the "Bearer " prefix when it reads it, and teacherFlag
     * reads flagUser back.
     */
    public static void webToken (Context context,
                                 String authToken,
                                 boolean flagUser) {
        //store userdata in preferences
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        editor.putString(AUTH_TOKEN, authToken);
        editor.putBoolean(FLAG_USER, flagUser);
        editor.commit();
        editor.apply();
    }

    /**
     * idUser is stored under ID_USER, which getProfileId reads; getProfileDetails returns only the
     * other four fields.
     */
    public static void profileDetails (Context context,
                                       String userName,
                                       String grade,
                                       String idUser,
                                       String school,
                                       String profilePic) {

        //store userdata in preferences
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        editor.putString(USER_NAME, userName);
        editor.putString(GRADE_ID, grade);
        editor.putString(SCHOOL_ID, school);
        editor.putString(ID_USER, idUser);
        editor.putString(PROFILE_PICTURE, profilePic);
        editor.commit();
        editor.apply();
    }

    /**
     * Returns the keys "name", "class", "pic" and "school", each set to "" when it has never been
     * saved.
     */
    public static Map<String, String> getProfileDetails (Context context) {

        Map<String, String> details = new HashMap<>();
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();

        details.put("name", sharedPreferences.getString(USER_NAME, ""));
        details.put("class", sharedPreferences.getString(GRADE_ID, ""));
        details.put("pic", sharedPreferences.getString(PROFILE_PICTURE, ""));
        details.put("school", sharedPreferences.getString(SCHOOL_ID, ""));

        return details;
    }

    public static String getProfileId (Context context) {

        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // Returns "none" when no user id has been saved.
        return sharedPreferences.getString(ID_USER, "none");
    }

    /**
     * The flag is stored under FIRST_TIME, and isHidden reads it with a default of true, so
     * isHidden is true until this is first called.
     */
    public static void hideFirstTimeInfo (Context context, boolean hidden) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        editor.putBoolean(FIRST_TIME, hidden);
        editor.commit();
        editor.apply();
    }

    public static boolean teacherFlag (Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // Returns false when webToken has never stored a flag.
        return sharedPreferences.getBoolean(FLAG_USER, false);
    }


    public static boolean isHidden (Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        return sharedPreferences.getBoolean(FIRST_TIME, true);
    }

    public static StringBuilder authToken (Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // A stored token "abc" gives "Bearer abc", and a missing token gives "Bearer none";
        // callers use toString for the header value.
        return new StringBuilder("Bearer " + sharedPreferences.getString(AUTH_TOKEN, "none"));
    }

    public static StringBuilder getFirebase (Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // Returns an empty builder when no token has been saved by onNewToken.
        return new StringBuilder(sharedPreferences.getString(FIREBASE, ""));
    }

    public static void saveFirebase (Context context, String fId) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        editor.putString(FIREBASE, fId);
        editor.commit();
        editor.apply();
    }

    /**
     * Adds id to the stored set; an id that is already present leaves the set unchanged.
     */
    public static void saveEditIds (Context context, String id) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // The set returned by getStringSet must not be changed in place, so a copy is stored.
        Set<String> list = sharedPreferences.getStringSet(PROFILE_IDENTIFIERS, null);
        list = (list == null) ? new HashSet<>() : new HashSet<>(list);
        list.add(id);
        editor.putStringSet(PROFILE_IDENTIFIERS, list);
        editor.commit();
        editor.apply();
    }

    /**
     * Returns false only when the current profile id is in the saved set, and true when the set is
     * missing or lacks it. For example, the set {"12","40"} with profile "40" gives false. With no
     * profile saved, "none" is compared. getProfileId is called for each item and refetches the
     * static fields.
     */
    public static boolean isEditAllowed (Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        Set<String> list = sharedPreferences.getStringSet(PROFILE_IDENTIFIERS, null);
        if (list != null) {
            for (String item : list) {
                if (item.equals(getProfileId (context))) return false;
            }
            return true;
        }
        return true;
    }

    public static void addConferenceId (Context context, String id) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // Overwrites any conference id stored before.
        editor.putString(CONFERENCE_ID, id);
        editor.commit();
        editor.apply();
    }

    public static String getConference (Context context) {
        sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
        // Returns "" when no conference id has been stored, as after a conference has ended.
        return sharedPreferences.getString(CONFERENCE_ID, "");
    }
}
