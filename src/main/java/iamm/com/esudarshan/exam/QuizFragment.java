/*
 * Lists exams fetched from the server and, on a tap, either hands a teacher on to the response
 * screen or shows a student a countdown to the exam start. fn_getExams asks for the next page and
 * passes limit, and the adapter appends each page it gets back. The scroll listener, the refresh
 * listener and the response callback share limit, isMore, examList and adapter. When the countdown
 * ends, the dialog works out from the exam date and duration whether to offer the Mcq activity or
 * the result screen.
 */
package iamm.com.esudarshan.exam;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.QuizListAdapter;
import iamm.com.esudarshan.fragment.teacher.StudentList;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ExamListModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizFragment extends Fragment implements ActionsListener {
    Dialog progressDialog;
    private RecyclerView _recycleView;
    SwipeRefreshLayout swipeRefreshLayout;
    QuizListAdapter adapter;
    TextView timer;
    /**
     * Sent with each request; reset to 0 on refresh, and set to the adapter's row count when the
     * last row scrolls into view.
     */
    private int limit = 0;
    /**
     * Allows one more page request; the response sets it true only when a page held 20 or more
     * rows.
     */
    private boolean isMore = true;
    /**
     * Parses the exam date strings in both showTimeDialog and the countdown's onFinish; the fixed
     * US locale keeps the digits parsing the same on any device language.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    List<ExamListModel> examList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Emptying the menu here keeps every options item off the toolbar while this screen is
        // shown.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        _recycleView = view.findViewById(R.id.recycleView);
        final LinearLayoutManager learnManagers = new LinearLayoutManager(requireContext());
        _recycleView.setLayoutManager(learnManagers);
        adapter = new QuizListAdapter(getActivity(), examList, this);
        _recycleView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // With no child views the offset counts as 0, so refresh stays on for an empty
                // list; a negative top means the first row is partly scrolled away.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter != null) {
                    // True once the last adapter row is visible; this can fire on many scroll
                    // events in a row, so isMore guards the request.
                    if (learnManagers.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        // For example, with 20 rows shown the next request is sent with limit 20.
                        limit = adapter.getItemCount();
                        if (isMore) {
                            fn_getExams();
                            //  You have reached end of list, load more data.
                        }
                        // Cleared at once, so further scroll events at the bottom do not send
                        // duplicate requests before the response arrives.
                        isMore = false;
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new adapter is built around the cleared list so the old rows vanish before the
                // first page is loaded again from limit 0.
                limit = 0;
                examList.clear();
                adapter = new QuizListAdapter(getActivity(), examList, QuizFragment.this);
                _recycleView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
                fn_getExams();
            }
        });
        // Loads only when the list is empty, so a view rebuilt after back navigation reuses the
        // rows already held in examList.
        if (examList.size() == 0)
            fn_getExams();
        return view;
    }

    @Override
    public void galleryFolder(String urlPath, String driveId, int pos) {

    }


    @Override
    public void onClickSelected(int position, String drive) {
        try {
            // Teachers and students share this list; the flag picks the tap behaviour.
            if (InfoPreference.teacherFlag(requireContext())) {
                // The target screen reads the exam id from this static field, so it must be set
                // before navigating.
                StudentList.idExam = adapter.getExamItem(position).getIdExam();
                NavHostFragment.findNavController(this).navigate(R.id.action_nav_exam_to_nav_response);
            } else
                showTimeDialog(adapter.getExamItem(position));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    CountDownTimer examStart;

    /**
     * Throws ParseException if the exam date does not match yyyy-MM-dd HH:mm:ss; onClickSelected
     * catches it, and then no dialog is shown.
     */
    private void showTimeDialog(final ExamListModel exam) throws ParseException {

        final Dialog dialog = new Dialog(requireContext(), R.style.AppTheme_NoTransActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_timer);
        timer = dialog.findViewById(R.id.tx_timer);
        TextView examName = dialog.findViewById(R.id.tx_exam_name);
        Button result = dialog.findViewById(R.id.bt_result);
        Button startButton = dialog.findViewById(R.id.bt_exam);
        examName.setText(exam.getExamName().toUpperCase());

        long currentTime = Calendar.getInstance().getTimeInMillis();
        long futureTime = dateFormat.parse(exam.getExamDate()).getTime();

        // Time left until the exam starts; it is zero or negative if the start is already past,
        // and then the timer finishes at once without ticking.
        long milliseconds = futureTime - currentTime;

        examStart = new CountDownTimer(milliseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3,723,000 ms left gives hours 1, minutes 62 % 60 = 2 and seconds 3723 %
                // 60 = 3, shown as 01, 02, 03; hours are not wrapped, so 30 hours shows as 30.
                long secondsLeft = (millisUntilFinished / 1000) % 60;
                long minutesLeft = (millisUntilFinished / 60000) % 60;
                long hoursLeft = (millisUntilFinished) / 3600000;
                // Once the fragment is detached, getString would fail, so the timer cancels itself
                // instead.
                if (isAdded())
                    timer.setText(getString(R.string.time_placeholder, String.format("%02d", hoursLeft), String.format("%02d", minutesLeft), String.format("%02d", secondsLeft)));
                else
                    examStart.cancel();
            }

            public void onFinish() {
                if (isAdded()) {
                    long examTime;
                    // The end time is measured from the moment the countdown finishes, not from
                    // when the dialog opened.
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    Calendar examEnd = Calendar.getInstance();
                    try {
                        examEnd.setTime(dateFormat.parse(exam.getExamDate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.d("time", examEnd.getTime().toString());
                    // examTime is a duration in "H:MM" form added to the start; for example a
                    // 10:00:00 start with "01:30" ends at 11:30.
                    examEnd.add(Calendar.HOUR_OF_DAY, Integer.parseInt(exam.getExamTime().split(":")[0]));
                    examEnd.add(Calendar.MINUTE, Integer.parseInt(exam.getExamTime().split(":")[1]));
                    Log.d("time", examEnd.getTime().toString());
                    examTime = examEnd.getTimeInMillis() - currentTime;
                    timer.setText("Start Exam");

                    // A positive value means the exam is still running, so it can be started;
                    // otherwise it is over and only the result is offered.
                    if (examTime > 0) {
                        result.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.VISIBLE);
                        // Both the button and the timer text launch Mcq with the same four extras.
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(requireContext(), Mcq.class);
                                intent.putExtra("id", exam.getIdExam());
                                intent.putExtra("name", exam.getExamName());
                                intent.putExtra("time", exam.getExamTime());
                                intent.putExtra("date", exam.getExamDate());
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        timer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(requireContext(), Mcq.class);
                                intent.putExtra("id", exam.getIdExam());
                                intent.putExtra("name", exam.getExamName());
                                intent.putExtra("time", exam.getExamTime());
                                intent.putExtra("date", exam.getExamDate());
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(requireContext(), "Exam has now ended", Toast.LENGTH_SHORT).show();
                            }
                        });
                        timer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(requireContext(), "Exam has now ended", Toast.LENGTH_SHORT).show();
                            }
                        });

                        result.setVisibility(View.VISIBLE);
                        result.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // ResultFragment reads these static fields when it loads, so they
                                // are set before navigating.
                                ResultFragment.examId = exam.getIdExam();
                                ResultFragment.examName = exam.getExamName();
                                NavHostFragment.findNavController(QuizFragment.this).navigate(R.id.action_nav_exam_to_nav_exam_result);
                            }
                        });
                    }


                } else
                    examStart.cancel();
            }
        };
        examStart.start();
        // Cancels the countdown when the dialog closes, so its callbacks stop touching the
        // dialog's views.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                examStart.cancel();
            }
        });
        dialog.show();
    }


    @Override
    public void editSelected(int position, String drive) {

    }

    @Override
    public void deleteSelected(int position, String drive) {

    }


    /**
     * Shows the progress dialog and calls the student or the teacher endpoint; only the student
     * call sends the profile id.
     */
    private void fn_getExams() {
        progressDialog.show();
        Call<List<ExamListModel>> call;
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        if (!InfoPreference.teacherFlag(requireContext())) {
            call = apiInterfaces._quiz(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), limit);
        } else {
            call = apiInterfaces._quizTeacher(InfoPreference.authToken(requireContext()).toString(), limit);
        }
        call.enqueue(new Callback<List<ExamListModel>>() {
            @Override
            public void onResponse(Call<List<ExamListModel>> call, Response<List<ExamListModel>> response) {
                // The callback can arrive after the fragment has left its activity; both checks
                // skip the UI work then.
                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.isSuccessful() && response.code() == 200) {
                            // Holds this page until addMoreData appends it, then the adapter's
                            // whole list, so a recreated view shows every loaded row.
                            examList = response.body();
                            if (examList != null) {
                                // Twenty rows is the page size checked here: a shorter page means
                                // the list has ended.
                                isMore = examList.size() >= 20;
                                // An empty first page for a student leaves this screen and opens
                                // the nav_data destination instead; teachers still see the empty
                                // list.
                                if (limit == 0 && examList.isEmpty() && !InfoPreference.teacherFlag(requireContext())) {
                                    NavHostFragment.findNavController(QuizFragment.this).navigateUp();
                                    NavHostFragment.findNavController(QuizFragment.this).navigate(R.id.nav_data);
                                } else {
                                    adapter.addMoreData(examList);
                                    examList = adapter.getData();
                                }
                            }
                        }
                        // Checked apart from the success branch, so these codes show the no-data
                        // snackbar and leave the list as it was.
                        if (response.code() == 500 || response.code() == 404)
                            Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ExamListModel>> call, Throwable t) {
                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Network or conversion failures show a server error message; isMore is
                        // not changed here.
                        Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

}
