/*
 * Lets a teacher list, create, edit, delete, start and end live video classes through a Retrofit
 * backend, and join them with the Jitsi Meet SDK. fn_getActiveClass loads the list one page at a
 * time from offset limit and appends each page to the adapter. The scroll listener asks for the
 * next page when the last row comes into view, and isMore stops it from asking twice. One form
 * card handles both create and edit: if the class spinner is visible the save button creates, and
 * if it is hidden the save button updates. Starting a class stores its id in preferences, and
 * onResume ends any stored conference. A successful create, update or end resets limit to 0,
 * clears the adapter and reloads from the first page.
 */
package iamm.com.esudarshan.fragment.teacher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.LiveVideoAdapter;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.VideoConfModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherLiveClass extends AppCompatActivity implements AccountClickListener, ActionsListener {

    private RecyclerView    _recycleView;
    private LiveVideoAdapter adapter;
    private FloatingActionButton    fab;
    private CardView                addLiveClass;
    private LinearLayout    checkGroup;

    private ConstraintLayout    emptyLayout;

    private TextInputEditText   edtTitle,edtDesc,edtKey;
    private TextInputLayout inputTitle,inputDesc,inputKey;
    private TextView label_section;
    /**
     * One busy dialog shared by all requests. Each request shows it and its callbacks dismiss it;
     * sendNotification only dismisses it, because it runs while addConference's dialog is already
     * gone.
     */
    Dialog  progressDialog;
    Spinner spClasses,sp_type;
    /**
     * Holds only the most recent page returned by the server and is replaced on every successful
     * response; the adapter keeps the full accumulated list.
     */
    List<VideoConfModel> liveClassList  = new ArrayList<>();
    /**
     * Offset sent with each list request. 0 means the first page; paging sets it to the adapter's
     * current item count.
     */
    private int limit  = 0;
    /**
     * True while the last page had at least 20 rows. It is also cleared as soon as a page load is
     * triggered, so repeated onScrolled events at the bottom do not fire extra requests before the
     * response arrives.
     */
    private boolean isMore  = true;

    /**
     * Id of the conference loaded into the form by editSelected; prepareUpdateData sends it to say
     * which conference to update.
     */
    String  idConference    = "";
    /**
     * Adapter position of the row most recently started or edited, used to read that row's
     * VideoConfModel.
     */
    int lastSelectedBroadcast   = -1;

    /**
     * Class id of the current spinner selection, written as a side effect of getIDClass. It stays
     * empty until a class name matches, and validate refuses to create in that case.
     */
    String  idClassValue    = "";

    /**
     * Checkboxes for the sections of the selected class. Each checkbox's tag holds the section id,
     * which is parsed to an Integer when a request is built.
     */
    ArrayList<CheckBox> chSections   = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_live_class);

        Toolbar toolbar   = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fab opens and closes the form card and switches its icon between add and close.
        fab = findViewById(R.id.fab);
        addLiveClass = findViewById(R.id.card_new);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A hidden spinner means the form was left in edit mode, so switching back to
                // create mode restores the class spinner and section label, rebuilds the class
                // list and clears the fields that editSelected filled.
                if(spClasses.getVisibility() == View.GONE){
                    spClasses.setVisibility(View.VISIBLE);
                    label_section.setVisibility(View.VISIBLE);
                    fn_show_class();
                    edtDesc.setText("");
                    edtTitle.setText("");
                    edtKey.setText("");
                }

                // Toggles the card, and the icon follows the new state: add when the card is
                // hidden, close when it is shown.
                addLiveClass.setVisibility(addLiveClass.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                fab.setImageResource(addLiveClass.getVisibility() == View.GONE ? R.drawable.ic_baseline_add_24 : R.drawable.ic_close_black_24dp);
            }
        });

        edtTitle    = findViewById(R.id.edt_title);
        edtDesc     = findViewById(R.id.edt_desc);
        edtKey      = findViewById(R.id.edt_key);
        label_section  = findViewById(R.id.tx_label_section);
        inputTitle  = findViewById(R.id.input_title);
        inputDesc   = findViewById(R.id.input_desc);
        inputKey    = findViewById(R.id.input_key);
        spClasses   = findViewById(R.id.sp_class);
        sp_type     = findViewById(R.id.sp_type);
        checkGroup    = findViewById(R.id.checkGroup);

        // Must be created before the first fn_getActiveClass call below, because that method shows
        // this dialog right away.
        progressDialog  = CodeUtils.initDialog(this);

        // Runs after spClasses and checkGroup are assigned, because it fills the spinner and
        // clears the section checkboxes.
        fn_show_class();
        _recycleView     = findViewById(R.id.rv_live_class);
        emptyLayout = findViewById(R.id.parent_empty);
        emptyLayout.setVisibility(View.GONE);

        final LinearLayoutManager learnManagers    = new LinearLayoutManager(this);
        _recycleView.setLayoutManager(learnManagers);
        // The adapter starts empty and is filled page by page. The activity is passed for both
        // listener roles it implements, and receives row actions through menuSelected,
        // onClickSelected, deleteSelected, editSelected and galleryFolder.
        adapter     = new LiveVideoAdapter(this,new ArrayList<VideoConfModel>(),this,this);
        _recycleView.setAdapter(adapter);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {


                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    recyclerView.getChildAt(0).getTop();

                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(adapter != null){
                    // load the next page once the last item becomes visible
                    if(learnManagers.findLastVisibleItemPosition() == adapter.getItemCount()-1){

                        // The next page starts where the loaded rows end. For example, after one
                        // full page of 20 rows, limit becomes 20.
                        limit = adapter.getItemCount();

                        // A request is made only if the previous page was full. The response
                        // resets isMore from the size of the new page.
                        if(isMore)
                            fn_getActiveClass();


                        isMore = false;
                    }
                }
            }
        });
        // Initial load with limit 0.
        fn_getActiveClass();


        Button  bt_save   = findViewById(R.id.bt_save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // a hidden class spinner means an existing conference is being edited
                if(spClasses.getVisibility() == View.GONE){
                    inputTitle.setErrorEnabled(false);
                    inputDesc.setErrorEnabled(false);
                    inputKey.setErrorEnabled(false);

                    // Only the first empty field, checked in the order title, key, description,
                    // gets an error. Edit mode skips the class and section checks because an
                    // update does not send sections.
                    if(edtTitle.getText().toString().isEmpty()){
                        inputTitle.setErrorEnabled(true);
                        inputTitle.setError(getString(R.string.error_empty_fields));
                    }
                    else if(edtKey.getText().toString().isEmpty()){
                        inputKey.setErrorEnabled(true);
                        inputKey.setError(getString(R.string.error_empty_fields));
                    }
                    else if(edtDesc.getText().toString().isEmpty()){
                        inputDesc.setErrorEnabled(true);
                        inputDesc.setError(getString(R.string.error_empty_fields));
                    }
                    else fn_updateConference();
                }
                else
                    validate();
            }
        });
    }

    /**
     * Builds the list request from the auth token and the current limit. When the teacher flag is
     * false it uses the profile-scoped endpoint with the profile id; otherwise it uses the teacher
     * endpoint. Rows are appended, never replaced, so callers that want a fresh list clear the
     * adapter and set limit to 0 first.
     */
    private void fn_getActiveClass(){

        progressDialog.show();
        ApiInterfaces   apiInterfaces   = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<VideoConfModel>>      call;
        if(!InfoPreference.teacherFlag(this))
            call        = apiInterfaces._videoConference(InfoPreference.authToken(this).toString(),InfoPreference.getProfileId(this),limit);
        else call       = apiInterfaces._videoConferenceTeacher(InfoPreference.authToken(this).toString(),limit);
        call.enqueue(new Callback<List<VideoConfModel>>() {
            @Override
            public void onResponse(Call<List<VideoConfModel>> call, Response<List<VideoConfModel>> response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();

                // Only a 200 response is used; a null body is ignored.
                if(response.isSuccessful() && response.code() == 200){

                    liveClassList   = response.body();
                    if(liveClassList != null){
                        // Page size is 20. For example, a page of 20 rows keeps isMore true, and a
                        // page of 7 sets it false so scrolling stops asking.
                        isMore  = liveClassList.size() >= 20;
                        // The empty-state layout appears only when the first page comes back empty
                        // and the teacher flag is false. In every other case the rows are
                        // appended, which adds nothing when the page is empty.
                        if(limit == 0 && liveClassList.isEmpty() && !InfoPreference.teacherFlag(TeacherLiveClass.this))
                            emptyLayout.setVisibility(View.VISIBLE);
                        else adapter.addData(liveClassList);
                    }
                }
                // Only 500 and 404 produce a snackbar; other error codes end silently once the
                // dialog is dismissed.
                if(response.code() == 500 || response.code() == 404){
                    Snackbar.make(_recycleView,getString(R.string.error_no_data),Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<List<VideoConfModel>> call, Throwable t) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                Snackbar.make(_recycleView,getString(R.string.error_no_data_server),Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the create request built by prepareData. On success it notifies the chosen sections,
     * resets the form and reloads the list from the start.
     */
    private void addConference(){
        progressDialog.show();
        Call<THomeworkModel>    call    = prepareData();
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();

                if(response.isSuccessful() && response.code() == 200){

                    if(response.body().getSuccess().equals("SUCCESS")){
                        showMessage("Conference Added Successfully");

                        // sendNotification builds its request at once from the current title and
                        // checked sections, so it has to run before the fields are cleared below.
                        sendNotification();
                        fn_show_class();
                        edtTitle.setText("");
                        edtDesc.setText("");
                        edtKey.setText("");
                        // Clearing the adapter and resetting the offset reloads the list from the
                        // first page, so the new conference shows up.
                        limit   = 0;
                        adapter.clearData();
                        fn_getActiveClass();
                    }
                }

                // A 422 error body is parsed as a THomeworkModel and its message is shown. If
                // reading the body fails, the generic invalid-data text is shown instead.
                if(response.code() == 422){
                    Gson    gson    = new Gson();
                    THomeworkModel  errModel    = null;
                    try {
                        errModel    = gson.fromJson(response.errorBody().string(),THomeworkModel.class);
                        showErrorDialog(errModel.getMessage());

                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }

                if(response.code() == 500 || response.code() == 404){
                    showErrorDialog(getString(R.string.error_no_data));
                }

            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                // Network failures without a message show no dialog.
                if(t.getMessage() != null)
                    showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * On success it removes the row at position locally instead of reloading, so position must
     * still match the row that was confirmed for deletion.
     */
    private void deleteConference(String idConference, final int position){

        progressDialog.show();
        ApiInterfaces   apiInterfaces   = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel>    call    = apiInterfaces.deleteConference(InfoPreference.authToken(this).toString(),idConference);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();

                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getSuccess().equals("SUCCESS")) {
                        adapter.deleteData(position);
                        showMessage("Live Video Class Deleted Successfully");
                    }
                }

                if(response.code() == 500 || response.code() == 404){
                    showMessage(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                showMessage(getString(R.string.error_no_data_server));
            }
        });
    }

    /**
     * Tells the server the conference has started before joining. Only after a SUCCESS reply is
     * the id stored, so onResume can end it when the user comes back, and only then is the Jitsi
     * room opened with the video key.
     */
    private void startConferenceApi(final String videoKey, final String idConference){
        progressDialog.show();
        ApiInterfaces   apiInterfaces   = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel>    call    = apiInterfaces._startConference(InfoPreference.authToken(this).toString(),idConference);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();

                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getSuccess().equals("SUCCESS")) {
                        InfoPreference.addConferenceId(TeacherLiveClass.this,idConference);
                        startConference(videoKey);
                    }
                }

                if(response.code() == 500 || response.code() == 404){
                    showMessage(getString(R.string.error_no_data));
                }

            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                showMessage(getString(R.string.error_no_data_server));
            }
        });
    }

    /**
     * Tells the server the conference has ended. On SUCCESS it clears the stored id and reloads
     * the list so row states refresh.
     */
    private void endConferenceApi(final String idConference){
        progressDialog.show();
        ApiInterfaces   apiInterfaces   = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel>    call    = apiInterfaces._endConference(InfoPreference.authToken(this).toString(),idConference);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();

                if(response.isSuccessful() && response.code() == 200){
                    if(response.body().getSuccess().equals("SUCCESS")) {
                        // Storing an empty id keeps onResume from ending the same conference
                        // again.
                        InfoPreference.addConferenceId(TeacherLiveClass.this,"");
                        limit   = 0;
                        adapter.clearData();
                        fn_getActiveClass();
                    }
                }

                if(response.code() == 500 || response.code() == 404){
                    showMessage(getString(R.string.error_no_data));
                }

            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                showMessage(getString(R.string.error_no_data_server));
            }
        });
    }

    /**
     * Sends the notification and ignores the reply; both callbacks only dismiss the shared dialog.
     */
    private void sendNotification(){

        Call<THomeworkModel>    call    = prepareNotification();
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the create request as multipart form parts: title, type (spinner text lowercased),
     * class id, description and video key. Section ids come from the tags of the checked boxes;
     * for example, with boxes tagged 3 and 5 both checked, the list is [3, 5].
     */
    private Call<THomeworkModel>    prepareData(){

        // Uses the upload client instead of getClient, as every multipart request here does.
        ApiInterfaces   apiInterfaces    = ApiConnector.getUploadClient().create(ApiInterfaces.class);

        RequestBody titleBody   = RequestBody.create(MultipartBody.FORM, edtTitle.getText().toString());
        RequestBody typeBody    = RequestBody.create(MultipartBody.FORM, sp_type.getSelectedItem().toString().toLowerCase());
        RequestBody idClass     = RequestBody.create(MultipartBody.FORM,idClassValue);
        RequestBody descBody     = RequestBody.create(MultipartBody.FORM, edtDesc.getText().toString());
        RequestBody videoKey    = RequestBody.create(MultipartBody.FORM, edtKey.getText().toString());

        List<Integer>   sectionId    = new ArrayList<>();

        for(CheckBox checkBox : chSections){
            if(checkBox.isChecked()){
                sectionId.add(Integer.parseInt(checkBox.getTag().toString()));
            }
        }

        return apiInterfaces.addConference(InfoPreference.authToken(this).toString(),typeBody,titleBody,videoKey,descBody,idClass,sectionId);
    }

    /**
     * Builds the update request from the same form fields but sends no section ids. idConference
     * from editSelected tells the server which conference to change.
     */
    Call<THomeworkModel>  prepareUpdateData(){
        ApiInterfaces   apiInterfaces    = ApiConnector.getUploadClient().create(ApiInterfaces.class);

        RequestBody titleBody   = RequestBody.create(MultipartBody.FORM, edtTitle.getText().toString());
        RequestBody typeBody    = RequestBody.create(MultipartBody.FORM, sp_type.getSelectedItem().toString().toLowerCase());
        RequestBody idClass     = RequestBody.create(MultipartBody.FORM, idClassValue);
        RequestBody descBody     = RequestBody.create(MultipartBody.FORM, edtDesc.getText().toString());
        RequestBody videoKey    = RequestBody.create(MultipartBody.FORM, edtKey.getText().toString());

        return apiInterfaces.updateConference(InfoPreference.authToken(this).toString(),typeBody,titleBody,videoKey,descBody,idConference);
    }

    /**
     * Sends the edit. On success it closes the form card, sets the fab icon back to add and
     * reloads the list from the first page.
     */
    void fn_updateConference(){
        progressDialog.show();
        Call<THomeworkModel> call = prepareUpdateData();
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(progressDialog.isShowing()) progressDialog.dismiss();

                if(response.isSuccessful() && response.code() == 200){

                    if(response.body().getSuccess().equals("SUCCESS")){
                        showMessage("Conference Updated Successfully");
                        addLiveClass.setVisibility(View.GONE);
                        // The card was just hidden, so this always picks the add icon.
                        fab.setImageResource(addLiveClass.getVisibility() == View.GONE ? R.drawable.ic_baseline_add_24 : R.drawable.ic_close_black_24dp);

                        limit   = 0;
                        adapter.clearData();
                        fn_getActiveClass();
                    }

                }

                // Error handling matches addConference: the 422 body message, or a generic text if
                // it cannot be read.
                if(response.code() == 422) {

                    Gson gson = new Gson();

                    THomeworkModel errModel = null;
                    try {
                        errModel = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        showErrorDialog(errModel.getMessage());

                    } catch (IOException e) {
                        showErrorDialog("The given data was invalid.");
                    }
                }

                if(response.code() == 500 || response.code() == 404)
                    showErrorDialog(getString(R.string.error_no_data));
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                showErrorDialog(t.getMessage());
            }
        });
    }

    /**
     * Builds the notification for the newly created class: the class id and the checked section
     * ids pick the recipients, the title is the message, and the student list is sent empty. The
     * last argument labels the notification as a live video class.
     */
    private Call<THomeworkModel> prepareNotification(){
        ApiInterfaces   apiInterfaces   = ApiConnector.getUploadClient().create(ApiInterfaces.class);
        List<Integer>   sectionId    = new ArrayList<>();
        for(CheckBox checkBox : chSections){
            if(checkBox.isChecked()){
                sectionId.add(Integer.parseInt(checkBox.getTag().toString()));
            }
        }

        List<Integer>   studentId    = new ArrayList<>();

        RequestBody idClass   = RequestBody.create(MultipartBody.FORM, idClassValue);
        RequestBody  message    = RequestBody.create(MultipartBody.FORM,edtTitle.getText().toString());

        return apiInterfaces.sendNotifications(InfoPreference.authToken(this).toString(),idClass,message,sectionId,studentId,"Live Video Class");
    }

    /**
     * Checks, in order, title, key, description, class and at least one checked section. The first
     * failure shows its error and stops; only when all pass is the conference created.
     */
    private void validate(){
        inputTitle.setErrorEnabled(false);
        inputDesc.setErrorEnabled(false);
        inputKey.setErrorEnabled(false);



        if(edtTitle.getText().toString().isEmpty()){
            inputTitle.setErrorEnabled(true);
            inputTitle.setError(getString(R.string.error_empty_fields));
        }
        else if(edtKey.getText().toString().isEmpty()){
            inputKey.setErrorEnabled(true);
            inputKey.setError(getString(R.string.error_empty_fields));
        }
        else if(edtDesc.getText().toString().isEmpty()){
            inputDesc.setErrorEnabled(true);
            inputDesc.setError(getString(R.string.error_empty_fields));
        }
        else if(idClassValue.equals("")){

            new AlertDialog.Builder(this)
                    .setTitle("Error Message")
                    .setMessage("Class is not selected")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).create().show();

        }
        else {
            // Counts the checked section checkboxes; an empty result means no section was chosen.
            List<Integer>   sectionId    = new ArrayList<>();
            for(CheckBox checkBox : chSections){
                if(checkBox.isChecked()){
                    sectionId.add(Integer.parseInt(checkBox.getTag().toString()));
                }
            }

            if(sectionId.size() == 0){

                new AlertDialog.Builder(this)
                        .setTitle("Error Message")
                        .setMessage("Section is not selected")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create().show();
            }
            else
                addConference();
        }
    }

    /**
     * menuItem carries the row's adapter position as a decimal string.
     */
    @Override
    public void menuSelected(String menuItem) {
        lastSelectedBroadcast   = Integer.parseInt(menuItem);

        VideoConfModel  videoConfModel  = adapter.getData(lastSelectedBroadcast);
        // On KitKat and newer the conference starts through the server and Jitsi. Older devices
        // instead open the video key as a YouTube embed URL with an ACTION_VIEW intent, and the
        // server is not told anything.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT)
        {
            startConferenceApi(videoConfModel.getVideoKey(),videoConfModel.getIdConference());
        } else {
            Intent intentYoutubeClientLow = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/embed/".concat(adapter.getData(lastSelectedBroadcast).getVideoKey())));
            startActivity(intentYoutubeClientLow);
        }
    }
    /**
     * Joins the Jitsi Meet room named by the video key on the public Jitsi server, with the
     * welcome page and picture-in-picture turned off and the fixed display name "Live Class". A
     * malformed server URL is rethrown as a RuntimeException.
     */
    private void    startConference(String   videoKey){
        URL serverURL;
        try {

            serverURL = new URL("https://meet.jit.si");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new RuntimeException("Invalid server URL!");
        }

        InfoPreference.getProfileDetails(this);
        JitsiMeetUserInfo jitsiMeetUserInfo = new JitsiMeetUserInfo();
        jitsiMeetUserInfo.setDisplayName("Live Class");
        JitsiMeetConferenceOptions options = new JitsiMeetConferenceOptions.Builder()
                .setServerURL(serverURL)
                .setWelcomePageEnabled(false)
                .setFeatureFlag("pip.enabled", false)
                .setUserInfo(jitsiMeetUserInfo)
                .setRoom(videoKey)
                .build();
        JitsiMeetActivity.launch(TeacherLiveClass.this, options);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id  = item.getItemId();

        // The toolbar's up arrow closes this activity.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fills the class spinner with the distinct class names from FragHome.classList, which holds
     * one entry per class and section pair. For example, entries for X-A, X-B and Y-A give the
     * spinner X and Y. Each selection builds the section checkboxes for that class.
     */
    void fn_show_class(){
        // Removes the old section checkboxes; new ones are added only when a class is selected.
        checkGroup.removeAllViews();
        List<String> classNames = new ArrayList<>();
        for(TeacherClass teacherClass : FragHome.classList){
            if(!classNames.contains(teacherClass.getClassName()))
                classNames.add(teacherClass.getClassName());
        }

        ArrayAdapter<String> spinnerArrayAdapter    = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, classNames);
        spClasses.setAdapter(spinnerArrayAdapter);
        spClasses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // getIDClass also stores the class id in idClassValue, which prepareData and
                // prepareNotification read later.
                showSections(getIDClass(spClasses.getSelectedItem().toString()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onResume() {
        // a stored conference id means the user is back from a running conference
        if(!InfoPreference.getConference(this).equals(""))
            endConferenceApi(InfoPreference.getConference(this));
        // When no conference id is stored, as after a normal launch, the stored value is empty and
        // nothing is sent.
        super.onResume();
    }


    /**
     * Returns the id of the first entry whose class name matches and stores it in idClassValue.
     * With no match it returns "0" and leaves idClassValue as it was.
     */
    String  getIDClass(String className){
        for(TeacherClass teacherClass : FragHome.classList){
            if(teacherClass.getClassName().equals(className)){
                idClassValue    = teacherClass.getIdClass();
                return teacherClass.getIdClass();
            }
        }
        return "0";
    }

    /**
     * Rebuilds the checkboxes from scratch: one per classList entry whose class id equals
     * classVal. Each shows the section name in upper case, is tagged with the section id and gets
     * a view id numbered from 0. For example, with sections A and B of the chosen class, the boxes
     * show "A" and "B" with ids 0 and 1.
     */
    void    showSections(String classVal){
        chSections.clear();
        checkGroup.removeAllViews();
        LayoutInflater  inflater    = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int count   = 0;

        for(TeacherClass teacherClass : FragHome.classList){
            if(teacherClass.getIdClass().equals(classVal)){
                // Inflated without a parent, so layout params come from checkGroup when it is
                // added.
                MaterialCheckBox checkBox = (MaterialCheckBox)inflater.inflate(R.layout.element_checkbox, null);
                checkBox.setTextColor(ContextCompat.getColor(this,android.R.color.black));
                checkBox.setText(teacherClass.getSectionName().toUpperCase());
                checkBox.setTag(teacherClass.getIdSection());

                checkBox.setId(count);
                checkGroup.addView(checkBox);
                chSections.add(checkBox);
                count++;
            }
        }
    }

    @Override
    public void galleryFolder(String folderName, String conferenceId, int position) {

        // The adapter passes the conference id in conferenceId, so this ends the conference with
        // that id.
        endConferenceApi(conferenceId);
    }

    /**
     * Same as menuSelected, but the position comes straight from the adapter, and the conference
     * id is read from the row's model.
     */
    @Override
    public void onClickSelected(int position,String conferenceId) {

        lastSelectedBroadcast   = position;
        VideoConfModel  videoConfModel  = adapter.getData(lastSelectedBroadcast);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT)
        {
            startConferenceApi(videoConfModel.getVideoKey(),videoConfModel.getIdConference());
        } else {
            Intent intentYoutubeClientLow = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/embed/".concat(adapter.getData(lastSelectedBroadcast).getVideoKey())));
            startActivity(intentYoutubeClientLow);
        }
    }

    /**
     * Deletion runs only after the user confirms with Yes; No only closes the dialog.
     */
    @Override
    public void deleteSelected(final int position,final String conferenceId) {

        new AlertDialog.Builder(this)
                .setTitle("Confirm Delete")
                .setMessage("Are you sure you want to delete this ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteConference(conferenceId,position);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();


    }

    /**
     * Hiding the class spinner and section label puts the form in edit mode, which the save button
     * checks. The fields are filled from the row, and idConference is kept for the update request.
     */
    @Override
    public void editSelected(final int position,final String conferenceId) {
        spClasses.setVisibility(View.GONE);
        label_section.setVisibility(View.GONE);
        checkGroup.removeAllViews();
        lastSelectedBroadcast   = position;
        VideoConfModel  videoConfModel  = adapter.getData(lastSelectedBroadcast);

        edtTitle.setText(videoConfModel.getTitle());
        edtDesc.setText(videoConfModel.getDescription());
        edtKey.setText(videoConfModel.getVideoKey());

        // Looks up the same views already held in the fab and addLiveClass fields.
        FloatingActionButton fab                    = findViewById(R.id.fab);
        CardView             addLiveClass           = findViewById(R.id.card_new);
        idConference    = videoConfModel.getIdConference();
        // Toggles the card the same way the fab does, so editing while the card is already open
        // closes it; the fields are filled either way.
        addLiveClass.setVisibility(addLiveClass.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        fab.setImageResource(addLiveClass.getVisibility() == View.GONE ? R.drawable.ic_baseline_add_24 : R.drawable.ic_close_black_24dp);
    }

    /**
     * A failure message of exactly "timeout" is replaced with a plain explanation of a slow
     * connection or an oversized upload; any other message is shown as it is.
     */
    void    showErrorDialog(String message){
        if("timeout".equals(message))
            message = "Either your internet connection is slow or file  size to to large for the server";
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle("Message")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Success messages use the done dialog from CodeUtils, while errors go through
     * showErrorDialog.
     */
    void showMessage(String message){
        Dialog dialog   = CodeUtils.initDoneDialog(this,message);
        dialog.show();
    }
}
