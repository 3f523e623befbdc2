/*
 * Lets a teacher pick one of the classes in FragHome.classList and a date, loads that class's
 * students for the date from the server, and submits their attendance. initComponents wires the
 * views: the class dialog (fn_show_class) stores selectClass and calls fn_getAllStudents, and the
 * date picker calls onDateSet, which rewrites the date text and reloads if a class is already
 * chosen. The date text in tx_current_date is the shared state that each load reads back and
 * parses to build the request date. Submitting asks for confirmation, turns the current adapter's
 * students into a JSON array with Gson and posts it through fn_manualAttendance, which goes back
 * one screen two seconds after the server reports success.
 */
package iamm.com.esudarshan.fragment.teacher;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.ATAdapter;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.AStudentModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ATFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Created once in onCreate and shared by both requests: it is shown before each enqueue and
     * dismissed in the callbacks.
     */
    Dialog progressDialog;
    FrameLayout frame;
    Button bt_attendanceSubmit;
    TextView tx_class, tx_current_date;
    RecyclerView _recycleView;
    /**
     * Format of the date the user sees; the same text is parsed back with it before every load, so
     * the two must stay in step. Locale.US keeps English month abbreviations, so parsing does not
     * depend on the device language.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    /**
     * Date format sent to the server, produced from the parsed display text.
     */
    SimpleDateFormat webFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    ATAdapter adapter;
    /**
     * Index into FragHome.classList of the chosen class, or -1 while none is chosen; onDateSet
     * reloads only when it is above -1.
     */
    int selectClass = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hides whatever item sits at index 1 of the menu, so this depends on the order in which
        // items were added.
        menu.getItem(1).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.attendence_teacher, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    void initComponents(View view) {
        frame = view.findViewById(R.id.frame_attendence);
        tx_current_date = view.findViewById(R.id.tx_date);
        bt_attendanceSubmit = view.findViewById(R.id.bt_attendanceSubmit);
        tx_class = view.findViewById(R.id.tx_class);
        _recycleView = view.findViewById(R.id.rv_attendance);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(linearLayoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        // The list starts empty. The school id comes from the saved profile: requireNonNull throws
        // if there is no "school" entry, and parseInt throws if it is not a whole number.
        adapter = new ATAdapter(getActivity(), new ArrayList<>(), Integer.parseInt(Objects.requireNonNull(InfoPreference.getProfileDetails(requireContext()).get("school"))));
        _recycleView.setAdapter(adapter);
        final Calendar currentCalendar = Calendar.getInstance();
        // The date starts at today; the submit button's visibility is only changed in onDateSet,
        // so until then it comes from the layout.
        tx_current_date.setText(simpleDateFormat.format(currentCalendar.getTime()));

        // The picker opens on today and keeps that start date; this fragment is its listener, so a
        // chosen date arrives in onDateSet.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), this,
                currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
        tx_current_date.setOnClickListener(view1 -> datePickerDialog.show());

        bt_attendanceSubmit.setOnClickListener(view1 -> {
            new AlertDialog.Builder(ATFragment.this.requireContext())
                    .setTitle("Message").setMessage("Are You Sure ?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        dialog.dismiss();                        //update student status here
                        Gson gson = new Gson();
                        try {
                            // The students are serialised by Gson and re-parsed as a JSONArray for
                            // the request; if that text is not a JSON array, the JSONException is
                            // only logged and nothing is sent.
                            JSONArray array = new JSONArray(gson.toJson(adapter.getAllStudent()));
                            fn_manualAttendance(array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .create().show();
        });
        tx_class.setOnClickListener(v -> fn_show_class());
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // On submit the query listener returns true, so SearchView treats the query as handled; on
        // text change it returns false and leaves the default handling in place.
        inflater.inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) requireContext().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_menu).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    void fn_show_class() {
        // Labels are built as "className - sectionName" in classList order, so the position the
        // dialog returns indexes classList directly.
        int size = FragHome.classList.size();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Choose a class");
        final ArrayList<String> classes = new ArrayList<>();
        for (TeacherClass teacherClass : FragHome.classList) {
            classes.add(teacherClass.getClassName().concat(" - ").concat(teacherClass.getSectionName()));
        }
        builder.setItems(classes.toArray(new String[size]), (dialog, position) -> {
            // Stored before loading so that a later date change reloads the same class.
            selectClass = position;
            tx_class.setText(classes.get(position));
            try {
                // A ParseException from reading back the date text is only logged, and then no
                // request is made.
                fn_getAllStudents(position);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create().show();

    }

    /**
     * position must be a valid index into FragHome.classList, and its class and section ids must
     * parse as ints. The date text is parsed with the display pattern dd-MMM-yyyy and formatted
     * again as yyyy-MM-dd for the server.
     */
    void fn_getAllStudents(int position) throws ParseException {
        progressDialog.show();
        Call<List<AStudentModel>> responseCall = ApiConnector.getClient().create(ApiInterfaces.class)
                ._allStudents(InfoPreference.authToken(requireContext()).toString(),
                        Integer.parseInt(FragHome.classList.get(position).getIdClass()),
                        Integer.parseInt(FragHome.classList.get(position).getIdSection()),
                        webFormat.format(simpleDateFormat.parse(tx_current_date.getText().toString())));
        responseCall.enqueue(new Callback<List<AStudentModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<AStudentModel>> call, @NonNull Response<List<AStudentModel>> response) {
                // A reply can arrive after the fragment has been detached; returning early avoids
                // requireContext and getString, which would throw then.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a 200 reply replaces the adapter; any other reply leaves the earlier list
                // in place.
                if (response.isSuccessful() && response.code() == 200) {
                    final List<AStudentModel> studentList = response.body();
                    // If the body is null here, size() throws. An empty list shows a message and
                    // empties the list, so no earlier class's students stay to be submitted.
                    if (response.body().size() == 0) {
                        Snackbar.make(frame, "No students available in this class", Snackbar.LENGTH_SHORT).show();
                        adapter = new ATAdapter(getActivity(), studentList, Integer.parseInt(Objects.requireNonNull(InfoPreference.getProfileDetails(requireContext()).get("school"))));
                        _recycleView.setAdapter(adapter);
                    } else {
                        // String.compareTo is case-sensitive, so uppercase sorts before lowercase:
                        // "Zed" comes before "amy".
                        Collections.sort(studentList, new Comparator<AStudentModel>() {
                            @Override
                            public int compare(AStudentModel first, AStudentModel second) {
                                return first.getFirstName().compareTo(second.getFirstName());
                            }
                        });
                        // Without a school entry the new list is dropped and the previous adapter
                        // stays on screen.
                        if (InfoPreference.getProfileDetails(requireContext()).get("school") == null) {
                            return;
                        }
                        // A fresh adapter per load means submit reads only the students of the
                        // current class and date.
                        adapter = new ATAdapter(getActivity(), studentList, Integer.parseInt(Objects.requireNonNull(InfoPreference.getProfileDetails(requireContext()).get("school"))));
                        _recycleView.setAdapter(adapter);
                    }
                }
                // Only 500 and 404 get a message here; other failure codes end silently.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(frame, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AStudentModel>> call,
                                  @NonNull Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(frame, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the attendance array with the saved auth token. Only a 200 reply whose success field
     * is exactly "SUCCESS" counts as saved.
     */
    void fn_manualAttendance(JSONArray attendance) {
        progressDialog.show();
        Call<THomeworkModel> responseCall = ApiConnector.getClient().create(ApiInterfaces.class)
                .addManualAttendance(InfoPreference.authToken(requireContext()).toString(), attendance);
        responseCall.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(@NonNull Call<THomeworkModel> call, @NonNull Response<THomeworkModel> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    // requireNonNull throws if a 200 reply has no body.
                    if (Objects.requireNonNull(response.body()).getSuccess().equals("SUCCESS")) {
                        Snackbar.make(frame, "Attendance Updated Successfully", Snackbar.LENGTH_SHORT).show();
                        // Navigates back 2 s after success, unless the user has left this screen
                        // by then.
                        new Handler().postDelayed(() -> {
                            if (getActivity() != null && isAdded()) {
                                getActivity().onBackPressed();
                            }
                        }, 2000);
                    } else {
                        // Any other success value is treated as not saved, and the user stays on
                        // this screen.
                        Snackbar.make(frame, "Attendance not submitted try again or contact administrator", Snackbar.LENGTH_LONG).show();
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(frame, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<THomeworkModel> call, @NonNull Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(frame, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // Only the date fields are replaced, so the current time of day stays; that does not
        // matter because the display format drops the time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        tx_current_date.setText(simpleDateFormat.format(calendar.getTime()));
        // Compares the formatted strings, so any time on the current calendar day counts as today.
        // Submit is offered only for today, and INVISIBLE keeps the button's space in the layout.
        if (simpleDateFormat.format(Calendar.getInstance().getTime()).equals(tx_current_date.getText().toString()))
            bt_attendanceSubmit.setVisibility(View.VISIBLE);
        else
            bt_attendanceSubmit.setVisibility(View.INVISIBLE);
        try {
            if (selectClass > -1)
                fn_getAllStudents(selectClass);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain value holder that pairs an ecNo string with a one-character status, each with a
     * getter and setter.
     */
    public static class StudentATObject {
        private String ecNo;
        private char studentStatus;

        public StudentATObject(String ecNo, char studentStatus) {
            this.ecNo = ecNo;
            this.studentStatus = studentStatus;
        }

        public String getEcNo() {
            return ecNo;
        }

        public void setEcNo(String ecNo) {
            this.ecNo = ecNo;
        }

        public char getStudentStatus() {
            return studentStatus;
        }

        public void setStudentStatus(char studentStatus) {
            this.studentStatus = studentStatus;
        }
    }
}
