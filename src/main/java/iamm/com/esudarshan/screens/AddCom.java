/*
 * Lets a teacher compose a new post, or edit an existing one, and send it to the server as a
 * multipart form: homework, practice, circular, live class, positive news, thought, short story or
 * gallery upload. The "title" extra picks the mode. prepareScreen reshapes the form for it, and
 * the submit button routes to a validateX method, which calls an add or update method; that method
 * enqueues a Retrofit call built by a matching prepare helper. An "id" of "none" marks a new post;
 * any other id makes the screen load that record first and update it later. Class and section
 * choices come from the shared FragHome.classList, attachments come from the file chooser or a
 * share intent, and upload progress returns through the FileUpload callbacks into one progress
 * dialog. New posts that succeed also send a notification request.
 */
package iamm.com.esudarshan.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.ATAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.NewsLetterModel;
import iamm.com.esudarshan.url.student.PositiveNewsModel;
import iamm.com.esudarshan.url.student.StoryModel;
import iamm.com.esudarshan.url.student.ThoughtModel;
import iamm.com.esudarshan.url.teacher.AStudentModel;
import iamm.com.esudarshan.url.teacher.EditHomework;
import iamm.com.esudarshan.url.teacher.EditNoticeModel;
import iamm.com.esudarshan.url.teacher.EditPractice;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.FileUpload;
import iamm.com.esudarshan.utils.FileUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements FileUpload.UploadCallbacks so that every FileUpload body built in the prepare methods
 * reports its progress to onProgressUpdate on this activity. onError and onFinish are left empty.
 */
