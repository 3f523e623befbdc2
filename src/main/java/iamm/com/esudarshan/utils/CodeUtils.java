/*
 * Static helpers and shared constants for the UI. convertToSentence title-cases each
 * whitespace-separated word. Three factory methods build full-screen, title-less dialogs from
 * layout resources and return them without showing them, so the caller must call show(). The done
 * dialog also plays a GIF once through Glide. The public int arrays hold colour and drawable
 * resource ids that callers pick by position. They are static and not final, so a change made by
 * any caller is seen by every other caller.
 */
package iamm.com.esudarshan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import iamm.com.esudarshan.R;

public class CodeUtils {

    public static final int FILE_SELECT_CODE = 0;
    /**
     * DownloaderIntent also passes this as the FileProvider authority when it opens a downloaded
     * file, so it must equal the authority the provider is registered under.
     */
    public static final String PACKAGE_NAME = "iamm.com.esudarshan";
    /**
     * Every caller refers to these constants, so editing a string value changes the key for all of
     * them at once.
     */
    public static final String KEY_ID = "idUser";
    public static final String KEY_ID_SCHOOL = "idSchool";
    public static final String KEY_NAME = "userName";
    public static final String KEY_FIREBASE = "firebaseID";
    public static final String KEY_PROFILE = "profilePic";
    public static final String KEY_TOKEN = "authToken";
    public static final String KEY_PROFILE_IDS = "profileIdentifiers";
    public static final String KEY_INFO = "firstTime";
    public static final String KEY_FLAG = "flagUser";
    public static final String KEY_GRADE = "grade";
    public static final int MANAGE_ACCOUNTS = 808;


