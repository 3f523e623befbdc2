/*
 * Loads the signed-in user's profile, with the stored teacher flag choosing between the student
 * and teacher requests. Student profiles are listed in a RecyclerView, and the local profile table
 * is cleared and refilled. For a teacher, the screen builds a display name, saves the profile
 * details to preferences, replaces the teacher and class tables, then opens Dashboard and closes
 * itself. Database writes run in static AsyncTasks that hold the context only weakly. They are
 * started with execute(), which runs tasks one after another in the order they were started, so
 * each clear finishes before the inserts that follow it.
 */
package iamm.com.esudarshan.screens;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.AccountAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.url.teacher.TProfile;
import iamm.com.esudarshan.url.teacher.TProfileModel;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.utils.InfoPreference;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Account extends AppCompatActivity {

    /**
     * Hidden in every callback path, whether the request succeeds or fails.
     */
    private ProgressBar pb_acc;
    /**
     * Set in initViews, so initViews must run before onCreate branches on it.
     */
    private boolean isTeacher = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        getSupportActionBar().hide();

        initViews();

        if (isTeacher)
            teacherProfileData();
        else
            getProfileData();

    }

    private void initViews() {
        isTeacher = InfoPreference.teacherFlag(this);
        pb_acc = findViewById(R.id.progress_acc);

        // Only the presence of the "switch" extra matters. INVISIBLE keeps the button's space in
        // the layout.
        if (getIntent().hasExtra("switch")) {
            findViewById(R.id.bt_logout).setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.bt_logout).setOnClickListener(v -> {
            InfoPreference.logout(Account.this);
            Intent intent = new Intent(Account.this, Login.class);
            startActivity(intent);
            // finish removes this screen, so Back from Login does not return here.
            finish();
        });
    }

    private void getProfileData() {
        String authorization = InfoPreference.authToken(this).toString();
        ApiConnector.getClient().create(ApiInterfaces.class)._profileData(authorization).enqueue(new Callback<List<ProfileModel>>() {
            @Override
            public void onResponse(Call<List<ProfileModel>> call, Response<List<ProfileModel>> response) {
                pb_acc.setVisibility(View.GONE);
                // As in the teacher call, only status 200 shows profiles, and 404 or 500 show an
                // error.
                if (response.isSuccessful() && response.code() == 200) {
                    setStudentProfile(response.body());
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ProfileModel>> call, Throwable t) {
                pb_acc.setVisibility(View.GONE);
                // Any failed call shows this fixed message.
                Snackbar.make(findViewById(android.R.id.content), "No account found", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void teacherProfileData() {
        String authorization = InfoPreference.authToken(this).toString();
        ApiConnector.getClient().create(ApiInterfaces.class)._profileTeacher(authorization).enqueue(new Callback<TProfileModel>() {
            @Override
            public void onResponse(Call<TProfileModel> call, Response<TProfileModel> response) {
                pb_acc.setVisibility(View.GONE);
                if (response.isSuccessful() && response.code() == 200) {
                    setTeacherProfile(response.body());
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TProfileModel> call, Throwable t) {
                pb_acc.setVisibility(View.GONE);
                Snackbar.make(findViewById(android.R.id.content), "No account found", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void setStudentProfile(List<ProfileModel> profileResponse) {
        RecyclerView rv_acc = findViewById(R.id.rv_accounts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_acc.setLayoutManager(layoutManager);
        // The activity is passed twice: once as the context and once as the adapter's third
        // argument.
        rv_acc.setAdapter(new AccountAdapter(this, profileResponse, this));

        // Queued before the inserts. Because execute() runs tasks one after another, the table is
        // emptied before any profile is written.
        new RemoveProfile(this).execute();
        for (ProfileModel profile : profileResponse) {
            //for saving the non-editable profiles
            if (profile.getIsEditable().equals("N")) {
                InfoPreference.saveEditIds(this, profile.getIdStudent());
            }
            // One task per profile, each inserting a single row.
            new AddProfile(this).execute(profile);
        }
    }


    private void setTeacherProfile(TProfileModel profileResponse) {
        // The first name's first letter is capitalised and the other parts are joined with spaces
        // even when they are null. For example, "alex", a null middle name and "lee" give "Alex
        // lee", with two spaces and the last name unchanged.
        String name = profileResponse.getProfile().getFirstName().substring(0, 1).toUpperCase().concat(profileResponse.getProfile().getFirstName().substring(1))
                .concat(" ").concat(profileResponse.getProfile().getMiddleName() != null ? profileResponse.getProfile().getMiddleName() : "")
                .concat(" ").concat(profileResponse.getProfile().getLastName() != null ? profileResponse.getProfile().getLastName() : "");

        // The teacher id is stored as a string. The school id and photo are passed as the profile
        // returns them.
        InfoPreference.profileDetails(this, name, profileResponse.getProfile().getSchoolName(),
                String.valueOf(profileResponse.getProfile().getIdTeacher()),
                profileResponse.getProfile().getIdSchool(), profileResponse.getProfile().getPhoto());

        // AddTeacher empties the class table too, so AddClass must be queued after it to keep the
        // new classes.
        new AddTeacher(this).execute(profileResponse.getProfile());
        List<TeacherClass> classes = profileResponse.get_Teacher_classes();
        // With no classes, nothing is inserted and the class table stays empty after AddTeacher's
        // clear.
        if (!classes.isEmpty())
            new AddClass(this).execute(classes.toArray(new TeacherClass[classes.size()]));
        // Dashboard starts at once, without waiting for the database tasks to finish.
        startActivity(new Intent(Account.this, Dashboard.class));
        finish();
    }


    /**
     * Inserts the given profiles into the profile table.
     */
    static class AddProfile extends AsyncTask<ProfileModel, Void, Void> {

        /**
         * A weak reference lets a queued task avoid keeping a closed activity in memory.
         */
        private WeakReference<Context> contextWeakReference;

        AddProfile(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(ProfileModel... profileResponses) {
            AppDatabase.getInstance(contextWeakReference.get()).profileDao().insertAll(profileResponses);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Empties the profile table and ignores any arguments passed to it.
     */
    static class RemoveProfile extends AsyncTask<ProfileModel, Void, Void> {

        private WeakReference<Context> contextWeakReference;

        RemoveProfile(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(ProfileModel... profileResponses) {
            AppDatabase.getInstance(contextWeakReference.get()).profileDao().emptyTable();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    static class AddTeacher extends AsyncTask<TProfile, Void, Void> {

        private WeakReference<Context> contextWeakReference;

        AddTeacher(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(TProfile... profileResponses) {
            // The teacher and class tables are both cleared before the new teacher row is
            // inserted.
            AppDatabase.getInstance(contextWeakReference.get()).TprofileDao().emptyTable();
            AppDatabase.getInstance(contextWeakReference.get()).classDao().emptyTable();
            AppDatabase.getInstance(contextWeakReference.get()).TprofileDao().insertAll(profileResponses);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Inserts all the given classes in one call, after AddTeacher has cleared the table.
     */
    static class AddClass extends AsyncTask<TeacherClass, Void, Void> {

        private WeakReference<Context> contextWeakReference;

        AddClass(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(TeacherClass... teacherClasses) {
            AppDatabase.getInstance(contextWeakReference.get()).classDao().insertAll(teacherClasses);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
