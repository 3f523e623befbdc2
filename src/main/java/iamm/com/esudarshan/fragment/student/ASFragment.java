/*
 * Shows one student's attendance for a month on a calendar widget, marking each returned day green
 * for present or red for absent, and shows a count of each. Once the view exists, initComponents
 * wires the month buttons and addData sets up the calendar and loads the month shown. Each button
 * scrolls the calendar, resets the counters and reloads through getAttendance. getAttendance sends
 * the auth token, profile id and month number and passes a non-empty reply to addEvent, which
 * marks the days and writes the totals. The counters are fields that addEvent adds to, so each
 * reload must be preceded by a reset or totals would carry across months.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ATModel;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ASFragment extends Fragment {

    TextView absent, present, tx_month;
    ConstraintLayout parent;
    CompactCalendarView compactCalendarView;
    /**
     * Month number sent to the server, counted from 1: Date.getMonth gives 0 for January, so a
     * March view (2) becomes 3. The year is never sent.
     */
    int currentMonth = 0;
    /**
     * Heading text: full month name, two spaces, then the four-digit year, in the device language.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM  yyyy", Locale.getDefault());
    /**
     * Parses the server's year-month-day dates; the fixed English locale keeps parsing the same
     * whatever the device language.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Running totals that addEvent adds to; the month buttons zero them before each reload.
     */
    private int totalDays = 0, totalPresent = 0, totalAbsent = 0;
    Dialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One dialog built here serves every request: shown before each call and dismissed in its
        // callback.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.attendence_student, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    void initComponents(View view) {
        compactCalendarView = view.findViewById(R.id.compactCalendarView);
        tx_month = view.findViewById(R.id.tx_month);
        parent = view.findViewById(R.id.parent);
        tx_month = view.findViewById(R.id.tx_month);
        present = view.findViewById(R.id.tx_present_days);
        absent = view.findViewById(R.id.tx_absent_days);
        Button nextMonth = view.findViewById(R.id.bt_next_month);
        Button prevMonth = view.findViewById(R.id.bt_prev_month);
        prevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The month is read back from the calendar after scrolling, so the request matches
                // the month on screen; counters are zeroed first because addEvent only adds to
                // them.
                compactCalendarView.scrollLeft();
                totalDays = 0;
                totalPresent = 0;
                totalAbsent = 0;
                currentMonth = compactCalendarView.getFirstDayOfCurrentMonth().getMonth() + 1;
                getAttendance();
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the previous-month button, one month forward.
                compactCalendarView.scrollRight();
                totalDays = 0;
                totalPresent = 0;
                totalAbsent = 0;
                currentMonth = compactCalendarView.getFirstDayOfCurrentMonth().getMonth() + 1;
                getAttendance();
            }
        });
        addData();
    }

    void addData() {
        tx_month.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()));
        // Same 0-based to 1-based month conversion as in the buttons, here for the first load.
        currentMonth = compactCalendarView.getFirstDayOfCurrentMonth().getMonth() + 1;
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            public void onDayClick(Date date) {
                compactCalendarView.getEvents(date);
            }

            public void onMonthScroll(Date date) {
                // Keeps the heading in step with whatever month the calendar reports after a
                // scroll.
                tx_month.setText(dateFormatForMonth.format(date));
            }
        });
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        // Swiping between months is turned off, so month changes come only from the buttons, which
        // are the path that reloads attendance.
        compactCalendarView.shouldScrollMonth(false);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        getAttendance();
    }

    void getAttendance() {
        // Shown before the request; each callback dismisses it only while the fragment is still
        // attached.
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // Arguments are the auth token as text, the stored profile id and the month number 1 to
        // 12.
        Call<List<ATModel>> call = apiInterfaces._getAttendance(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), currentMonth);
        call.enqueue(new Callback<List<ATModel>>() {
            @Override
            public void onResponse(Call<List<ATModel>> call, Response<List<ATModel>> response) {
                // Replies arrive asynchronously and may land after the fragment is detached, when
                // getString and the views can no longer be used, so the reply is dropped.
                if (getActivity() == null || !isAdded()) {
                    //do nothing if called when fragment have not added to activity or activity is null
                } else {
                    //close progress
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //check response code
                    if (response.isSuccessful() && response.code() == 200) {
                        //check for empty response
                        if (response.body() != null) {
                            //check data size
                            if (response.body().size() > 0) {
                                addEvent(response.body());
                            } else {
                                // An empty list shows the current counters, zero after a button
                                // reset, and without the " days" suffix that addEvent appends.
                                absent.setText(getString(R.string.text_absent_days, String.valueOf(totalAbsent)));
                                present.setText(getString(R.string.text_present_days, String.valueOf(totalPresent)));
                            }
                        } else {
                            Snackbar.make(parent, "No data available for this month", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    //proper error message when server failed due to some issue
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(parent, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ATModel>> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    //do nothing if called when fragment have not added to activity or activity is null
                } else {
                    //close progress
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    //proper error message when server failed due to some issue
                    Snackbar.make(parent, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * Marks each returned day on the calendar and counts it by status, then writes both totals to
     * the screen.
     */
    void addEvent(List<ATModel> data) {
        //Add event to calender
        Calendar calendar = null;
        long time;
        for (ATModel atModel : data) {
            totalDays = Integer.parseInt(atModel.getWorking());
            calendar = Calendar.getInstance();
            try {
                // The parsed date has hour, minute and second cleared so the event sits at the
                // start of that day.
                calendar.setTime(simpleDateFormat.parse(atModel.getDate()));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                time = calendar.getTimeInMillis();
                // "IN" or "P" counts as present with a green mark, "A" as absent with a red mark;
                // any other status adds no mark and no count.
                if (atModel.getStatus().equals("IN") || atModel.getStatus().equals("P")) {
                    Event event = new Event(Color.parseColor("#33a532"), time);
                    totalPresent += 1;
                    compactCalendarView.addEvent(event);
                    compactCalendarView.setEventIndicatorStyle(CompactCalendarView.FILL_LARGE_INDICATOR);
                } else if (atModel.getStatus().equals("A")) {
                    Event event = new Event(Color.parseColor("#cc0605"), time);
                    compactCalendarView.addEvent(event);
                    compactCalendarView.setEventIndicatorStyle(CompactCalendarView.FILL_LARGE_INDICATOR);
                    totalAbsent += 1;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Totals for the month, with " days" appended to the formatted string.
        absent.setText(getString(R.string.text_absent_days, String.valueOf(totalAbsent)).concat(" days"));
        present.setText(getString(R.string.text_present_days, String.valueOf(totalPresent)).concat(" days"));
    }

}
