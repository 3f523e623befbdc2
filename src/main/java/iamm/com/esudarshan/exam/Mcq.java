/*
 * Runs a timed exam on one screen: it fetches the exam's questions, shows them one at a time
 * according to each question's type, stores each answer in its question model and posts the whole
 * list once the last question is passed or the clock runs out. fn_getQuestions fills examList, and
 * setData draws the entry at currentPosition. Skip and Next save any typed text, move the index
 * forward and call setData again, which submits once the index reaches the list size. Image
 * answers go through the camera: the choose button asks for permissions and starts the camera,
 * onActivityResult compresses the photo, and a long press or Next uploads it for the current
 * question.
 */
package iamm.com.esudarshan.exam;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.OptionAdapter;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ExamListModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;
import iamm.com.esudarshan.utils.ParaSheetDialog;
import iamm.com.esudarshan.utils.UploadExam;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.noties.jlatexmath.JLatexMathView;

/**
 * Implements ActionsListener so the OptionAdapter built in onCreate can report a tapped option
 * back through onClickSelected.
 */
public class Mcq extends AppCompatActivity implements ActionsListener {

    RecyclerView _rvOptions;
    TextView question, marks, timer, note;
    TextView questionNo;
    ImageView imgQues, reload, imgPic;
    CardView para, questions;
    Button chooseFile;
    EditText inputPad;

    /**
     * Index of the question on screen; it only grows, and when it equals examList's size setData
     * submits instead of drawing.
     */
    int currentPosition = 0;
    CountDownTimer examTimer;
    Dialog progressDialog;
    JLatexMathView mathView;
    OptionAdapter adapter;