public class AddCom extends AppCompatActivity implements FileUpload.UploadCallbacks {
    /**
     * Request code for the chooser started in showFileChooser. onActivityResult acts only on
     * results that carry this code.
     */
    public static final int FILE_SELECT_CODE = 0;
    /**
     * Controls the student list card. It stays hidden until fn_getStudents gets a non-empty list,
     * and it is hidden again by its close button.
     */
    private BottomSheetBehavior<CardView> behavior;
    private CoordinatorLayout parent;
    CardView cardView;
    private RecyclerView recyclerView;
    /**
     * The dialog* views live inside progressDialog, not in the activity layout, so onCreate looks
     * them up on the dialog after building it.
     */
    private TextView file, labelSection, dialogUploadLabel, dialogPercent, dialogFileName, dialogTime;
    TextInputLayout layout_input, layout_subject, layout_type;
    private TextInputEditText input_subject, input_type, input_key;
    private EditText edt_homework;
    private CheckBox chStudents, chClasses;
    private Button view_students;
    private LinearLayout checkGroup;
    Spinner spClasses;
    ATAdapter studentViewAdapter;
    Uri uri;
    /**
     * Id of the class picked in the spinner, written only by getIDClass. The empty string means no
     * class has been resolved yet, and the homework, practice, circular and gallery validators
     * reject that state.
     */
    String idClassValue = "";
    /**
     * Checkboxes the user can tick for targeting. showSections fills it with one box per section,
     * tagged with the section id; addClasses fills it with one box per class, tagged with the
     * class id. Every request builder parses these tags with Integer.parseInt, so each tag has to
     * be a numeric string.
     */
    ArrayList<CheckBox> chSections = new ArrayList<>();
    /**
     * Class names that addClasses has already given a box. FragHome.classList repeats a class name
     * once per section entry, so this list is what keeps one box per class.
     */
    ArrayList<String> classList = new ArrayList<>();
    /**
     * Local file behind uri. FileUpload streams it and its name labels the form part.
     * onActivityResult sets it together with uri; handleSendImage sets it after uri.
     */
    File attachmentFile = null;
    /**
     * Form-part name for the attachment. It starts as "homeworkFile", and the other prepare
     * methods overwrite it before they build their part.
     */
    String fileName = "homeworkFile";
    /**
     * Homework record loaded by fn_getHomework. prepareUpdateData reads its class, section and
     * homework id, so it has to be loaded before an update is built.
     */
    EditHomework homeworkData;
    /**
     * Live-class record loaded by fn_getNewsletter. updateNewsletterData reads its id.
     */
    NewsLetterModel newsletterData;
    /**
     * Circular record loaded by fn_getNotice. prepareNoticeUpdate reads its class, section and
     * noticeboard id from it.
     */
    private EditNoticeModel editNoticeData;
    private ProgressBar dialogProgress;
    /**
     * Practice record loaded by fn_getPractice. practiceUpdateData reads its class, section and
     * set id.
     */
    EditPractice practice;
    /**
     * Positive-news record from fn_getPositive. updateNewsData keys the update on its id.
     */
    PositiveNewsModel positiveNewsData;
    /**
     * Story record from fn_getStory. updateStoryData keys the update on its id.
     */
    StoryModel storyData;
    /**
     * Thought record from fn_getThought. updateThoughtData keys the update on its id.
     */
    ThoughtModel thoughtData;
    /**
     * Wall-clock times of the 1 % and 2 % progress reports. onProgressUpdate scales the gap
     * between them into a minutes-left estimate.
     */
    long startTime = 0, endTime = 0;
    /**
     * One upload dialog shared by every request. Each send shows it, and each callback dismisses
     * it only if it is still showing, so a second dismiss is harmless.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_com);

        TextView toolbarTitle = findViewById(R.id.tx_menu_name);

        // The upload dialog is built once, here. The views found on it below are written later by
        // the submit handler and by onProgressUpdate.
        progressDialog = CodeUtils.initUploadDialog(this);
        dialogFileName = progressDialog.findViewById(R.id.dialog_filename);
        dialogProgress = progressDialog.findViewById(R.id.dialog_progress);
        dialogTime = progressDialog.findViewById(R.id.dialog_time_speed);
        dialogPercent = progressDialog.findViewById(R.id.dialog_percent);
        dialogUploadLabel = progressDialog.findViewById(R.id.tx_upload_file);

        // Only a stored teacher flag together with a token other than "Bearer none" lets the
        // screen stay; otherwise SplashScreen is started. finish() only schedules the close, so
        // the setup below still runs on that path.
        if (!InfoPreference.teacherFlag(this) ||
                InfoPreference.authToken(this).toString().equals("Bearer " + "none")) {
            Intent intent = new Intent(this, SplashScreen.class);
            startActivity(intent);
            finish();
        }

        // The launching intent separates three kinds of start: a titled start from inside the app,
        // a share (ACTION_SEND with a MIME type), and anything else, which closes the screen at
        // the end of onCreate.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        layout_type = findViewById(R.id.layout_type);
        layout_input = findViewById(R.id.layout_cat);
        layout_subject = findViewById(R.id.layout_subject);
        labelSection = findViewById(R.id.tx_label_section);
        input_subject = findViewById(R.id.input_subject);
        input_type = findViewById(R.id.input_type);
        input_key = findViewById(R.id.input_key);
        edt_homework = findViewById(R.id.edt_homework);
        parent = findViewById(R.id.parent);
        chStudents = findViewById(R.id.ch_students);//individual
        chClasses = findViewById(R.id.ch_all_classes);//all class
        file = findViewById(R.id.tx_file);
        checkGroup = findViewById(R.id.checkGroup);
        spClasses = findViewById(R.id.sp_class);

        ImageView back = findViewById(R.id.img_close);
        back.setColorFilter(ContextCompat.getColor(this, android.R.color.black));

        // From Android 13 the storage permission is never granted and the chooser needs none. Before
        // that, tapping asks for it, and the chooser opens on a later tap once it is granted. The
        // grant result is not handled here.
        findViewById(R.id.bt_choose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(AddCom.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) showFileChooser();
                else {
                    ActivityCompat.requestPermissions(AddCom.this, new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            316);
                }
            }
        });

        view_students = findViewById(R.id.bt_view_student);
        // Fetching students is offered only for new posts, because an edited record keeps its
        // saved targets. The request uses whichever section boxes are ticked at the moment of the
        // tap.
        view_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().getStringExtra("id").equals("none")) fn_getStudents();
            }
        });

        // Submit routes on the title extra. dialogUploadLabel shows the mode name until
        // onProgressUpdate replaces it with the uploading text, and a title with no matching case
        // closes the screen.
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().hasExtra("title")) {
                    dialogUploadLabel.setText(getIntent().getStringExtra("title"));
                    switch (getIntent().getStringExtra("title")) {
                        default:
                            finish();
                            break;
                        case "Homework":
                            validateHomework();
                            break;
                        case "Practice":
                            validatePractice();
                            break;
                        case "Positive News":
                            validatePositiveNews();
                            break;
                        case "Live Class":
                            validateNewsletter();
                            break;
                        case "Thought of Week":
                            validateThoughts();
                            break;
                        case "Short Stories":
                            validateStory();
                            break;
                        case "Gallery":
                            validateGallery();
                            break;
                        case "Circular":
                            validateCircular();
                            break;
                    }
                }
            }
        });

        // The bottom sheet and its empty adapter have to exist before any request is built,
        // because the homework, practice and notification builders read studentViewAdapter.
        initBottomSheet();

        // New posts start with the class spinner. Edit screens fill it later from the loaded
        // record through fn_viewClassSection. A share has no id yet: GetAllClasses fills it.
        if ("none".equals(getIntent().getStringExtra("id"))) fn_show_class();

        // The body field's hint starts as the mode name, and prepareScreen may replace it with a
        // hint for that mode.
        if (getIntent().hasExtra("title"))
            edt_homework.setHint(getIntent().getStringExtra("title"));

        if (getIntent().hasExtra("title")) prepareScreen();

        // A share arrives with no title or id. Classes are reloaded from the local database, the
        // shared stream is attached, the intent gets title "Share File" and id "none" so the id
        // checks elsewhere treat it as a new post, and a menu asks which kind of post to make.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            new GetAllClasses(this, this).execute();
            handleSendImage(intent);
            // intent is the object returned by getIntent(), so every later getIntent() call sees
            // these two extras.
            intent.putExtra("title", "Share File");
            intent.putExtra("id", "none");
            fn_getMenu();
        } else if (!getIntent().hasExtra("title")) finish();
    }

    @SuppressLint("SetTextI18n")
    private void prepareScreen() {
        // The toolbar shows the raw title extra. For shares, fn_getMenu has already replaced that
        // extra with the chosen menu text before calling here.
        TextView title = findViewById(R.id.tx_menu_name);
        title.setText(getIntent().getStringExtra("title"));
        if (getIntent().hasExtra("title")) {
            // Each case reshapes the one shared form for a single post type. An unknown title
            // closes the screen.
            switch (getIntent().getStringExtra("title")) {
                default:
                    finish();
                    break;
                case "Homework":
                    // For Homework and Practice the all-classes box becomes a plain grey label: it
                    // is disabled and drawn without a check mark, so targeting goes only through
                    // the class spinner and the section boxes.
                    chClasses.setVisibility(View.VISIBLE);
                    chClasses.setEnabled(false);
                    chClasses.setButtonDrawable(null);
                    chClasses.setText("Select Class");
                    chClasses.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                    // Editing loads the saved record. A new post keeps the spinner that
                    // fn_show_class filled in onCreate.
                    if (!getIntent().getStringExtra("id").equals("none")) fn_getHomework();
                    break;
                case "Thought of Week":
                    // Thought, Live Class, Short Stories and Positive News hide the spinner and
                    // the student controls. New posts in these modes target whole classes through
                    // the addClasses boxes or through the all-classes box.
                    chClasses.setVisibility(View.VISIBLE);
                    layout_subject.setHint(getString(R.string.hint_source));
                    edt_homework.setHint(getString(R.string.hint_thought));
                    chStudents.setVisibility(View.GONE);
                    view_students.setVisibility(View.GONE);
                    spClasses.setVisibility(View.GONE);
                    labelSection.setText("Select Class");
                    if (!getIntent().getStringExtra("id").equals("none")) fn_getThought();
                    else addClasses();
                    break;
                case "Live Class":
                    chClasses.setVisibility(View.VISIBLE);
                    layout_input.setVisibility(View.VISIBLE);
                    layout_subject.setHint(getString(R.string.hint_title_text));
                    edt_homework.setHint(getString(R.string.text_desc));
                    chStudents.setVisibility(View.GONE);
                    view_students.setVisibility(View.GONE);
                    spClasses.setVisibility(View.GONE);
                    labelSection.setText("Select Class");
                    if (!getIntent().getStringExtra("id").equals("none"))
                        fn_getNewsletter();
                    else addClasses();
                    break;
                case "Short Stories":
                    chClasses.setVisibility(View.VISIBLE);
                    layout_input.setVisibility(View.VISIBLE);
                    layout_subject.setHint(getString(R.string.hint_title_story));
                    layout_input.setHint(getString(R.string.hint_source));
                    edt_homework.setHint(getString(R.string.hint_story));
                    chStudents.setVisibility(View.GONE);
                    view_students.setVisibility(View.GONE);
                    spClasses.setVisibility(View.GONE);
                    labelSection.setText("Select Class");
                    if (!getIntent().getStringExtra("id").equals("none")) fn_getStory();
                    else addClasses();
                    break;
                case "Gallery":
                    // Gallery drops the subject field and the box group, so the target is the
                    // spinner's class or, when ticked, all classes. No record is loaded here
                    // whatever the id, and validateGallery acts only when the id is "none".
                    chClasses.setVisibility(View.VISIBLE);
                    layout_subject.setVisibility(View.GONE);
                    edt_homework.setHint(getString(R.string.hint_photo_title));
                    chStudents.setVisibility(View.GONE);
                    view_students.setVisibility(View.GONE);
                    spClasses.setVisibility(View.VISIBLE);
                    labelSection.setVisibility(View.GONE);
                    checkGroup.setVisibility(View.GONE);
                    break;
                case "Positive News":
                    // Positive News is the only mode that makes layout_type visible. The text of
                    // input_type is sent as the category field by prepareNewsData and
                    // updateNewsData.
                    layout_type.setVisibility(View.VISIBLE);
                    chClasses.setVisibility(View.VISIBLE);
                    layout_input.setVisibility(View.VISIBLE);
                    layout_subject.setHint(getString(R.string.hint_title_text));
                    layout_input.setHint(getString(R.string.hint_source));
                    edt_homework.setHint(getString(R.string.text_positive_news));
                    chStudents.setVisibility(View.GONE);
                    view_students.setVisibility(View.GONE);
                    spClasses.setVisibility(View.GONE);
                    labelSection.setText("Select Class");
                    if (!getIntent().getStringExtra("id").equals("none")) fn_getPositive();
                    else addClasses();
                    break;
                case "Practice":
                    chClasses.setVisibility(View.VISIBLE);
                    chClasses.setText("Select Class");
                    chClasses.setEnabled(false);
                    chClasses.setButtonDrawable(null);
                    chClasses.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
                    if (!getIntent().getStringExtra("id").equals("none")) fn_getPractice();
                    break;
                case "Circular":
                    // Circular keeps the spinner and the section boxes from fn_show_class and
                    // leaves the all-classes box tickable, so a circular can go to chosen sections
                    // or to every class.
                    chStudents.setVisibility(View.GONE);
                    view_students.setVisibility(View.GONE);
                    chClasses.setVisibility(View.VISIBLE);
                    if (!getIntent().getStringExtra("id").equals("none")) fn_getNotice();
                    break;
            }
        }
    }

    /**
     * Gallery uploads exist only for new posts; with any other id a submit tap does nothing. The
     * checks run in order: description, then a class (spinner or all classes), then a picked file,
     * because the gallery request always carries the file part.
     */
    private void validateGallery() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (idClassValue.equals("") && !chClasses.isChecked()) {
                Snackbar.make(parent, getString(R.string.error_select_class),
                        Snackbar.LENGTH_SHORT).show();
            } else if (uri == null) {
                Snackbar.make(parent, "Select File to upload", Snackbar.LENGTH_SHORT).show();
            } else uploadContent();
        }
    }

    /**
     * New homework needs a subject, text, a resolved class and at least one ticked section, and
     * the first failing check shows its snackbar and stops. An edit checks only the two text
     * fields, because its class and section come from the loaded record.
     */
    private void validateHomework() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (idClassValue.equals("")) {
                Snackbar.make(parent, getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
            } else {
                // The ticked section ids are gathered here only to test for emptiness; prepareData
                // builds the same list again for the request. For example, boxes tagged "4" and
                // "7" with only "7" ticked give [7].
                List<Integer> ids = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        ids.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                if (ids.size() == 0) Snackbar.make(parent, getString(R.string.error_select_section),
                        Snackbar.LENGTH_SHORT).show();
                else addHomework();
            }
        } else {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else fn_updateHomeWork();
        }
    }

    /**
     * Positive News also needs the type and key fields. A new post passes with either at least one
     * ticked class box or the all-classes box.
     */
    private void validatePositiveNews() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (input_type.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (input_key.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else {
                List<Integer> ids = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        ids.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                // Ticking all classes makes the per-class boxes optional, and prepareNewsData then
                // sends the marker "all" in place of the id list.
                if (ids.size() == 0 && !chClasses.isChecked())
                    Snackbar.make(parent, getString(R.string.error_select_class),
                            Snackbar.LENGTH_SHORT).show();
                else addPositiveNews();
            }
        } else {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (input_type.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (input_key.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else fn_updatePositiveNews();
        }
    }

    /**
     * Stories need a title and text; a new story also needs a ticked class box or all classes. An
     * edit keeps the stored targets, so it checks only the two fields.
     */
    private void validateStory() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else {
                List<Integer> ids = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        ids.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                if (ids.size() == 0 && !chClasses.isChecked())
                    Snackbar.make(parent, getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
                else addStory();
            }
        } else {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else fn_updateStory();
        }
    }

    /**
     * Thoughts need the source, held in input_subject, and the thought text. For a new thought the
     * class check accepts all classes in place of ticked boxes.
     */
    private void validateThoughts() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else {
                List<Integer> ids = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        ids.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                if (ids.size() == 0 && !chClasses.isChecked())
                    Snackbar.make(parent, getString(R.string.error_select_class),
                            Snackbar.LENGTH_SHORT).show();
                else addThought();
            }
        } else {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else fn_updateThought();
        }
    }

    /**
     * A live class needs only a title and a description. The link in input_key is optional and is
     * sent exactly as typed, even when empty.
     */
    private void validateNewsletter() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else {
                List<Integer> ids = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        ids.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                if (ids.size() == 0 && !chClasses.isChecked())
                    Snackbar.make(parent, getString(R.string.error_select_class),
                            Snackbar.LENGTH_SHORT).show();
                else fn_addNewsletter();
            }
        } else {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else fn_updateNewsletter();
        }
    }

    /**
     * Practice follows the homework rules: the spinner class and at least one ticked section are
     * both mandatory for a new set.
     */
    private void validatePractice() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (idClassValue.equals("")) {
                Snackbar.make(parent, getString(R.string.error_select_class), Snackbar.LENGTH_SHORT).show();
            } else {
                List<Integer> ids = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        ids.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                if (ids.size() == 0)
                    Snackbar.make(parent, getString(R.string.error_select_section),
                            Snackbar.LENGTH_SHORT).show();
                else addPractice();
            }
        } else {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else fn_updatePractice();
        }
    }

    /**
     * A circular needs a resolved spinner class before the section check. The section check is
     * waived when all classes is ticked, and prepareDataNotice then sends the class "All".
     */
    private void validateCircular() {
        if (getIntent().getStringExtra("id").equals("none")) {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (idClassValue.equals("")) {
                Snackbar.make(parent, getString(R.string.error_select_class),
                        Snackbar.LENGTH_SHORT).show();
            } else {
                List<Integer> ids = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        ids.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                if (ids.size() == 0 && !chClasses.isChecked())
                    Snackbar.make(parent, getString(R.string.error_select_section), Snackbar.LENGTH_SHORT).show();
                else addNotice();
            }
        } else {
            if (input_subject.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else if (edt_homework.getText().toString().isEmpty()) {
                Snackbar.make(parent, getString(R.string.error_empty_fields), Snackbar.LENGTH_SHORT).show();
            } else fn_updateNotice();
        }
    }

    /**
     * Sets up the hideable student card with an empty adapter and starts it hidden. The empty
     * adapter matters because prepareData, preparePracticeData and prepareNotification call
     * getStudentIds on studentViewAdapter whether or not students were ever fetched.
     */
    void initBottomSheet() {
        cardView = findViewById(R.id.student_sheet);
        behavior = BottomSheetBehavior.from(cardView);
        recyclerView = cardView.findViewById(R.id.rv_students);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        studentViewAdapter = new ATAdapter(getApplicationContext(), new ArrayList<>(), 0);
        recyclerView.setAdapter(studentViewAdapter);
        behavior.setHideable(true);
        // Closing only hides the card. The adapter stays in place, so getStudentIds still reads it
        // on the next homework or practice submit.
        cardView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Shows, read-only, where a loaded record was sent. The spinner gets the record's class name,
     * or "All Classes" when idClass is null. The box group gets checked, disabled boxes for
     * matching sections, or one "All Sections" box when idSection is null. These boxes are not
     * added to chSections: they only display, and the update builders take class and section from
     * the stored record.
     */
    @SuppressLint("SetTextI18n")
    void fn_viewClassSection(Object idClass, String idSection) {
        ArrayList<String> list = new ArrayList<>();
        if (idClass == null) list.add("All Classes");
        else {
            // One name is added for each matching entry, so a class with several sections can
            // appear several times in this spinner.
            for (TeacherClass c : FragHome.classList) {
                if (c.getIdClass().equals(idClass)) {
                    list.add(c.getClassName());
                }
            }
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, list);
        // The adapter is set only when some name matched, so an unknown class id leaves the
        // spinner with its previous items.
        spClasses = findViewById(R.id.sp_class);
        if (list.size() > 0) spClasses.setAdapter(arrayAdapter);

        checkGroup.removeAllViews();

        if (idSection == null) {
            CheckBox checkBox = new CheckBox(getApplicationContext());
            checkBox.setText("All Sections");
            checkBox.setTag("All Sections");
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            checkGroup.addView(checkBox);
        } else {
            // Live class, news, thought and story records pass "0" as idSection, so for them only
            // classList entries whose section id is "0" get a box.
            for (TeacherClass c : FragHome.classList) {
                if (c.getIdSection().equals(idSection)) {
                    CheckBox checkBox = new CheckBox(getApplicationContext());
                    checkBox.setText(c.getSectionName().toUpperCase());
                    checkBox.setTag(c.getIdSection());
                    checkBox.setChecked(true);
                    checkBox.setEnabled(false);
                    checkGroup.addView(checkBox);
                }
            }
        }
    }

    /**
     * Fills the spinner with each distinct class name from FragHome.classList, in list order.
     * Selecting a name resolves its id through getIDClass, which also stores idClassValue, and
     * rebuilds the section boxes for that class. A Spinner reports its first item once it is laid
     * out, so the first class is resolved without a tap.
     */
    void fn_show_class() {
        ArrayList<String> list = new ArrayList<>();
        for (TeacherClass c : FragHome.classList) {
            if (!list.contains(c.getClassName())) list.add(c.getClassName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, list);
        spClasses.setAdapter(arrayAdapter);
        spClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String idClass = getIDClass(spClasses.getSelectedItem().toString());
                showSections(idClass);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Returns the id of the first entry whose class name matches, and stores it in idClassValue as
     * a side effect. With no match it returns "0" and leaves idClassValue as it was;
     * showSections("0") then shows boxes only for entries whose class id is "0".
     */
    String getIDClass(String name) {
        for (TeacherClass c : FragHome.classList) {
            if (c.getClassName().equals(name)) {
                idClassValue = c.getIdClass();
                return c.getIdClass();
            }
        }
        return "0";
    }

    /**
     * Replaces the box group with one unchecked box per section of the class, labelled in upper
     * case and tagged with the section id. chSections is cleared first so boxes from an earlier
     * class never reach a request. Example: class "3" with sections a (id "11") and b (id "12")
     * gives boxes A and B tagged "11" and "12".
     */
    void showSections(String clId) {
        chSections.clear();
        checkGroup.removeAllViews();
        for (TeacherClass c : FragHome.classList) {
            if (c.getIdClass().equals(clId)) {
                CheckBox checkBox = new CheckBox(getApplicationContext());
                checkBox.setText(c.getSectionName().toUpperCase());
                checkBox.setTag(c.getIdSection());
                checkGroup.addView(checkBox);
                chSections.add(checkBox);
            }
        }
    }

    /**
     * Puts one box per distinct class name into the group, tagged with that class's id, and
     * replaces anything fn_show_class or showSections placed there. The first entry seen for a
     * name supplies the id. From here on, the "sections" lists built from chSections carry class
     * ids.
     */
    void addClasses() {
        chSections.clear();
        classList.clear();
        checkGroup.removeAllViews();
        for (TeacherClass c : FragHome.classList) {
            if (!classList.contains(c.getClassName())) {
                CheckBox checkBox = new CheckBox(getApplicationContext());
                checkBox.setText(c.getClassName());
                classList.add(c.getClassName());
                checkBox.setTag(c.getIdClass());
                checkGroup.addView(checkBox);
                chSections.add(checkBox);
            }
        }
    }

    /**
     * Asks for any openable local file of any type, and the pick returns to onActivityResult under
     * FILE_SELECT_CODE. If no app can handle the chooser, a toast asks the user to install a file
     * manager.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or any other request, uri keeps its earlier value. A path that fails to
        // resolve keeps the earlier uri and attachmentFile together, and the uploads read both.
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == RESULT_OK) {
                Uri picked = data.getData();
                try {
                    // FileUtils.getPath turns the content uri into a filesystem path. Any
                    // exception, including the NullPointerException that new File raises for a
                    // null path, falls into the catch below.
                    String path = FileUtils.getPath(this, picked);
                    attachmentFile = new File(path);
                    uri = picked;
                    file.setText(attachmentFile.getName());
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to fetch the file try upload from storage",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attaches a file shared from another app. If FileUtils cannot resolve the stream uri, it
     * falls back to the media DATA column. If both fail, nothing is attached.
     */
    void handleSendImage(Intent intent) {
        // uri is set first because attachmentType and every prepare method check it. The final
        // catch clears it, so nothing is attached when both lookups fail.
        uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        try {
            String path = FileUtils.getPath(this, uri);
            attachmentFile = new File(path);
            file.setText(attachmentFile.getName());
        } catch (Exception e) {
            Toast.makeText(this, "Accessing file to upload from storage", Toast.LENGTH_SHORT).show();
            try {
                String realPath = getRealPathFromURI(uri);
                attachmentFile = new File(realPath);
                file.setText(attachmentFile.getName());
            } catch (Exception ex) {
                uri = null;
                Toast.makeText(this, "Failed to fetch the file try upload from storage", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The attached uri's MIME type from the content resolver, or application/octet-stream when it
     * reports none (as for a file uri).
     */
    private String attachmentType() {
        String type = getContentResolver().getType(uri);
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Returns the DATA column of the first row the content resolver gives for the uri; the Audio
     * constant names the same column as the other media tables. A null cursor, a missing column or
     * an empty result each raise an exception, which the catch in handleSendImage turns into no
     * attachment.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Audio.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        cursor.moveToFirst();
        String r = cursor.getString(column_index);
        cursor.close();
        return r;
    }

    /**
     * For shares, asks which kind of post to make. The pick is written into the title extra and
     * prepareScreen reshapes the form, so the submit handler later routes on that choice. Cancel
     * closes the screen, and setCancelable(false) blocks dismissing the menu any other way.
     */
    void fn_getMenu() {
        final String[] menu = {
                getString(R.string.menu_homework) , getString(R.string.menu_circular),
                getString(R.string.menu_practice), getString(R.string.menu_newsletter),
                getString(R.string.menu_pnews), getString(R.string.menu_thought),
                getString(R.string.menu_short_stories)
        };

        new AlertDialog.Builder(this).setCancelable(false).setTitle("Continue with")
                .setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getIntent().putExtra("title", menu[which]);
                        prepareScreen();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    /**
     * Requests the students of every ticked section, sent as one comma-joined id string. Example:
     * ticked boxes tagged "11" and "12" give "11,12,", trailing comma included. An empty list
     * shows a snackbar; a non-empty one replaces the adapter and opens the sheet; 500 or 404 shows
     * the no-data dialog.
     */
    void fn_getStudents() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        StringBuilder sections = new StringBuilder();
        for (CheckBox checkBox : chSections) {
            if (checkBox.isChecked()) sections.append(checkBox.getTag().toString().concat(","));
        }
        apiInterfaces._students(InfoPreference.authToken(this).toString(), sections.toString())
                .enqueue(new Callback<List<AStudentModel>>() {
                    @Override
                    public void onResponse(Call<List<AStudentModel>> call, Response<List<AStudentModel>> response) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        if (response.isSuccessful() && response.code() == 200) {
                            List<AStudentModel> studentModelList = response.body();
                            if (response.body().size() == 0) {
                                Snackbar.make(parent, "No data found", Snackbar.LENGTH_SHORT).show();
                            } else {
                                // The new adapter replaces the empty one from initBottomSheet, so
                                // later getStudentIds calls read from this fetched list.
                                studentViewAdapter = new ATAdapter(getApplicationContext(), studentModelList, 0);
                                recyclerView.setAdapter(studentViewAdapter);
                                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }
                        if (response.code() == 500 || response.code() == 404) {
                            showErrorDialog(getString(R.string.error_no_data));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<AStudentModel>> call, Throwable t) {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        showErrorDialog(t.getMessage());
                    }
                });
    }

    /**
     * Sends the homework built by prepareData. Only a 200 response whose body says "SUCCESS" shows
     * the done dialog and sends the "Homework" notification. 422 shows the server's validation
     * message, 500 or 404 shows the no-data dialog, and other codes only close the progress
     * dialog.
     */
    void addHomework() {
        progressDialog.show();
        prepareData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        showMessage("HomeWork Added Successfully");
                        sendNotification("Homework");
                    }
                }
                // A 422 error body is parsed as THomeworkModel for its message text. If the body
                // cannot be read, a fixed message is shown instead.
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the new-homework request from the form: class id from idClassValue, subject, text,
     * the ticked section ids and an optional file part. When the sheet's adapter returns any
     * student ids, the overload that also carries the student list is used.
     */
    Call<THomeworkModel> prepareData() {
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        // The file part is added only when uri is set, which happens once a pick or a share has
        // been attached.
        if (uri != null) {
            // The MIME type comes from the content resolver; a uri without a known type is sent
            // as application/octet-stream.
            // FileUpload wraps the file so that upload progress reaches onProgressUpdate.
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody homeworkBody = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId = RequestBody.create(MultipartBody.FORM, idClassValue);
        RequestBody subject = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        List<Integer> sections = new ArrayList<>();
        List<Integer> students = studentViewAdapter.getStudentIds();
        for (CheckBox checkBox : chSections) {
            if (checkBox.isChecked())
                sections.add(Integer.parseInt(checkBox.getTag().toString()));
        }
        if (!students.isEmpty())
            return apiInterfaces.addHomeWork(InfoPreference.authToken(this).toString(),
                    classId, subject,  homeworkBody, sections, students, body);
        else return apiInterfaces.addHomeWork(InfoPreference.authToken(this).toString(),
                classId, subject, homeworkBody, sections, body);
    }

    /**
     * Loads the homework named by the id extra, fills the text and subject, and locks the
     * targeting: the spinner and student box are disabled, the section label and student button
     * are hidden, and the stored class and section are shown read-only. The student list is then
     * made invisible even if the record held no homework.
     */
    void fn_getHomework() {
        progressDialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._teacherEditHomework(InfoPreference.authToken(this).toString(), getIntent()
                        .getStringExtra("id")).enqueue(new Callback<EditHomework>() {
            @Override
            public void onResponse(Call<EditHomework> call, Response<EditHomework> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    homeworkData = response.body();
                    if (homeworkData.getHomework() != null) {
                        edt_homework.setText(homeworkData.getHomework().getHomework());
                        input_subject.setText(homeworkData.getHomework().getSubject());
                        spClasses.setEnabled(false);
                        checkGroup.removeAllViews();
                        chStudents.setEnabled(false);
                        labelSection.setVisibility(View.GONE);
                        view_students.setVisibility(View.GONE);
                        fn_viewClassSection(homeworkData.getHomework().getIdClass(),
                                homeworkData.getHomework().getIdSection());
                    }
                    recyclerView.setVisibility(View.INVISIBLE);
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<EditHomework> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the homework update from the edited text and subject, but takes the class and section
     * from homeworkData, so the targets do not change on edit. The section list holds exactly one
     * id, parsed from the record's section id, and the file part goes only when a new file was
     * picked.
     */
    Call<THomeworkModel> prepareUpdateData() {
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody homeworkBody = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId = RequestBody.create(MultipartBody.FORM, homeworkData.getHomework().getIdClass());
        RequestBody subject = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        List<Integer> sections = new ArrayList<>();

        sections.add(Integer.parseInt(homeworkData.getHomework().getIdSection()));
        if (uri != null)
            return apiInterfaces.updateHomeWork(InfoPreference.authToken(this).toString(),
                    classId, subject,  homeworkBody, sections, body,
                    homeworkData.getHomework().getIdHomework().toString());
        else return apiInterfaces.updateHomeWork(InfoPreference.authToken(this).toString(),
                classId, subject, homeworkBody, sections,
                homeworkData.getHomework().getIdHomework().toString());
    }

    /**
     * Sends the homework update. Success shows the done dialog, which leaves an edit screen open,
     * and no notification is sent for updates.
     */
    void fn_updateHomeWork() {
        progressDialog.show();
        prepareUpdateData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("HomeWork Updated Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Sends the circular built by prepareDataNotice. The "Circular" notification follows any 200
     * response, because here only the done dialog waits for the "SUCCESS" flag.
     */
    void addNotice() {
        progressDialog.show();
        prepareDataNotice().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("Circular Added Successfully");
                    sendNotification("Circular");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * The file part name is "noticeFile". fileName is a field, so this also changes the name used
     * by later requests that do not set it themselves, such as homework updates.
     */
    Call<THomeworkModel> prepareDataNotice() {
        fileName = "noticeFile";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody homeworkBody = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId;
        // With all classes ticked the class id is the literal "All"; otherwise it is the spinner's
        // resolved class id.
        if (chClasses.isChecked()) classId = RequestBody.create(MultipartBody.FORM, "All");
        else classId = RequestBody.create(MultipartBody.FORM, idClassValue);
        RequestBody subject = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        List<Integer> sections = new ArrayList<>();
        for (CheckBox checkBox : chSections) {
            if (checkBox.isChecked())
                sections.add(Integer.parseInt(checkBox.getTag().toString()));
        }
        // With no ticked sections, or with all classes ticked, the overload without a section list
        // is used, so the ticked boxes are ignored in the all-classes case.
        if (sections.size() == 0 || chClasses.isChecked())
            return apiInterfaces.addNotice(InfoPreference.authToken(this).toString(),
                    classId, subject,  homeworkBody,  body);
        else return apiInterfaces.addNotice(InfoPreference.authToken(this).toString(),
                classId, subject,  homeworkBody, sections, body);
    }

    /**
     * Loads the circular to edit, shows its subject and text, and shows its stored class and
     * section read-only. The all-classes box is hidden because the target cannot change on edit.
     */
    void fn_getNotice() {
        progressDialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._editCircularTeacher(InfoPreference.authToken(this).toString(),
                        getIntent().getStringExtra("id")).enqueue(new Callback<EditNoticeModel>() {
            @Override
            public void onResponse(Call<EditNoticeModel> call, Response<EditNoticeModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    editNoticeData = response.body();
                    if (editNoticeData != null) {
                        input_subject.setText(editNoticeData.getNotice().getSubject());
                        edt_homework.setText(editNoticeData.getNotice().getNotice());
                        spClasses.setEnabled(false);
                        checkGroup.removeAllViews();
                        chStudents.setEnabled(false);
                        chClasses.setVisibility(View.GONE);
                        labelSection.setVisibility(View.GONE);
                        fn_viewClassSection(editNoticeData.getNotice().getIdClass(),
                                editNoticeData.getNotice().getIdSection());
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<EditNoticeModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the circular update from the record's class and section ids, each sent as an empty
     * string when the record has none, which fn_viewClassSection displays as all classes or all
     * sections. Unlike the homework update, the section goes as a single form field rather than a
     * list.
     */
    Call<THomeworkModel> prepareNoticeUpdate() {
        fileName = "noticeFile";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody homeworkBody = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId;
        if (editNoticeData.getNotice().getIdClass() != null)
            classId = RequestBody.create(MultipartBody.FORM, editNoticeData.getNotice().getIdClass());
        else classId = RequestBody.create(MultipartBody.FORM, "");
        RequestBody subject = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody section;
        if (editNoticeData.getNotice().getIdSection() != null)
            section = RequestBody.create(MultipartBody.FORM, editNoticeData.getNotice().getIdSection());
        else section = RequestBody.create(MultipartBody.FORM, "");
        if (uri != null)
            return apiInterfaces.updateNotice(InfoPreference.authToken(this).toString(),
                    classId, subject, homeworkBody, section,
                    body,
                    editNoticeData.getNotice().getIdNoticeboard().toString());
        else return apiInterfaces.updateNotice(InfoPreference.authToken(this).toString(),
                classId, subject, homeworkBody, section, editNoticeData.getNotice().getIdNoticeboard().toString());
    }

    /**
     * Sends the circular update. If the 422 body cannot be read, a snackbar is shown here instead
     * of the dialog used elsewhere.
     */
    void fn_updateNotice() {
        prepareNoticeUpdate().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("Circular Updated Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        Snackbar.make(parent, "The given data was invalid", Snackbar.LENGTH_SHORT).show();
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Same shape as prepareData, but with part name "practiceFile" and the practice endpoint.
     * Student ids from the sheet switch to the overload that carries them.
     */
    Call<THomeworkModel> preparePracticeData() {
        fileName = "practiceFile";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody homeworkBody = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId = RequestBody.create(MultipartBody.FORM, idClassValue);
        RequestBody subject = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        List<Integer> sections = new ArrayList<>();
        List<Integer> students = studentViewAdapter.getStudentIds();
        for (CheckBox checkBox : chSections) {
            if (checkBox.isChecked())
                sections.add(Integer.parseInt(checkBox.getTag().toString()));
        }
        if (!students.isEmpty())
            return apiInterfaces.addPractice(InfoPreference.authToken(this).toString(),
                    classId, subject, homeworkBody, sections, students, body);
        else return apiInterfaces.addPractice(InfoPreference.authToken(this).toString(),
                classId, subject,  homeworkBody, sections, body);
    }

    /**
     * Sends the new practice set. On "SUCCESS" it shows the done dialog and sends the "Practice"
     * notification; a failure with a null message only closes the progress dialog.
     */
    void addPractice() {
        progressDialog.show();
        preparePracticeData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        showMessage("Practice Added Successfully");
                        sendNotification("Practice");
                    }
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Loads the practice set to edit, filling the text from its message and the subject field from
     * its subject, and locks the targets the same way fn_getHomework does. The record is kept for
     * practiceUpdateData.
     */
    private void fn_getPractice() {
        progressDialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._teacherEditPractice(InfoPreference.authToken(this).toString(), getIntent()
                        .getStringExtra("id")).enqueue(new Callback<EditPractice>() {
            @Override
            public void onResponse(Call<EditPractice> call, Response<EditPractice> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    practice = response.body();
                    if (practice.getPractice() != null) {
                        edt_homework.setText(practice.getPractice().getMessage());
                        input_subject.setText(practice.getPractice().getSubject());
                        spClasses.setEnabled(false);
                        checkGroup.removeAllViews();
                        chStudents.setEnabled(false);
                        labelSection.setVisibility(View.GONE);
                        view_students.setVisibility(View.GONE);
                        fn_viewClassSection(practice.getPractice().getIdClass(),
                                practice.getPractice().getIdSection());
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<EditPractice> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the practice update from the record's class, its single section id and its set id,
     * which keys the update. The edited text and subject come from the form.
     */
    Call<THomeworkModel> practiceUpdateData() {
        fileName = "practiceFile";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody homeworkBody = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody classId = RequestBody.create(MultipartBody.FORM, practice.getPractice().getIdClass());
        RequestBody subject = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        List<Integer> sections = new ArrayList<>();

        sections.add(Integer.parseInt(practice.getPractice().getIdSection()));

        if (uri != null)
            return apiInterfaces.updatePractice(InfoPreference.authToken(this).toString(),
                    classId, subject,  homeworkBody, sections, body,
                    practice.getPractice().getIdSet().toString());
        else return apiInterfaces.updatePractice(InfoPreference.authToken(this).toString(),
                classId, subject, homeworkBody, sections,
                practice.getPractice().getIdSet().toString());
    }

    /**
     * Sends the practice update. Success shows the done dialog and the screen stays open; 422, 500
     * and 404 are reported as for the other requests.
     */
    void fn_updatePractice() {
        progressDialog.show();
        practiceUpdateData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("Practice Updated Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds a new live class from the title, the link in input_key and the description. With all
     * classes ticked it sends the lowercase marker "all", unlike the "All" used by circulars and
     * gallery; otherwise it sends the ids of the ticked boxes, which addClasses tagged with class
     * ids. Each branch has one call with the file part and one without.
     */
    Call<THomeworkModel> prepareNewsletterData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody urlRequest = RequestBody.create(MultipartBody.FORM, input_key.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());

        if (chClasses.isChecked()) {
            RequestBody classData = RequestBody.create(MultipartBody.FORM, "all");
            if (uri != null) {
                return apiInterfaces.addNewsletter(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, classData, body);
            } else {
                return apiInterfaces.addNewsletter(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, classData);
            }
        } else {
            List<Integer> sections = new ArrayList<>();
            for (CheckBox checkBox : chSections) {
                if (checkBox.isChecked())
                    sections.add(Integer.parseInt(checkBox.getTag().toString()));
            }
            if (uri != null) {
                return apiInterfaces.addNewsletter(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, sections, body);
            } else {
                return apiInterfaces.addNewsletter(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, sections);
            }
        }
    }

    /**
     * Sends the live class. Success shows the done dialog and sends the notification under the
     * title "Newsletter", which prepareNotification handles in its default branch.
     */
    void fn_addNewsletter() {
        progressDialog.show();
        prepareNewsletterData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        showMessage("Live Class Added Successfully");
                        sendNotification("Newsletter");
                    }
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Loads the live class, setting each field only when the record has a value for it, so a
     * missing value leaves the hint showing. It then disables the all-classes box and shows the
     * record's class read-only.
     */
    void fn_getNewsletter() {
        progressDialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._editNewsletter(InfoPreference.authToken(this).toString(), getIntent()
                        .getStringExtra("id")).enqueue(new Callback<NewsLetterModel>() {
            @Override
            public void onResponse(Call<NewsLetterModel> call, Response<NewsLetterModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    newsletterData = response.body();
                    if (newsletterData != null) {
                        if (newsletterData.getDescription() != null)
                            edt_homework.setText(newsletterData.getDescription());
                        if (newsletterData.getTitle() != null)
                            input_subject.setText(newsletterData.getTitle());
                        if (newsletterData.getVideoLink() != null)
                            input_key.setText(newsletterData.getVideoLink().toString());
                        chClasses.setEnabled(false);
                        checkGroup.removeAllViews();
                        fn_viewClassSection(newsletterData.getIdClass(), "0");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<NewsLetterModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the live-class update keyed by the loaded record's id. No class field is sent, so the
     * target stays as stored.
     */
    Call<THomeworkModel> updateNewsletterData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody urlRequest = RequestBody.create(MultipartBody.FORM, input_key.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        if (uri != null)
            return apiInterfaces.updateNewsletter(InfoPreference.authToken(this).toString(),
                    newsletterData.getIdNewsletter(), subjectRequest, urlRequest, newsletter, body);
        else return apiInterfaces.updateNewsletter(InfoPreference.authToken(this).toString(),
                newsletterData.getIdNewsletter(), subjectRequest, urlRequest, newsletter);

    }

    /**
     * Sends the live-class update. A failure with a null message shows no dialog.
     */
    private void fn_updateNewsletter() {
        progressDialog.show();
        updateNewsletterData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("Live Class Updated Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds positive news from the title, the source in input_key, the category in input_type and
     * the text. Targets follow the same rule as live classes: "all" when ticked, otherwise the
     * ticked class ids.
     */
    Call<THomeworkModel> prepareNewsData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }

        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody urlRequest = RequestBody.create(MultipartBody.FORM, input_key.getText().toString());
        RequestBody typeRequest = RequestBody.create(MultipartBody.FORM, input_type.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        if (chClasses.isChecked()) {
            RequestBody classData = RequestBody.create(MultipartBody.FORM, "all");
            if (uri != null) {
                return apiInterfaces.addNews(InfoPreference.authToken(this).toString(), subjectRequest,
                        urlRequest, typeRequest,newsletter, classData, body);
            } else {
                return apiInterfaces.addNews(InfoPreference.authToken(this).toString(), subjectRequest,
                        urlRequest,typeRequest, newsletter, classData);
            }
        } else {
            List<Integer> sections = new ArrayList<>();
            for (CheckBox checkBox : chSections) {
                if (checkBox.isChecked())
                    sections.add(Integer.parseInt(checkBox.getTag().toString()));
            }
            if (uri != null) {
                return apiInterfaces.addNews(InfoPreference.authToken(this).toString(), subjectRequest,
                        urlRequest,typeRequest, newsletter, sections, body);
            } else {
                return apiInterfaces.addNews(InfoPreference.authToken(this).toString(), subjectRequest,
                        urlRequest,typeRequest, newsletter, sections);
            }
        }
    }

    /**
     * Sends the positive news. On "SUCCESS" the notification goes out under the title "News".
     */
    void addPositiveNews() {
        progressDialog.show();
        prepareNewsData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        showMessage("News Added Successfully");
                        sendNotification("News");
                    }
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Loads the news item into its four fields: source into input_key, title into input_subject,
     * the text and the category. It then shows the item's class read-only, using the same "0"
     * section lookup as live classes.
     */
    void fn_getPositive() {
        progressDialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._editNews(InfoPreference.authToken(this).toString(), getIntent()
                        .getStringExtra("id")).enqueue(new Callback<PositiveNewsModel>() {
            @Override
            public void onResponse(Call<PositiveNewsModel> call, Response<PositiveNewsModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    positiveNewsData = response.body();
                    if (positiveNewsData != null) {
                        input_key.setText(positiveNewsData.getSource());
                        input_subject.setText(positiveNewsData.getTitle());
                        edt_homework.setText(positiveNewsData.getNews());
                        input_type.setText(positiveNewsData.getCategory());
                        chClasses.setEnabled(false);
                        checkGroup.removeAllViews();
                        fn_viewClassSection(positiveNewsData.getIdClass(), "0");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<PositiveNewsModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the news update keyed by the loaded record's id, with no class field, so the target
     * stays as stored.
     */
    Call<THomeworkModel> updateNewsData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody urlRequest = RequestBody.create(MultipartBody.FORM, input_key.getText().toString());
        RequestBody typeRequest = RequestBody.create(MultipartBody.FORM, input_type.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        if (uri != null)
            return apiInterfaces.updateNews(InfoPreference.authToken(this).toString(),
                    positiveNewsData.getIdNews(), subjectRequest,urlRequest,typeRequest, newsletter, body);
        else return apiInterfaces.updateNews(InfoPreference.authToken(this).toString(),
                positiveNewsData.getIdNews(), subjectRequest,urlRequest,typeRequest, newsletter);
    }

    /**
     * Sends the news update and reports the outcome like the other update handlers.
     */
    private void fn_updatePositiveNews() {
        progressDialog.show();
        updateNewsData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("News Updated Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds a new thought from the source in input_subject and the thought text; there is no link
     * field. The target is "all" or the ticked class ids.
     */
    Call<THomeworkModel> prepareThoughtData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);

        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }

        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        if (chClasses.isChecked()) {
            RequestBody classData = RequestBody.create(MultipartBody.FORM, "all");
            if (uri != null) {
                return apiInterfaces.addThought(InfoPreference.authToken(this).toString(),
                        subjectRequest,  newsletter, classData, body);
            } else {
                return apiInterfaces.addThought(InfoPreference.authToken(this).toString(),
                        subjectRequest,  newsletter, classData);
            }
        } else {
            List<Integer> sections = new ArrayList<>();
            for (CheckBox checkBox : chSections) {
                if (checkBox.isChecked())
                    sections.add(Integer.parseInt(checkBox.getTag().toString()));
            }
            if (uri != null) {
                return apiInterfaces.addThought(InfoPreference.authToken(this).toString(),
                        subjectRequest,  newsletter, sections, body);
            } else {
                return apiInterfaces.addThought(InfoPreference.authToken(this).toString(),
                        subjectRequest,  newsletter, sections);
            }
        }
    }

    /**
     * Sends the thought. On "SUCCESS" the notification goes out under the title "Thoughts".
     */
    void addThought() {
        progressDialog.show();
        prepareThoughtData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        showMessage("Thought Added Successfully");
                        sendNotification("Thoughts");
                    }
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Loads the thought, putting its source into input_subject and its text into the body field,
     * then shows its class read-only.
     */
    void fn_getThought() {
        progressDialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._editThought(InfoPreference.authToken(this).toString(), getIntent()
                        .getStringExtra("id")).enqueue(new Callback<ThoughtModel>() {
            @Override
            public void onResponse(Call<ThoughtModel> call, Response<ThoughtModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    thoughtData = response.body();
                    if (thoughtData != null) {
                        input_subject.setText(thoughtData.getSource());
                        edt_homework.setText(thoughtData.getThought());
                        chClasses.setEnabled(false);
                        checkGroup.removeAllViews();
                        fn_viewClassSection(thoughtData.getIdClass(), "0");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<ThoughtModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the thought update keyed by the loaded record's id, with the file part only when a
     * new file was picked.
     */
    Call<THomeworkModel> updateThoughtData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        if (uri != null)
            return apiInterfaces.updateThoughts(InfoPreference.authToken(this).toString(),
                    thoughtData.getIdThought(), subjectRequest, newsletter, body);
        else return apiInterfaces.updateThoughts(InfoPreference.authToken(this).toString(),
                thoughtData.getIdThought(), subjectRequest, newsletter);
    }

    /**
     * Sends the thought update. Success shows the done dialog, and the edit screen stays open.
     */
    private void fn_updateThought() {
        progressDialog.show();
        updateThoughtData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("Thought Updated Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds a new story from the title, the source in input_key and the story text. The target is
     * "all" or the ticked class ids.
     */
    Call<THomeworkModel> prepareStoryData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody urlRequest = RequestBody.create(MultipartBody.FORM, input_key.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        if (chClasses.isChecked()) {
            RequestBody classData = RequestBody.create(MultipartBody.FORM, "all");
            if (uri != null) {
                return apiInterfaces.addStories(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, classData, body);
            } else {
                return apiInterfaces.addStories(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, classData);
            }
        } else {
            List<Integer> sections = new ArrayList<>();
            for (CheckBox checkBox : chSections) {
                if (checkBox.isChecked())
                    sections.add(Integer.parseInt(checkBox.getTag().toString()));
            }
            if (uri != null) {
                return apiInterfaces.addStories(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, sections, body);
            } else {
                return apiInterfaces.addStories(InfoPreference.authToken(this).toString(),
                        subjectRequest, urlRequest, newsletter, sections);
            }
        }
    }

    /**
     * Sends the story. On "SUCCESS" the notification goes out under the title "Short Stories".
     */
    void addStory() {
        progressDialog.show();
        prepareStoryData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        showMessage("Story Added Successfully");
                        sendNotification("Short Stories");
                    }
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Loads the story into the source, title and text fields, then shows its class read-only.
     */
    void fn_getStory() {
        progressDialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._editStories(InfoPreference.authToken(this).toString(), getIntent()
                        .getStringExtra("id")).enqueue(new Callback<StoryModel>() {
            @Override
            public void onResponse(Call<StoryModel> call, Response<StoryModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    storyData = response.body();
                    if (storyData != null) {
                        input_key.setText(storyData.getSource());
                        input_subject.setText(storyData.getTitle());
                        edt_homework.setText(storyData.getStory());
                        chClasses.setEnabled(false);
                        checkGroup.removeAllViews();
                        fn_viewClassSection(storyData.getIdClass(), "0");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<StoryModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the story update keyed by the loaded record's id. No class field is sent.
     */
    Call<THomeworkModel> updateStoryData() {
        fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody subjectRequest = RequestBody.create(MultipartBody.FORM, input_subject.getText().toString());
        RequestBody urlRequest = RequestBody.create(MultipartBody.FORM, input_key.getText().toString());
        RequestBody newsletter = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        if (uri != null)
            return apiInterfaces.updateStories(InfoPreference.authToken(this).toString(),
                    storyData.getIdStory(), subjectRequest, urlRequest, newsletter, body);
        else return apiInterfaces.updateStories(InfoPreference.authToken(this).toString(),
                storyData.getIdStory(), subjectRequest, urlRequest, newsletter);
    }

    /**
     * Sends the story update and reports the outcome like the other update handlers.
     */
    private void fn_updateStory() {
        progressDialog.show();
        updateStoryData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("Stories Updated Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (t.getMessage() != null) showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds a gallery upload into the folder named by the idFolder extra. With all classes ticked
     * the class is "All"; otherwise the spinner's current name is resolved again through
     * getIDClass, which also refreshes idClassValue. The file part is passed as built;
     * validateGallery has already required a picked file.
     */
    Call<THomeworkModel> prepareGalleryData() {
        this.fileName = "image";
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        MultipartBody.Part body = null;
        if (uri != null) {
            FileUpload fileUpload = new FileUpload(attachmentFile, MediaType.parse(attachmentType()).type(), this);
            body = MultipartBody.Part.createFormData(fileName, attachmentFile.getName(), fileUpload);
        }
        RequestBody description = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        RequestBody idFolder = RequestBody.create(MultipartBody.FORM, getIntent().getStringExtra("idFolder"));

        RequestBody classSelection;

        if (chClasses.isChecked()) classSelection = RequestBody.create(MultipartBody.FORM, "All");
        else classSelection = RequestBody.create(MultipartBody.FORM, getIDClass(spClasses.getSelectedItem().toString()));

        return apiInterfaces.uploadGallery(InfoPreference.authToken(this).toString(), classSelection,
                idFolder, description, body);
    }

    /**
     * Sends the gallery upload. Success shows the done dialog, and no notification follows.
     */
    void uploadContent() {
        progressDialog.show();
        prepareGalleryData().enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS"))
                        showMessage("File Uploaded Successfully");
                }
                if (response.code() == 422) {
                    Gson gson = new Gson();
                    try {
                        THomeworkModel responseObj = gson.fromJson(
                                response.errorBody().string(),
                                THomeworkModel.class);
                        showErrorDialog(responseObj.getMessage());
                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Nothing is done here because every request's Retrofit callback already closes the dialog and
     * reports the outcome.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    /**
     * FileUpload calls this as the file part is written. It switches the dialog to a determinate
     * bar and, while an attachment exists, shows the file name, the percent and a time estimate.
     * The gap between the 1 % and 2 % reports, in whole seconds, times the percent still left,
     * divided by 60, gives the minutes. Example: 1 % at 0 ms and 2 % at 3000 ms give 3 s; at 50 %
     * that is 3 × 50 = 150, which divides to 2 minutes left.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressUpdate(int percentage) {
        dialogUploadLabel.setVisibility(View.VISIBLE);
        dialogUploadLabel.setText(getString(R.string.uploading));
        dialogPercent.setVisibility(View.VISIBLE);
        dialogFileName.setVisibility(View.VISIBLE);
        dialogProgress.setIndeterminate(false);
        dialogProgress.setMax(100);
        if (uri != null) {
            if (percentage == 1) startTime = System.currentTimeMillis();
            if (percentage == 2) endTime = System.currentTimeMillis();
            // Integer division drops part seconds, so a gap under 1000 ms becomes 0 and the
            // estimate then reads "< 1 minutes left" for the whole upload.
            long total = (endTime - startTime) / 1000;
            total *= (100 - percentage);
            total = total / 60;

            if (total < 1) {
                // time_left is a formatted string resource that takes the remaining-time text and
                // the speed label; Html.fromHtml renders any markup it holds.
                dialogTime.setText(Html.fromHtml(
                        getString(R.string.time_left, "< 1 minutes left",
                                calculateInternetSpeed())));
            } else {
                dialogTime.setText(Html.fromHtml(
                        getString(R.string.time_left,
                                String.valueOf((int) total).concat(" minutes left"),
                                calculateInternetSpeed())));
            }
            dialogFileName.setText(attachmentFile.getName());
            dialogPercent.setText(String.valueOf(percentage).concat(" %"));
            dialogProgress.setProgress(percentage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home/up item closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns a fixed speed label chosen from the active network's type and, for mobile, its
     * subtype; nothing is measured. With no active network, or a mobile subtype not listed here,
     * it returns "Calculating".
     */
    String calculateInternetSpeed() {
        String speed = "Calculating";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                speed = "1-23 Mbps";
            }
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                    speed = "100 kbps and below";
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                    speed = "50-100 kbps";
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                    speed = "400-1000 kbps";
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    speed = "600-1400 kbps";
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) {
                    speed = "700-1700 kbps";
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
                    speed = "400-7000 kbps";
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA) {
                    speed = "0-1 Mbps";
                } else if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                    speed = "0-7 Mbps";
                }
            }
        }
        return speed;
    }

    /**
     * Shows the message in a dialog with an OK button. A message that is exactly "timeout" is
     * replaced by a longer text about slow connections or large files; any other text is shown
     * unchanged.
     */
    void showErrorDialog(String message) {
        String msg = null;
        if ("timeout".equals(message))
            msg = "Either your internet connection is slow or file  size to to large for the server";
        else msg = message;
        new AlertDialog.Builder(this).setTitle("Message").setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Shows the shared done dialog. For new posts, dismissing it closes the screen and returns to
     * the caller; edit screens stay open so further changes can be sent.
     */
    void showMessage(String message) {
        Dialog dialog = CodeUtils.initDoneDialog(this, message);
        dialog.show();
        if (getIntent().getStringExtra("id").equals("none"))
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
    }

    /**
     * Sends the notification for a post that was just added and ignores the result, apart from
     * closing the progress dialog if it is still showing.
     */
    private void sendNotification(String title) {
        prepareNotification(title).enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the notification call from the form as it stands at send time. Circular, Homework and
     * Practice send a class body, the text, the ticked ids and a student list; the Circular
     * student list is a new empty list each time, and its class is "All" or idClassValue. Every
     * other title ("Newsletter", "News", "Thoughts", "Short Stories") takes the default branch.
     */
    private Call<THomeworkModel> prepareNotification(String title) {
        ApiInterfaces apiInterfaces = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        RequestBody bodyDesc = RequestBody.create(MultipartBody.FORM, edt_homework.getText().toString());
        List<Integer> sections;
        RequestBody classBody;
        switch (title) {
            // default is written first, but Java still matches the case labels before it, so only
            // titles other than Circular, Homework and Practice reach this branch. It sends "all"
            // through sendClassNotifications when all classes is ticked, and the ticked class ids
            // otherwise.
            default:
                if (chClasses.isChecked()) {
                    RequestBody classData = RequestBody.create(MultipartBody.FORM, "all");
                    return apiInterfaces.sendClassNotifications(InfoPreference.authToken(this).toString(),
                            classData, bodyDesc, title);
                } else {
                    sections = new ArrayList<>();
                    for (CheckBox checkBox : chSections) {
                        if (checkBox.isChecked())
                            sections.add(Integer.parseInt(checkBox.getTag().toString()));
                    }
                    return apiInterfaces.sendNotifications(
                            InfoPreference.authToken(this).toString(), sections, bodyDesc, title);
                }
            case "Circular":
                classBody = RequestBody.create(MultipartBody.FORM, chClasses.isChecked() ? "All" : idClassValue);
                List<Integer> students = new ArrayList<>();
                sections = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        sections.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                return apiInterfaces.sendNotifications(InfoPreference.authToken(this).toString(),
                        classBody, bodyDesc, sections, students, title);
            case "Homework":
                // Homework and Practice pass studentViewAdapter's ids, the same list that
                // prepareData and preparePracticeData read for the post itself.
                students = studentViewAdapter.getStudentIds();
                sections = new ArrayList<>();
                classBody = RequestBody.create(MultipartBody.FORM, idClassValue);
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        sections.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                return apiInterfaces.sendNotifications(InfoPreference.authToken(this).toString(),
                        classBody, bodyDesc, sections, students, title);
            case "Practice":
                classBody = RequestBody.create(MultipartBody.FORM, idClassValue);
                students = studentViewAdapter.getStudentIds();
                sections = new ArrayList<>();
                for (CheckBox checkBox : chSections) {
                    if (checkBox.isChecked())
                        sections.add(Integer.parseInt(checkBox.getTag().toString()));
                }
                return apiInterfaces.sendNotifications(InfoPreference.authToken(this).toString(),
                        classBody, bodyDesc, sections, students, title);
        }
    }

    /**
     * Loads every saved TeacherClass row from the local database off the main thread. Then, on the
     * main thread, it replaces the contents of the shared FragHome.classList and refills the
     * spinner through fn_show_class. Weak references keep the task from holding the activity or
     * its context after they are gone.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>,
            List<TeacherClass>> {

        private WeakReference<Context> contextWeakReference;
        private WeakReference<AddCom> activityReference;

        GetAllClasses(Context context, AddCom activity) {
            this.contextWeakReference = new WeakReference<>(context);
            this.activityReference = new WeakReference<>(activity);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            return AppDatabase.getInstance(contextWeakReference.get()).classDao()
                    .getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> classList) {
            // The static list is cleared and refilled in place, so every reader of
            // FragHome.classList sees the database rows, including getIDClass and showSections on
            // this screen.
            FragHome.classList.clear();
            FragHome.classList.addAll(classList);
            activityReference.get().fn_show_class();
            super.onPostExecute(classList);
        }
    }


}
