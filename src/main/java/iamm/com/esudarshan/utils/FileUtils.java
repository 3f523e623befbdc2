package iamm.com.esudarshan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked or shared file's Uri into a path that can be read as a File for an upload.
 */
public class FileUtils {

    /**
     * A file:// Uri gives its own path. A content:// Uri is copied into the app's cache folder
     * under the name the provider reports, and the copy's path is returned. Null when the Uri
     * cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A file Uri is returned as it stands, without a copy.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // Any other scheme gives null.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;

        ContentResolver resolver = context.getContentResolver();
        // Fallback name used when the provider reports no display name.
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
                name = cursor.getString(0);
        } catch (Exception e) {
            // The provider gives no name; the Uri's last segment is kept.
        }
        // Used when neither the provider nor the Uri gives a name.
        if (name == null) name = "attachment";
        // getName() drops any directory part of the reported name, for example "../x" becomes "x",
        // so the copy stays in the cache folder. A later file with the same name overwrites the
        // earlier copy.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            // The file is copied in 8 KB chunks, so a large file is never held in memory at once.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        } catch (IOException | SecurityException e) {
            // An unreadable or no longer permitted Uri gives null, the same as an unknown scheme.
            return null;
        }
        return copy.getAbsolutePath();
    }
}