    /**
     * Replaced by the server's list in fn_getQuestions; each element carries the question and the
     * answer collected for it, and the whole list is what submit_Questions sends.
     */
    List<ExamListModel> examList = new ArrayList<>();
    /**
     * Parses the exam start time passed in the intent; Locale.US keeps the digit and field parsing
     * the same on every device language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // Camera
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Shares the value 1 with REQUEST_TAKE_PHOTO, so a result started with one code passes
     * onActivityResult's check against the other.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Absolute path of the empty file the camera writes into; onActivityResult compresses from
     * this path.
     */
    String currentPhotoPath;
    /**
     * Holds the camera's target URI while the camera runs, then the URI of the compressed copy;
     * upload reads it only when it is non-null.
     */
    private Uri photoURI;
    /**
     * Compressed photo file for the current question; together with photoURI and isUploaded it
     * decides whether an upload starts.
     */
    File attachment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcq);
        // The same dialog is shown before each load or move and is dismissed by setData or by the
        // network callbacks.
        progressDialog = CodeUtils.initDialog(this);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.bt_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shown here and dismissed at the end of setData, or by the submission callbacks
                // when this was the last question.
                progressDialog.show();
                if (currentPosition < examList.size()) {
                    // Only short and long text is saved on Skip; paragraph_short text is kept by
                    // Next alone, and an empty box is stored as "NA".
                    if (examList.get(currentPosition).getType().equals("short") || examList.get(currentPosition).getType().equals("long"))
                        examList.get(currentPosition).setUserResponse((inputPad.getText().toString().isEmpty()) ? "NA" : inputPad.getText().toString());
                }

                // A photo taken for a skipped question is not kept for the next one.
                attachment = null;
                photoURI = null;
                // Moving past the last question makes setData submit the exam.
                currentPosition++;
                setData();
            }
        });

        findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                progressDialog.show();
                // The bounds check stops a double tap after the final question from reading beyond
                // the list.
                if (currentPosition < examList.size()) {
                    if (examList.get(currentPosition).getType().equals("short") ||
                            examList.get(currentPosition).getType().equals("long") ||
                            examList.get(currentPosition).getType().equals("paragraph_short")) {
                        examList.get(currentPosition).setUserResponse((inputPad.getText().toString().isEmpty()) ? "NA" : inputPad.getText().toString());
                    }

                    // Uploads only for image questions with a compressed photo that the long press
                    // has not already sent, so one photo is sent at most once per question.
                    if (examList.get(currentPosition).getType().equals("image_long") && photoURI != null && attachment != null && !isUploaded) {
                        UploadExam.startUpload(Mcq.this, photoURI.toString(), attachment.toString(),
                                examList.get(currentPosition).getIdQuestions());
                        isUploaded = true;
                    }

                }

                attachment = null;
                photoURI = null;
                currentPosition++;
                setData();
            }
        });

        para = findViewById(R.id.card_para);
        marks = findViewById(R.id.tx_mark);
        mathView = findViewById(R.id.formula_one);
        imgPic = findViewById(R.id.img_pic);
        note = findViewById(R.id.tx_note);
        questions = findViewById(R.id.ques_card);
        chooseFile = findViewById(R.id.bt_choose);
        inputPad = findViewById(R.id.edt_write);
        questionNo = findViewById(R.id.tx_question_no);
        imgQues = findViewById(R.id.img_ques);
        reload = findViewById(R.id.img_reload);
        question = findViewById(R.id.tx_question);
        // Formulas take the text size of the text beside them; the layouts set no jlmv_textSize.
        mathView.textSize((int) question.getTextSize());
        timer = findViewById(R.id.tx_timer);

        _rvOptions = findViewById(R.id.recyclerOptions);
        _rvOptions.setLayoutManager(new LinearLayoutManager(this));
        _rvOptions.setNestedScrollingEnabled(false);
        // The activity is both the context and the listener, so an option tap ends in
        // onClickSelected.
        adapter = new OptionAdapter(this, this);
        _rvOptions.setAdapter(adapter);

        // Lets the student upload the photo before leaving the question; setting isUploaded keeps
        // Next from sending it again.
        chooseFile.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (photoURI != null && attachment != null && !isUploaded) {
                    UploadExam.startUpload(Mcq.this, photoURI.toString(), attachment.toString(),
                            examList.get(currentPosition).getIdQuestions());
                    isUploaded = true;
                }
                return true;
            }
        });

        findViewById(R.id.bt_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 13 the storage permission is never granted; the photo goes to the
                // app's own folder, which needs none.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(Mcq.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(Mcq.this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                } else {
                    // The camera starts only on the first branch; this branch asks for the
                    // permissions and takes no photo on this tap.
                    ActivityCompat.requestPermissions(Mcq.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 316);
                }
            }
        });

        // The start date must match dateFormat's pattern, and the duration is "hours:minutes".
        String startDate = getIntent().getStringExtra("date");
        String duration = getIntent().getStringExtra("time");

        long currentTime = Calendar.getInstance().getTimeInMillis();
        Calendar startTime = Calendar.getInstance();
        try {
            startTime.setTime(dateFormat.parse(startDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For a duration of "1:30", one hour and thirty minutes are added to the start time to get
        // the end time.
        startTime.add(Calendar.HOUR_OF_DAY, Integer.parseInt(duration.split(":")[0]));
        startTime.add(Calendar.MINUTE, Integer.parseInt(duration.split(":")[1]));
        long endTimeMillis = startTime.getTimeInMillis();
        // If the end time has already passed this is zero or negative, and CountDownTimer then
        // calls onFinish as soon as start() runs.
        long millisLeft = endTimeMillis - currentTime;

        // On finish the answers are submitted even if the student is still mid-question; the
        // text typed for the current question is kept first, as Next keeps it.
        examTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 3,725,000 ms left this gives 5 seconds, 2 minutes and 1 hour, shown as 01,
                // 02 and 05; hours are not wrapped, so exams longer than a day still count down
                // correctly.
                long seconds = (millisUntilFinished / 1000) % 60;
                long minutes = (millisUntilFinished / (1000 * 60)) % 60;
                long hours = (millisUntilFinished / (1000 * 60 * 60));

                timer.setText(getString(R.string.time_placeholder,
                        String.format("%02d", hours),
                        String.format("%02d", minutes),
                        String.format("%02d", seconds)));
            }

            @Override
            public void onFinish() {
                // The text box is visible only for short, long and paragraph_short questions, so
                // other types keep the answer they already have.
                if (currentPosition < examList.size() && inputPad.getVisibility() == View.VISIBLE)
                    examList.get(currentPosition).setUserResponse((inputPad.getText().toString().isEmpty()) ? "NA" : inputPad.getText().toString());
                submit_Questions();
            }
        }.start();

        // Started after the timer, so the countdown runs while the questions are still loading.
        fn_getQuestions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without the cancel, a timer still running after the screen closes would call onFinish
        // and submit the exam.
        if (examTimer != null)
            examTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Confirming calls finish() without submitting; onDestroy then stops the timer, so
            // nothing is sent.
            new AlertDialog.Builder(this)
                    .setTitle("Warning")
                    .setMessage("Your exam will end and data will not be saved are you sure to exit")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same confirmation as the toolbar's up button, so neither way of leaving ends the exam
        // without asking first.
        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Your exam will end and data will not be saved are you sure to exit")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Every view is first reset to its default hidden state and then only the views the question
     * type needs are shown, so nothing from the last question stays visible. Past the end of the
     * list it submits instead.
     */
    private void setData() {

        if (currentPosition < examList.size()) {

            // The exam and student ids are written into each question as it is shown; questions
            // never reached are sent without them.
            examList.get(currentPosition).setIdExam(getIntent().getStringExtra("id"));
            examList.get(currentPosition).setIdStudent(InfoPreference.getProfileId(Mcq.this));
            questionNo.setText(getString(R.string.questions, String.valueOf(currentPosition + 1)));
            question.setText(examList.get(currentPosition).getQuestion());
            // The results field is shown as the mark value, so "2" becomes "2 Marks".
            marks.setText(examList.get(currentPosition).getResults().concat(" Marks"));
            questions.setVisibility(View.VISIBLE);
            question.setVisibility(View.VISIBLE);
            mathView.setVisibility(View.GONE);
            para.setVisibility(View.GONE);
            imgQues.setVisibility(View.GONE);
            reload.setVisibility(View.GONE);
            inputPad.setVisibility(View.GONE);
            imgPic.setVisibility(View.GONE);
            inputPad.setText("");
            chooseFile.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            // Each new question allows one fresh upload.
            isUploaded = false;

            // With no type only the shared views set above are shown.
            if (examList.get(currentPosition).getType() != null) {
                adapter.updateValues(examList.get(currentPosition));
                Map<String, String> details = InfoPreference.getProfileDetails(Mcq.this);
                _rvOptions.setVisibility(View.VISIBLE);

                // Text and image-answer types hide the option list; image_long gets the camera
                // button and note instead of the text box.
                if (examList.get(currentPosition).getType().equals("short") || examList.get(currentPosition).getType().equals("long")
                                    || examList.get(currentPosition).getType().equals("image_long")) {
                    _rvOptions.setVisibility(View.GONE);
                    if (!examList.get(currentPosition).getType().equals("image_long")) {
                        inputPad.setVisibility(View.VISIBLE);
                    } else {
                        chooseFile.setVisibility(View.VISIBLE);
                        note.setVisibility(View.VISIBLE);
                    }
                }

                // For these types the question field holds an image path, appended to the
                // school-specific base URL from the stored profile; INVISIBLE keeps the text's
                // space in the layout.
                if (examList.get(currentPosition).getType().equals("images_questions") || examList.get(currentPosition).getType().equals("image_image")) {
                    question.setVisibility(View.INVISIBLE);
                    imgQues.setVisibility(View.VISIBLE);
                    reload.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .asBitmap()
                            .load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(examList.get(currentPosition).getQuestion()))
                            .into(imgQues);
                    // Reads currentPosition when tapped, so it always reloads the question now on
                    // screen.
                    reload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Glide.with(Mcq.this)
                                    .asBitmap()
                                    .load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(examList.get(currentPosition).getQuestion()))
                                    .into(imgQues);
                        }
                    });
                }

                // The question text is LaTeX drawn by the math view, with the option list below
                // it.
                if (examList.get(currentPosition).getType().equals("math_type")) {
                    question.setVisibility(View.INVISIBLE);
                    mathView.setVisibility(View.VISIBLE);
                    _rvOptions.setVisibility(View.VISIBLE);
                    String textToRender = examList.get(currentPosition).getQuestion();
                    try {
                        // A LaTeX parse error is caught and ignored, so the rest of the screen
                        // still sets up.
                        mathView.setLatex(textToRender);
                    } catch (org.scilab.forge.jlatexmath.ParseException e) {
                    }
                }
                // The paragraph sheet opens on its own when the question appears and again
                // whenever the paragraph card is tapped.
                if (examList.get(currentPosition).getType().equals("paragraph_mcq") ||
                        examList.get(currentPosition).getType().equals("paragraph_short")) {
                    para.setVisibility(View.VISIBLE);
                    ParaSheetDialog paraSheet = new ParaSheetDialog();
                    Bundle bundle = new Bundle();
                    // The sheet gets the question number, counted from 1, and the paragraph text
                    // through its arguments.
                    bundle.putString("no", String.valueOf(currentPosition + 1));
                    bundle.putString("question", examList.get(currentPosition).getParaText());
                    paraSheet.setArguments(bundle);
                    paraSheet.show(getSupportFragmentManager(), "paragraph");
                    para.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            paraSheet.show(getSupportFragmentManager(), "paragraph");
                        }
                    });
                    // paragraph_short swaps the option list for the text box, which Next later
                    // saves.
                    if (examList.get(currentPosition).getType().equals("paragraph_short")) {
                        _rvOptions.setVisibility(View.GONE);
                        inputPad.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        } else {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Reached when Next or Skip moves past the last question.
            submit_Questions();
        }
    }

    /**
     * Loads the questions for the exam id in the intent, using the stored auth token.
     */
    void fn_getQuestions() {
        progressDialog.show();
        ApiConnector.getClient()
                .create(ApiInterfaces.class)
                ._mcqQuestions(InfoPreference.authToken(this).toString(), getIntent().getStringExtra("id"))
                .enqueue(new Callback<List<ExamListModel>>() {
                    @Override
                    public void onResponse(Call<List<ExamListModel>> call, Response<List<ExamListModel>> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.isSuccessful() && response.code() == 200) {
                            // The server list replaces examList whole; an empty list closes the
                            // screen, and otherwise the first question is drawn because
                            // currentPosition is still 0.
                            examList = response.body();
                            if (examList != null) {
                                if (examList.size() == 0) {
                                    Toast.makeText(Mcq.this, "No questions found", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else
                                    setData();
                            }
                        }
                        // Only 500 and 404 show a message; other failing codes just close the
                        // dialog.
                        if (response.code() == 500 || response.code() == 404) {
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ExamListModel>> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends every question, answered or not, in one request, and closes the screen once the server
     * returns 200.
     */
    void submit_Questions() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // Any paragraph text is sent as an empty string instead of its content.
        for (int i = 0; i < examList.size(); i++) {
            if (examList.get(i).getParaText() != null)
                examList.get(i).setParaText("");
        }
        apiInterfaces._mcqSubmission(InfoPreference.authToken(this).toString(), examList)
                .enqueue(new Callback<THomeworkModel>() {
                    @Override
                    public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.isSuccessful() && response.code() == 200) {
                            // The server's message is shown to the student before the screen
                            // closes.
                            Toast.makeText(Mcq.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        if (response.code() == 500 || response.code() == 404) {
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<THomeworkModel> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * True once the current question's photo upload has started; setData sets it back to false.
     */
    private boolean isUploaded = false;

    /**
     * pos indexes the options string array directly, so pos 0 stores its first label; pos must
     * stay below the array length.
     */
    @Override
    public void onClickSelected(int pos, String url) {
        String[] options = getResources().getStringArray(R.array.options);
        if (options.length > 0) {
            examList.get(currentPosition).setUserResponse(options[pos]);
        }
    }

    /**
     * Required by ActionsListener; this screen does nothing for these callbacks.
     */
    @Override
    public void galleryFolder(String folder, String urlString, int type) {

    }

    @Override
    public void editSelected(int pos, String holidayName) {

    }

    @Override
    public void deleteSelected(int pos, String holidayName) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                // photoURI still points at the camera's output file here, since
                // dispatchTakePictureIntent set it.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoURI);
                // With exam id "12" and profile id "7" the name is "mcq_12_result_7.jpg"; it does
                // not depend on the question.
                String imgName = "mcq_" + examList.get(currentPosition).getIdExam() + "_result_" + InfoPreference.getProfileId(this) + ".jpg";
                if (bitmap != null) {
                    File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (path != null) {
                        // Compresses the original file at currentPhotoPath, not the bitmap, and
                        // writes it under imgName.
                        attachment = new Compressor(this)
                                .setQuality(70)
                                .setDestinationDirectoryPath(path.getPath())
                                .compressToFile(new File(currentPhotoPath), imgName);
                        // From here photoURI points at the compressed copy, which upload then
                        // sends.
                        photoURI = FileProvider.getUriForFile(this, "iamm.com.esudarshan", attachment);
                    }
                }
                imgPic.setVisibility(View.VISIBLE);
                imgPic.setImageBitmap(bitmap);
                // The name is stored even when no compressed copy was made; an IOException skips
                // the preview and the answer.
                examList.get(currentPosition).setUserResponse(imgName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an empty, uniquely named file for the camera to fill; createTempFile adds random
     * digits after the timestamp prefix.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Saved because the camera result carries no path, and onActivityResult needs it.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared first so a failed start leaves no earlier URI for upload to use.
        photoURI = null;
        // With no camera app, or if the file cannot be made, nothing happens and no message is
        // shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }

            if (photoFile != null) {
                // The authority must be the one the app declares for its FileProvider, or
                // getUriForFile throws.
                photoURI = FileProvider.getUriForFile(this,
                        "iamm.com.esudarshan",
                        photoFile);
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning a small thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }
}
