package iamm.com.esudarshan.url;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients for the school server and the addresses of the files it serves. The
 * server's base URL is one setting, the system property "school.server" (it must end in "/"); it
 * defaults to the school server stand-in on this machine. A client is built again when the setting
 * has changed since it was built. Callbacks run on the main thread, as the screens that enqueue
 * calls expect.
 */
public class ApiConnector {
    /**
     * This is read on every getClient and getUploadClient call, so setting it at run time
     * redirects later calls. The value must end in "/".
     */
    public static final String SERVER_PROPERTY = "school.server";
    private static Retrofit client;
    private static Retrofit uploadClient;

    private static String getBaseUrl() {
        // The default applies only while the property is unset.
        return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080/");
    }

    /**
     * Synchronized so concurrent first calls build one shared client, not two.
     */
    public static synchronized Retrofit getClient() {
        // The base URL is compared as text, so a changed property makes the next call build a
        // fresh client. Callers still holding the old instance keep the old server.
        if (client == null || !client.baseUrl().toString().equals(getBaseUrl())) client = build(30);
        return client;
    }

    /**
     * The client for calls that send or fetch files, with longer timeouts.
     */
    public static synchronized Retrofit getUploadClient() {
        // This follows the same rebuild rule as getClient, but is a separate instance because its
        // timeouts differ.
        if (uploadClient == null || !uploadClient.baseUrl().toString().equals(getBaseUrl())) {
            uploadClient = build(300);
        }
        return uploadClient;
    }

    /**
     * Only the read and write timeouts take the argument. Connecting always gets 30 seconds, for
     * both clients.
     */
    private static Retrofit build(int timeoutSeconds) {
        OkHttpClient http = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        // Callbacks are posted to the main looper, so onResponse and onFailure may touch views
        // directly.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(getBaseUrl()).client(http).callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * The folder of one school's files of a kind; callers append the file name.
     */
    private static String files(Object school, String kind) {
        return getBaseUrl() + "files/" + school + "/" + kind + "/";
    }

    /** Profile photos of students and teachers. */
    public static String getImageUrl(int school) {
        return files(school, "profile");
    }

    /** Images of exam questions and options. */
    public static String getExamImageUrl(int school) {
        return files(school, "exam");
    }

    public static String getGalleryImageUrl(int school, String folderName) {
        // The folder name is appended as given, then closed with "/".
        return files(school, "gallery") + folderName + "/";
    }

    public static String getStoryImageUrl(int school) {
        return files(school, "stories");
    }

    public static String getThoughts(int school) {
        return files(school, "thoughts");
    }

    public static String getNewsLetter(int school) {
        return files(school, "newsletter");
    }

    public static String getPositiveNews(int school) {
        return files(school, "news");
    }

    /** The e-library's books (PDF). */
    public static String getLibraryUrl(String school) {
        // This is the only helper that takes the school as text.
        return files(school, "library");
    }

    /** The month pictures of the calendar, named after the month ("jan.jpg"). */
    public static String getCalendar() {
        // This folder is shared by all schools; there is no school id in the path.
        return getBaseUrl() + "files/calendar/";
    }
}
