/*
 * Shows a six-day school timetable in two forms the user can switch between: a list of one
 * weekday's periods, chosen by tab, and a grid of every day against the period start times.
 * Students load their own timetable in one call. Teachers load the timetable of the first class in
 * FragHome.classList, then of any class they pick from a dialog. Each response replaces timeTable
 * and refills _totalPeriods with distinct start times. createTableView then builds the grid and,
 * as a side effect, fills weekDayList, which is only afterwards handed to a new WeekDayAdapter.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.WeekDayAdapter;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.TimeTableModel;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.url.teacher.TeacherTimeTable;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class STTFragment extends Fragment {
    /**
     * Shown while a timetable request runs; the callbacks of both requests dismiss it when the
     * fragment is still attached.
     */
    Dialog progressDialog;
    private CoordinatorLayout parent_scroll;
    RecyclerView _recycleView;
    /**
     * True while the weekday list is on screen; the floating button flips it and swaps the list
     * for the grid.
     */
    boolean isWeekDayView = true;
    /**
     * Position i stands for weekday id i+1 as timetable entries carry it, so Monday is 1 and
     * Saturday 6; tabs, grid headers and today's lookup all rely on this order, and Sunday has no
     * entry.
     */
    String[] weeksName = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Output pattern for shown times; simpleDate below is the pattern entry times are parsed with,
     * so "09:30:00" is shown as "09:30".
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
    SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss", Locale.US);
    WeekDayAdapter adapter;
    /**
     * Rows for the list view; only createTableView adds to it, so it stays empty until a grid has
     * been built.
     */
    List<SubjectTimeModel> weekDayList = new ArrayList<>();
    /**
     * Entries of the last successful load; getTableData and getTimings scan it.
     */
    List<TimeTableModel> timeTable = new ArrayList<>();
    /**
     * Distinct start times in ascending string order, one grid row each; for zero-padded
     * "HH:mm:ss" strings this is also the order of the day.
     */
    Set<String> _totalPeriods = new TreeSet<>();
     /**
      * The US locale keeps full day names in English so they can match weeksName.
      */
     SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.US);
     String dayName;
    /**
     * Zero-based tab position, 0 for Monday; adapters receive it plus one to match weekday ids.
     */
    int selectedWeek = 0;
    private HorizontalScrollView scrollView;
    private LinearLayout ln_periods;
    private TabLayout tabLayout;
    String[] romans;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance and reused by both loads.
        progressDialog = CodeUtils.initDialog(getActivity());
        // Needed so that onPrepareOptionsMenu is called, where the menu is emptied.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_timetable, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    /**
     * Finds the views, sets up the list and tabs, and wires both buttons. It then starts the first
     * load: teachers load a class timetable and cannot toggle views, while students lose the class
     * picker and load their own timetable.
     */
    void initComponents(View view) {
        parent_scroll = view.findViewById(R.id.parent_scroll);
        _recycleView = view.findViewById(R.id.rv_weekday);
        romans = getResources().getStringArray(R.array.romans);
        scrollView = view.findViewById(R.id.horizontal_scroll);
        ln_periods = view.findViewById(R.id.ln_periods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        _recycleView.setLayoutManager(layoutManager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(true);
        // Starts over the still-empty list; each load callback replaces this adapter once
        // weekDayList has been filled.
        adapter = new WeekDayAdapter(getActivity(), weekDayList,selectedWeek+1,null);
        _recycleView.setAdapter(adapter);

        tabLayout = view.findViewById(R.id.tabs);

        // One tab per weekday in array order, so a tab's position equals its index in weeksName;
        // the first tab added becomes the selected one.
        for (String week : weeksName) {
            tabLayout.addTab(tabLayout.newTab().setText(week));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 5 become weekday ids 1 to 6 for the adapter, e.g. the Wednesday
                // tab at 2 passes 3.
                selectedWeek = tab.getPosition();
                adapter.changeWeek(weekDayList, selectedWeek + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Class picker for teachers; hidden for students further down.
        view.findViewById(R.id.extended_fab).setOnClickListener(v -> fn_getClasses());

        // ln_periods holds the period labels and scrollView holds the grid; both are shown
        // together while the list is hidden, and the reverse on the next tap.
        view.findViewById(R.id.floatingActionButton).setOnClickListener(v -> {
            if (isWeekDayView) {
                _recycleView.setVisibility(View.GONE);
                ln_periods.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                isWeekDayView = false;
            } else {
                isWeekDayView = true;
                _recycleView.setVisibility(View.VISIBLE);
                ln_periods.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
            }
        });
        // INVISIBLE hides the toggle but keeps its space. With no classes there is nothing to
        // request, so the user is sent up and on to nav_data instead.
        if (InfoPreference.teacherFlag(requireContext())) {
            view.findViewById(R.id.floatingActionButton).setVisibility(View.INVISIBLE);
            if (FragHome.classList.isEmpty()) {
                NavHostFragment.findNavController(STTFragment.this).navigateUp();
                NavHostFragment.findNavController(STTFragment.this).navigate(R.id.nav_data);
            } else {
                // load the timetable of the first class only
                for (TeacherClass tc : FragHome.classList) {
                    teacherData(tc.getIdClass(), tc.getIdSection());
                    return;
                }
            }
        } else {
            // Students have no class to pick, so the picker is hidden and their own timetable is
            // loaded.
            view.findViewById(R.id.extended_fab).setVisibility(View.INVISIBLE);
            addData();
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Clearing before the default handling removes every item added earlier, so this screen
        // shows an empty options menu.
        menu.clear();
        super.onPrepareOptionsMenu(menu);

    }

    /**
     * Returns the index of day in weeksName, or 0 when it is missing, so on a Sunday the Monday
     * tab opens.
     */
    int getSelectedWeek(String day) {
        for (int i = 0; i < weeksName.length; i++) {
            if (weeksName[i].equals(day)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds a grid with one header row of day names plus one row per start time, each row holding
     * col cells. Cell (i, j) shows the entry for weekday j+1 starting at periodsTime[i-1]. Every
     * cell that has an entry also appends a SubjectTimeModel to weekDayList, so callers clear that
     * list first to avoid duplicates. For example, 6 days and 7 start times give 8 rows of 6 cells
     * and at most 42 list rows.
     */
    TableLayout createTableView(int col, int row, String[] periodsTime) {
        TableLayout tableLayout;
        try {
            // Adds one side label per grid row from the same start times; a ParseException is only
            // printed, and the grid is still built.
            createPeriods(_totalPeriods.size(),periodsTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tableLayout = new TableLayout(getActivity());
        // row + 1 because row 0 is the header.
        for (int i = 0; i < row + 1; i++) {
            TableRow tableRow = new TableRow(getActivity());
            for (int j = 0; j < col; j++) {
                TextView textView = new TextView(getActivity());
                textView.setPadding(64, 40, 64, 45);
                textView.setTextSize(18);
                textView.setTextColor(ContextCompat.getColor(requireContext(),android.R.color.white));
                // The stroke drawable is the default; the header replaces it with a plain colour,
                // and data cells tint it below.
                textView.setBackgroundResource(R.drawable.dr_white_stroke_rect);
                if (i == 0) {
                    textView.setBackgroundResource(R.color.colorPrimary);
                    textView.setText(weeksName[j].concat("\n").concat(""));
                } else {
                    // Each column takes its tint from CodeUtils.colors[j], so that array needs at
                    // least col entries; SRC_IN replaces the drawable's own colour with the tint.
                    textView.getBackground().setColorFilter(ContextCompat
                    .getColor(requireContext(), CodeUtils.colors[j]), PorterDuff.Mode.SRC_IN);
                    // j + 1 as a string is compared with the entry's weekday id; i - 1 skips the
                    // header row.
                    TimeTableModel model = getTableData(String.valueOf(j + 1),periodsTime[i-1]);
                    if (model != null) {
                        SubjectTimeModel models = new SubjectTimeModel();
                        // A lunch break with no subject shows its period name. Any other entry
                        // shows the subject and the teacher's first name, or blank lines when it
                        // has no subject.
                        if (model.getSubjectName() == null && model.getIsLunchBreak().equals("Y")) {
                            models.setSubject(model.getPeriodName());
                            textView.setText(model.getPeriodName().concat("\n"));
                        } else {
                            models.setSubject(model.getSubjectName());
                            if (model.getSubjectName() != null) {
                                textView.setText(model.getSubjectName().concat("\n").concat(model.getFirstName() != null ? model.getFirstName() : ""));
                            } else {
                                textView.setText(" ".concat("\n").concat(" "));
                            }
                        }

                        models.setTimeFrom(model.getFromTime());
                        models.setTimeTo(model.getToTime());
                        models.setTeacherName(model.getFirstName());
                        // The weekday id is stored as a number for the adapter; a non-numeric id
                        // makes parseInt throw NumberFormatException.
                        models.setWeek(Integer.parseInt(model.getIdWeekday()));
                        weekDayList.add(models);
                    } else {
                        textView.setText(" ".concat("\n").concat(" "));
                    }
                }
                final TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                // A 1-pixel margin on each side leaves a thin line between cells.
                params.setMargins(1, 1, 1, 1);
                textView.setLayoutParams(params);
                tableRow.addView(textView);
            }
            tableLayout.addView(tableRow);
        }
        return tableLayout;
    }

    /**
     * Adds numOfPeriods + 1 labels to ln_periods: first an empty one for the header row, then one
     * per start time with text from getTimings. It only adds views, so a caller that rebuilds must
     * empty ln_periods first.
     */
    void createPeriods(int numOfPeriods,String[] periodsTime) throws ParseException {

        for (int j = 0; j < numOfPeriods+1; j++) {
            TextView textView = new TextView(getActivity());
            if(j == 0) {
                textView.setPadding(40, 64, 40, 64);
            } else {
                textView.setPadding(40, 40, 40, 45);
            }
            textView.setTextSize(18);
            textView.setBackgroundResource(R.drawable.dr_grey_stroke_rect);
            textView.setGravity(Gravity.CENTER);
            if(j > 0)
                textView.setText(getTimings(periodsTime[j-1]));
            else {
                textView.setText("");
            }
            ln_periods.addView(textView);
        }
    }

    /**
     * Returns the first entry whose weekday id equals week and whose start time equals timeFrom,
     * or null. The outer check skips entries with no weekday id. Each cell scans the whole list,
     * so a grid costs cells times entries comparisons.
     */
    TimeTableModel getTableData(String week,String timeFrom) {
        for (TimeTableModel model : timeTable) {
            if(model.getIdWeekday() != null) {
                if (model.getIdWeekday().equals(week) && model.getFromTime().equals(timeFrom)) {
                    return model;
                } else if(model.getFromTime().equals(timeFrom) && model.getIdWeekday() == null) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Uses the first entry with this start time. It returns, for example, "Period 1\n09:30 -
     * 10:15" for "09:30:00" to "10:15:00". It returns an empty string when nothing matches and
     * throws ParseException when a time does not fit HH:mm:ss.
     */
    String getTimings(String fromTime) throws ParseException {
        for (TimeTableModel model : timeTable) {
            if (model.getFromTime().equals(fromTime)) {
                return model.getPeriodName().concat("\n").concat(simpleDateFormat.format(simpleDate.parse(model.getFromTime())))
                        .concat(" - ").concat(simpleDateFormat.format(simpleDate.parse(model.getToTime())));
            }
        }
        return "";
    }

    /**
     * Loads the student's own timetable with the stored token and profile id. Today's weekday is
     * found first so that both the adapter and the tab start on it.
     */
    void addData() {
        Date date = new Date();
        dayName = dayNameFormat.format(date);
        selectedWeek = getSelectedWeek(dayName);

        progressDialog.show();
        ApiConnector.getClient().create(ApiInterfaces.class)._timeTable(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext())).enqueue(new Callback<List<TimeTableModel>>() {
            @Override
            public void onResponse(Call<List<TimeTableModel>> call, Response<List<TimeTableModel>> response) {
                // The response can arrive after the fragment has left the screen; returning early
                // avoids touching views and resources it no longer has.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response.isSuccessful() && response.code() == 200) {
                    // An empty timetable leaves this screen for nav_data.
                    if (response.body().size() == 0) {
                        NavHostFragment.findNavController(STTFragment.this).navigateUp();
                        NavHostFragment.findNavController(STTFragment.this).navigate(R.id.nav_data);
                    } else {
                        // The response list becomes the source for getTableData and getTimings;
                        // its start times then define the grid rows.
                        timeTable = response.body();
                        for(TimeTableModel model:timeTable)
                            _totalPeriods.add(model.getFromTime());

                        // The adapter is created again after the table is built because
                        // createTableView is what fills weekDayList; the entries of an earlier
                        // load (a view shown again from the back stack) are cleared first.
                        weekDayList.clear();
                        // Each of the weeksName.length columns is one weekday, and the rows follow
                        // the sorted start times.
                        scrollView.addView(createTableView(weeksName.length, _totalPeriods.size(),_totalPeriods.toArray(new String[_totalPeriods.size()])));
                        adapter = new WeekDayAdapter(getActivity(), weekDayList,selectedWeek+1,null);
                        _recycleView.setAdapter(adapter);
                        // The list shows today's periods: today's tab is the selected one.
                        tabLayout.getTabAt(selectedWeek).select();
                    }

                }

                // A 200 is handled above, so this runs only for failed responses; only 500 and 404
                // show a message, and other failing codes show nothing.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(parent_scroll, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }



            }

            @Override
            public void onFailure(Call<List<TimeTableModel>> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Network errors and unreadable responses both end here with the server error
                // message.
                Snackbar.make(parent_scroll, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Labels each class as "class - section" in FragHome.classList order, so the tapped index
     * picks the same class for teacherData.
     */
    void fn_getClasses(){
        List<String> clsList = new ArrayList<>();
        for (TeacherClass tc : FragHome.classList) {
            clsList.add(tc.getClassName().concat(" - ").concat(tc.getSectionName()));
        }
        AlertDialog.Builder classBuilder = new AlertDialog.Builder(requireContext());
        classBuilder.setTitle("Continue with class");
        classBuilder.setItems(clsList.toArray(new String[clsList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                teacherData(FragHome.classList.get(which).getIdClass(), FragHome.classList.get(which).getIdSection());

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Subject of the first class in the last teacher response; it keeps an earlier value when a
     * later response lists no classes.
     */
    String subjectName = null;
    /**
     * Loads one class's timetable. Unlike the student load, an empty period list only shows a
     * message and keeps the grid already shown.
     */
    void teacherData(String idClass, String idSection) {
        Date date = new Date();
        dayName = dayNameFormat.format(date);
        selectedWeek = getSelectedWeek(dayName);
        progressDialog.show();
        ApiConnector.getClient().create(ApiInterfaces.class)._teacherTimeTable(InfoPreference.authToken(requireContext()).toString(),idClass,idSection).enqueue(new Callback<TeacherTimeTable>() {
            @Override
            public void onResponse(Call<TeacherTimeTable> call, Response<TeacherTimeTable> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getPeriods().size() == 0) {
                        Snackbar.make(parent_scroll, "No data found", Snackbar.LENGTH_SHORT).show();
                    } else {
                        // Drops the previous class's start times so that rows come only from this
                        // response.
                        if(_totalPeriods.size() > 0) {
                            _totalPeriods.clear();
                        }
                        timeTable = response.body().getPeriods();
                        for(TimeTableModel model:timeTable)
                            _totalPeriods.add(model.getFromTime());

                        // Grid, labels and list rows are emptied before rebuilding, because
                        // createTableView and createPeriods only add.
                        scrollView.removeAllViews();
                        ln_periods.removeAllViews();
                        weekDayList.clear();
                        scrollView.addView(createTableView(weeksName.length, _totalPeriods.size(),_totalPeriods.toArray(new String[_totalPeriods.size()])));
                        if(response.body().getClasses() != null && response.body().getClasses().size()>0) {
                            subjectName = response.body().getClasses().get(0).getSubjectName();
                        }
                        // This adapter also receives the class subject, which the student adapter
                        // gets as null.
                        adapter = new WeekDayAdapter(getActivity(), weekDayList,selectedWeek+1,subjectName);
                        _recycleView.setAdapter(adapter);
                        // If today's tab is already selected, onTabSelected may not run, but the
                        // new adapter already holds selectedWeek + 1.
                        tabLayout.getTabAt(selectedWeek).select();
                    }

                }

                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(parent_scroll, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TeacherTimeTable> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                    // Same handling as a failed student load.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(parent_scroll, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Inner class Model.
     */
    public static class SubjectTimeModel {
        /**
         * Subject of the entry, or the period name when the entry is a lunch break with no
         * subject.
         */
        String Subject;
        String teacherName,className;
        /**
         * Start and end times keep the entry's own strings, unformatted.
         */
        String timeFrom;
        String timeTo;
        /**
         * Weekday id from the entry, 1 for Monday, matched against the adapter's week.
         */
        int week;

        public String getSubject() {
            return Subject;
        }

        public void setSubject(String subject) {
            Subject = subject;
        }

        public String getTimeTo() {
            return timeTo;
        }

        /**
         * STTFragment can still call these private setters because an outer class may use a nested
         * class's private members; other classes can only read these values.
         */
        private void setTimeTo(String timeTo) {
            this.timeTo = timeTo;
        }

        public String getTimeFrom() {
            return timeFrom;
        }

        private void setTimeFrom(String timeFrom) {
            this.timeFrom = timeFrom;
        }

        public int getWeek() {
            return week;
        }

        private void setWeek(int week) {
            this.week = week;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