    /**
     * Walks the text once, tracking whether the previous character was whitespace. The first
     * non-whitespace character after whitespace, or at the start, is title-cased, and every later
     * character in that word is lower-cased. For example, "  hELLO wORLD" becomes "  Hello World".
     * Whitespace is copied unchanged, so leading, trailing and repeated spaces survive.
     */
    public static String convertToSentence(String word){

        // A null input gives null back, and an empty string gives an empty string because the loop
        // never runs.
        if(word == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder(word);
        // Starting as true makes the very first non-space character count as the start of a word.
        boolean isWhiteSpace = true;
        char ch;
        // Read once, because setCharAt only replaces characters and never changes the length.
        int length = stringBuilder.length();
        for(int i = 0; i < length; i++) {
            ch = stringBuilder.charAt(i);

            if(isWhiteSpace) {
                if(!Character.isWhitespace(ch)) {
                    // toTitleCase rather than toUpperCase matters for digraph letters such as 'ǆ',
                    // which title-cases to 'ǅ' instead of 'Ǆ'.
                    stringBuilder.setCharAt(i, Character.toTitleCase(ch));
                    isWhiteSpace = false;
                }
            } else {
                // A whitespace character only resets the state and is left as it is, so the next
                // letter starts a new word.
                if(Character.isWhitespace(ch)) {
                    isWhiteSpace = true;
                } else {
                    stringBuilder.setCharAt(i, Character.toLowerCase(ch));
                }
            }
        }

        return stringBuilder.toString();
    }




    /**
     * Builds the loading dialog with a cancel button. Back also closes it because it is
     * cancelable.
     */
    public static Dialog initDialog(Context context){
        final Dialog dialog = new Dialog(context, R.style.AppTheme_NoTransActionBar);
        // Android requires window features to be requested before setContentView, otherwise this
        // call throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_loading);

        // findViewById works only after setContentView has inflated dialog_loading, and that
        // layout must contain bt_cancel or the next line throws a NullPointerException.
        Button btn_cancel = dialog.findViewById(R.id.bt_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog attached to its window, so the same instance can be
                // shown again later. dismiss() would tear it down.
                dialog.hide();
            }
        });
        return dialog;
    }

    /**
     * Builds a confirmation dialog that shows the given message under a GIF that plays once, with
     * a button that closes it.
     */
    public static Dialog initDoneDialog(Context context, String message){
        final Dialog dialog = new Dialog(context, R.style.AppTheme_NoTransActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_done);

        ImageView imag_done = dialog.findViewById(R.id.img_done);
        // Loads the animated drawable as a GifDrawable so that its loop count can be set once it
        // is ready. The launcher icon is shown until then.
        Glide.with(context)
                .asGif()
                .load(R.drawable.dr_done)
                .placeholder(R.mipmap.ic_launcher)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling
                        // instead of treating the failure as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // One loop means the animation plays a single time and then stops.
                        // Returning false still lets Glide put the drawable into the ImageView.
                        resource.setLoopCount(1);
                        return false;
                    }
                })
                .into(imag_done);

        TextView text = dialog.findViewById(R.id.tx_dialog_msg);
        text.setText(message);
        Button btn_done = dialog.findViewById(R.id.bt_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() rather than hide(), so this dialog is single-use and a new one is
                // built for each message.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Upload dialog with no buttons wired here. It closes only with the back key or when the
     * caller dismisses it.
     */
    public static Dialog initUploadDialog(Context context){
        final Dialog dialog = new Dialog(context, R.style.AppTheme_NoTransActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_uploading);
        return dialog;
    }

    /**
     * Colour resource ids, not ARGB values. They must be resolved through the resources before
     * they are painted. Several entries repeat.
     */
    public static int [] colors = {
            R.color.card_blue,
            R.color.card_brown,
            R.color.card_dark_blue,
            R.color.card_green,
            R.color.card_grey,
            R.color.red,
            R.color.yellow,
            R.color.green,
            R.color.colorPrimaryDark,
            R.color.card_light_green,
            R.color.card_maroon,
            R.color.card_light_green,
            R.color.colorAccent,
            R.color.card_light_green,
            R.color.card_maroon,
            R.color.card_light_green,
            R.color.card_maroon,
            R.color.card_orange,
            R.color.card_yellow
    };

    /**
     * Eleven drawable ids that callers take by position, so reordering them changes which icon
     * each row gets.
     */
    public static int [] labelIcons = {
            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_assignment_ind_black_24dp,
            R.drawable.ic_class_black_24dp,
            R.drawable.ic_event_seat_black_24dp,
            R.drawable.ic_wc_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_camera_front_black_24dp,
            R.drawable.ic_location_on_black_24dp,
            R.drawable.ic_home_black_24dp,
            R.drawable.ic_location_city_black_24dp,
            R.drawable.ic_local_post_office_black_24dp,
    };

    /**
     * Eighteen entries: the last nine repeat the first nine in the same order.
     */
    public static int [] parentLabelIcons = {
            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_document,
            R.drawable.ic_work_black_24dp,
            R.drawable.ic_perm_contact_calendar_black_24dp,
            R.drawable.ic_business_black_24dp,
            R.drawable.ic_location_on_black_24dp,
            R.drawable.ic_mail_black_24dp,
            R.drawable.ic_call_black_24dp,
            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_document,
            R.drawable.ic_work_black_24dp,
            R.drawable.ic_perm_contact_calendar_black_24dp,
            R.drawable.ic_business_black_24dp,
            R.drawable.ic_location_on_black_24dp,
            R.drawable.ic_mail_black_24dp,
            R.drawable.ic_call_black_24dp,
    };


    /**
     * Nineteen drawable ids chosen by position. The live TV icon appears twice, at indexes 16 and
     * 17.
     */
    public static int [] iconResources = {
            R.drawable.ic_circular,
            R.drawable.ic_payment,
            R.drawable.ic_event_black_24dp,
            R.drawable.ic_collections_black_24dp,
            R.drawable.ic_attach_file_black_24dp,
            R.drawable.ic_newsletter,
            R.drawable.ic_positive_feedback,
            R.drawable.ic_speech_bubble,
            R.drawable.ic_story,
            R.drawable.ic_marks,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_calendar,
            R.drawable.ic_document,
            R.drawable.ic_bus,
            R.drawable.ic_local_library_black_24dp,
            R.drawable.ic_question_answer_black_24dp,
            R.drawable.ic_live_tv_black_24dp,
            R.drawable.ic_live_tv_black_24dp,
            R.drawable.ic_exit_to_app_black_24dp,
    };

    /**
     * Four drawable ids, taken by position like the other arrays.
     */
    public static int [] iconRecent = {
            R.drawable.ic_attendence,
            R.drawable.ic_document,
            R.drawable.ic_calendar,
            R.drawable.ic_bus
    };

    /**
     * Four drawable ids, used by position.
     */
    public static int [] iconPayments = {
            R.drawable.ic_payment,
            R.drawable.ic_event_black_24dp,
            R.drawable.ic_class_black_24dp,
            R.drawable.ic_business_black_24dp,
    };

    /**
     * Eight drawable ids, used by position.
     */
    public static int [] teacherIcons = {
            R.drawable.ic_account_circle_black_24dp,
            R.drawable.ic_assignment_ind_black_24dp,
            R.drawable.ic_event_black_24dp,
            R.drawable.ic_group_black_24dp,
            R.drawable.ic_birthday_cake,
            R.drawable.ic_mail_black_24dp,
            R.drawable.ic_call_black_24dp,
            R.drawable.ic_home_black_24dp
    };


}
