/*
 * Shows the signed-in user's profile: a header (name, initial letter or photo) read from
 * InfoPreference, and a list of details read from AppDatabase on a background task. Students get
 * GetUserData, which builds a view adapter and an edit adapter from the same row; the FAB swaps
 * the list between them, and in edit mode the manage button saves through updateProfile. A
 * successful save rewrites the preferences, then UpdateData stores the model and rebuilds both
 * adapters. Teachers get GetTeacherData and a read-only ProfileTeacherAdapter, with editing and
 * account switching hidden. The fields isEditable and removePhoto are shared by the click
 * handlers, the save and its callback.
 */
package iamm.com.esudarshan.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.ProfileAdapter;
import iamm.com.esudarshan.adapters.ProfileEditAdapter;
import iamm.com.esudarshan.adapters.ProfileTeacherAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.screens.Account;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.url.teacher.TProfile;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFrag extends Fragment {
    private RecyclerView rv_profile;
    /**
     * True only while profileEditAdapter is on the list; it decides where tab changes go, what the
     * manage button does and what a photo tap does.
     */
    private boolean isEditable = false;
    private FloatingActionButton bt_fab;
    private ProfileAdapter profileAdapter;
    private ProfileEditAdapter profileEditAdapter;
    private ProfileTeacherAdapter profileTeacherAdapter;
    private TextView logo, name;
    private ImageView profile;
    private Button bt_manage;
    /**
     * Set only when the user confirms the removal dialog; generateData then sends an empty photo,
     * and a successful save clears it.
     */
    boolean removePhoto = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called, which empties the menu so no host menu
        // items show on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rv_profile = view.findViewById(R.id.rv_details);
        rv_profile.setLayoutManager(new LinearLayoutManager(requireContext()));
        logo = view.findViewById(R.id.tx_name_logo);
        name = view.findViewById(R.id.tx_name);
        profile = view.findViewById(R.id.img_profile_nav);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        // Teachers keep the second tab but cannot see it, so the tab count and positions stay the
        // same for both roles.
        if (InfoPreference.teacherFlag(requireContext())) {
            Objects.requireNonNull(tabLayout.getTabAt(1)).view.setVisibility(View.INVISIBLE);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position goes to whichever adapter is on screen; before GetUserData
                // finishes both adapters are null and the tab change does not reach the list.
                if (profileAdapter != null && !isEditable) {
                    profileAdapter.changeSection(tab.getPosition());
                } else if (profileEditAdapter != null) {
                    profileEditAdapter.changeSection(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        bt_manage = view.findViewById(R.id.bt_manage);
        bt_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the button opens Account with request code 808, and
                // onActivityResult reloads the header and list when it returns.
                if (!isEditable) {
                    Intent intent = new Intent(requireContext(), Account.class);
                    intent.putExtra("switch", true);
                    startActivityForResult(intent, 808);
                } else {
                    updateProfile();
                }
            }
        });
        bt_fab = view.findViewById(R.id.fab_edit);
        bt_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling swaps the adapter rather than rebuilding it, so unsaved edits stay in
                // profileEditAdapter when leaving edit mode. Before GetUserData has built the
                // adapters there is nothing to edit, and the tap does nothing.
                if (profileEditAdapter == null) {
                    return;
                }
                if (!isEditable) {
                    isEditable = true;
                    bt_fab.setImageResource(R.drawable.ic_close_black_24dp);
                    rv_profile.setAdapter(profileEditAdapter);
                    bt_manage.setText(getString(R.string.save));
                } else {
                    isEditable = false;
                    bt_fab.setImageResource(R.drawable.ic_baseline_edit_24);
                    rv_profile.setAdapter(profileAdapter);
                    bt_manage.setText(getString(R.string.account_switch));
                }
            }
        });
        updateDetails();
    }

    /**
     * Fills the header from stored preferences, picks photo or initial letter, then loads the list
     * for the user's role; it is called again after an account switch and after a save.
     */
    private void updateDetails() {
        Map<String, String> details = InfoPreference.getProfileDetails(requireContext());
        name.setText(CodeUtils.convertToSentence(details.get("name")));
        // Needs a stored name of at least one character; a name "asha" shows "A" in the logo.
        logo.setText(details.get("name").substring(0, 1).toUpperCase());
        logo.setVisibility(View.VISIBLE);
        // The photo replaces the letter only when both school and pic are present and non-empty;
        // the URL is the school's image base plus the file name, with school parsed as an int.
        if (details.get("school") != null && details.get("pic") != null) {
            if (!details.get("school").equals("") && !details.get("pic").equals("")) {
                Glide.with(this).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                        .applyDefaultRequestOptions(RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
                        .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_account_circle_black_24dp))
                        .load(ApiConnector.getImageUrl(Integer.parseInt(details.get("school"))).concat(details.get("pic")))
                        .into(profile);
                logo.setVisibility(View.INVISIBLE);
                profile.setVisibility(View.VISIBLE);
            } else {
                profile.setVisibility(View.INVISIBLE);
            }
        } else {
            profile.setVisibility(View.INVISIBLE);
        }
        // Students: load the stored row, and make the photo tap depend on the mode; the FAB shows
        // only when the preferences allow editing.
        if (!InfoPreference.teacherFlag(requireContext())) {
            new GetUserData(requireContext(), this).execute(InfoPreference.getProfileId(requireContext()));
            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEditable) {
                        enlargePic();
                    } else {
                        removePic();
                    }
                }
            });
            if (InfoPreference.isEditAllowed(requireContext())) {
                bt_fab.setVisibility(View.VISIBLE);
            } else {
                bt_fab.setVisibility(View.GONE);
            }
        } else {
            // Teachers have no edit or switch actions, so both buttons are removed from the
            // layout.
            bt_fab.setVisibility(View.GONE);
            bt_manage.setVisibility(View.GONE);
            new GetTeacherData(requireContext(), this).execute(InfoPreference.getProfileId(requireContext()));
        }
    }

    /**
     * Shows the photo full size in a dialog, without the circle crop used in the header, using the
     * same URL rule; with no photo a snackbar says so instead.
     */
    void enlargePic() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_profile_pic, null);
        dialog.setView(view);
       ImageView imageView = view.findViewById(R.id.img_pic);
       dialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
           }
       });
       Map<String, String> details = InfoPreference.getProfileDetails(requireContext());
        if (details.get("school") != null && details.get("pic") != null) {
            if (!details.get("school").equals("") && !details.get("pic").equals("")) {
                Glide.with(this)
                        .applyDefaultRequestOptions(RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
                        .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_account_circle_black_24dp))
                        .load(ApiConnector.getImageUrl(Integer.parseInt(details.get("school"))).concat(details.get("pic")))
                        .into(imageView);
                dialog.create().show();
            } else {
                Snackbar.make(rv_profile, getString(R.string.error_no_photo), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar.make(rv_profile, getString(R.string.error_no_photo), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Confirming only marks the photo for removal; nothing is sent and the photo stays on screen
     * until the next save. Choosing "No" leaves an earlier mark as it was.
     */
    void removePic() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Remove Photo")
                .setMessage("Are you sure you want to delete profile picture")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removePhoto = true;
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The result code is not checked, so the header and list reload even when Account was left
        // without switching.
        if (requestCode == 808) {
            updateDetails();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the form body from the edit adapter's model, keyed by server field names; it relies
     * on profileEditAdapter being set, which holds because saving is only reachable in edit mode.
     * The photo key is sent only when removal was confirmed, as an empty string, and otherwise
     * left out.
     */
    private Map<String, String> generateData() {
        Map<String, String> data = new HashMap<>();
        ProfileModel model = profileEditAdapter.getData();
        data.put("idStudent", model.getIdStudent());
        data.put("firstName", model.getFirstName());
        data.put("middleName", model.getMiddleName());
        data.put("lastName", model.getLastName());
        data.put("studentDob", model.getStudentDob());
        data.put("studentPob", model.getStudentPob());
        data.put("gender", model.getGender());
        data.put("aadhaarNo", model.getAadhaarNo());
        data.put("resAddress", model.getResAddress());
        data.put("resCity", model.getResCity());
        data.put("resPincode", model.getResPincode());
        data.put("father_fname", model.getFatherFname());
        data.put("father_lname", model.getFatherLname());
        data.put("father_dob", model.getFatherDob());
        data.put("father_qualification", model.getFatherQualification());
        data.put("father_occupation", model.getFatherOccupation());
        data.put("father_designation", model.getFatherDesignation());
        data.put("father_company", model.getFatherCompany());
        data.put("father_workloc", model.getFatherWorkloc());
        data.put("father_email", model.getFatherEmail());
        data.put("mother_fname", model.getMotherFname());
        data.put("mother_lname", model.getMotherLname());
        data.put("mother_dob", model.getMotherDob());
        data.put("mother_qualification", model.getMotherQualification());
        data.put("mother_occupation", model.getMotherOccupation());
        data.put("mother_designation", model.getMotherDesignation());
        data.put("mother_company", model.getMotherCompany());
        data.put("mother_workloc", model.getMotherWorkloc());
        data.put("mother_email", model.getMotherEmail());
        if (removePhoto) {
            data.put("photo", "");
        }
        return data;
    }

    void updateProfile() {
        // The progress dialog is closed on success, on any status code and on failure.
        Dialog dialog = CodeUtils.initDialog(requireContext());
        dialog.show();
        ApiConnector.getUploadClient().create(ApiInterfaces.class)
                ._editProfile(InfoPreference.authToken(requireContext()).toString(), generateData())
                .enqueue(new Callback<THomeworkModel>() {
                    @Override
                    public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Only an exact 200 counts as saved; any other success code skips the
                        // local update.
                        if (response.isSuccessful() && response.code() == 200) {
                            // If the fragment has lost its activity, the local copies are not
                            // updated even though the server accepted the edit.
                            if (getActivity() != null) {
                                InfoPreference.saveEditIds(requireContext(),
                                        InfoPreference.getProfileId(requireContext()));
                                ProfileModel model = profileEditAdapter.getData();
                                // A removal the server accepted leaves the stored and shown
                                // model without a photo; the mark is cleared for the next edit.
                                if (removePhoto) {
                                    model.setPhoto(null);
                                    removePhoto = false;
                                }
                                Toast.makeText(getActivity(), "Profile Edit Successful",
                                        Toast.LENGTH_SHORT).show();
                                // Capitalises the first letter of the first name and joins middle
                                // and last, using "" for null; "ravi", null, "kumar" gives "Ravi
                                // Kumar" with two spaces. It needs a non-empty first name.
                                String name =
                                        model.getFirstName().substring(0, 1).toUpperCase()
                                                .concat(model.getFirstName().substring(1))
                                                .concat(" ")
                                                .concat(model.getMiddleName() == null ? "" : model.getMiddleName())
                                                .concat(" ")
                                                .concat(model.getLastName() == null ? "" : model.getLastName());
                                // Class "5" and section "A" give "5-A".
                                String classSection = model.getClassName().concat("-").concat(model.getSectionName());
                                InfoPreference.profileDetails(requireContext(),
                                        name,
                                        classSection,
                                        model.getIdStudent(),
                                        model.getIdSchool(),
                                        model.getPhoto());
                                // UpdateData writes the model to the database and rebuilds the
                                // adapters later; updateDetails here redraws the header at once
                                // from the preferences just saved and starts another GetUserData.
                                if (isAdded()) {
                                    new UpdateData(requireContext(), ProfileFrag.this).execute(model);
                                    updateDetails();
                                    isEditable = false;
                                    bt_fab.setVisibility(View.GONE);
                                    bt_manage.setText(getString(R.string.account_switch));
                                }
                            }
                        }
                        // A 401 is reported separately, while this screen is still shown; other
                        // failed status codes give no message.
                        if (response.code() == 401 && isAdded()) {
                            Toast.makeText(getActivity(), getString(R.string.error_invalid_login), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<THomeworkModel> call, Throwable t) {
                        // Every failure the callback receives gets this same message, whatever the
                        // Throwable.
                        if (isAdded())
                            Toast.makeText(getActivity(), "Fields cannot be empty put NA if no data available", Toast.LENGTH_SHORT).show();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Reads the student row for the given profile id off the main thread; holding the fragment and
     * context weakly keeps a pending task from keeping them alive.
     */
    static class GetUserData extends AsyncTask<String, ProfileModel, ProfileModel> {
        private WeakReference<Context> context;
        private WeakReference<ProfileFrag> profile;

        GetUserData(Context context, ProfileFrag profile) {
            this.context = new WeakReference<>(context);
            this.profile = new WeakReference<>(profile);
        }

        @Override
        protected ProfileModel doInBackground(String... strings) {
            return AppDatabase.getInstance(context.get()).profileDao().findByID(strings[0]);
        }

        @Override
        protected void onPostExecute(ProfileModel model) {
            // Dropped once the user has left the screen; both adapters are built from the same
            // model so view and edit modes start in sync.
            if (profile.get() == null || !profile.get().isAdded()) {
                return;
            }
            profile.get().profileAdapter = new ProfileAdapter(context.get(), model);
            profile.get().profileEditAdapter = new ProfileEditAdapter(context.get(), model);
            profile.get().rv_profile.setAdapter(profile.get().profileAdapter);
            super.onPostExecute(model);
        }
    }

    /**
     * Writes the edited model, then reads the row back by its student id so the adapters show what
     * was stored.
     */
    static class UpdateData extends AsyncTask<ProfileModel, ProfileModel, ProfileModel> {

        private WeakReference<Context> context;
        private WeakReference<ProfileFrag> profile;

        UpdateData(Context context, ProfileFrag profile) {
            this.context = new WeakReference<>(context);
            this.profile = new WeakReference<>(profile);
        }

        @Override
        protected ProfileModel doInBackground(ProfileModel... models) {
            AppDatabase.getInstance(context.get()).profileDao().updateProfile(models[0]);
            return AppDatabase.getInstance(context.get()).profileDao().findByID(models[0].getIdStudent());
        }

        @Override
        protected void onPostExecute(ProfileModel model) {
            // The saved row is stored already; showing it is dropped once the user has left the
            // screen.
            if (profile.get() == null || !profile.get().isAdded()) {
                return;
            }
            profile.get().profileAdapter = new ProfileAdapter(context.get(), model);
            profile.get().profileEditAdapter = new ProfileEditAdapter(context.get(), model);
            profile.get().rv_profile.setAdapter(profile.get().profileAdapter);
            // Refreshes the header, which also starts a new GetUserData that builds the adapters
            // once more from the stored row.
            profile.get().updateDetails();
            super.onPostExecute(model);
        }
    }

    /**
     * Loads the teacher row by profile id and shows it through the teacher adapter only; the
     * student adapters and edit mode are never set for teachers.
     */
    static class GetTeacherData extends AsyncTask<String, TProfile, TProfile> {
        private WeakReference<Context> context;
        private WeakReference<ProfileFrag> profile;

        GetTeacherData(Context context, ProfileFrag profile) {
            this.context = new WeakReference<>(context);
            this.profile = new WeakReference<>(profile);
        }

        @Override
        protected TProfile doInBackground(String... strings) {
            return AppDatabase.getInstance(context.get()).TprofileDao().findByID(strings[0]);
        }

        @Override
        protected void onPostExecute(TProfile profile) {
            if (this.profile.get() == null || !this.profile.get().isAdded()) {
                return;
            }
            this.profile.get().profileTeacherAdapter = new ProfileTeacherAdapter(context.get(), profile);
            this.profile.get().rv_profile.setAdapter(this.profile.get().profileTeacherAdapter);
            super.onPostExecute(profile);
        }
    }
}
