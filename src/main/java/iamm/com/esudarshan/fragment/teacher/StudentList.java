/*
 * Shows the students for the exam in the static idExam a page at a time, and lets the teacher open
 * one student's saved responses and save the review. Rows accumulate in studentList: limit is the
 * offset sent with each page request, isMore decides whether reaching the end of the list asks for
 * another page, and a swipe refresh resets all three. A tap in the adapter reaches
 * onClickSelected, which puts a ReviewAdapter into the same RecyclerView and turns the floating
 * button into a save button. saveReview posts the edited responses and shows a done dialog or an
 * error dialog depending on the status code.
 */
package iamm.com.esudarshan.fragment.teacher;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.ATAdapter;
import iamm.com.esudarshan.adapters.ReviewAdapter;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.AStudentModel;
import iamm.com.esudarshan.url.teacher.ReviewModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentList extends Fragment implements ActionsListener {

    /**
     * Static, so it is shared by every instance; it must be set before this screen's view is
     * created, because the first load reads it.
     */
    public static String idExam;
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    ATAdapter studentAdapter;
    private RecyclerView _recycleView;
    /**
     * Offset sent with each page request, equal to the number of rows already shown; it is 0 for
     * the first page.
     */
    private int limit = 0;
    private FloatingActionButton save;
    /**
     * Whether another page may exist; set from each page's size and cleared once a load is started
     * from scrolling.
     */
    private boolean isMore = true;
    /**
     * Kept in the fragment rather than the view, so a recreated view is rebuilt from the rows
     * already loaded.
     */
    List<AStudentModel> studentList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Removes every menu item while this screen is shown.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup containers, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_communication, containers, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _recycleView = view.findViewById(R.id.recycleView);
        save = view.findViewById(R.id.fab_add);
        LinearLayoutManager learnManagers = new LinearLayoutManager(requireContext());
        _recycleView.setLayoutManager(learnManagers);
        studentAdapter = new ATAdapter(getActivity(), studentList, -10);
        _recycleView.setAdapter(studentAdapter);
        // Registers this fragment so that taps in the adapter reach onClickSelected.
        studentAdapter.addListener(this);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // getChildAt(0) is the first attached child. Refresh is allowed only when its top
                // is at or below the list's top edge: a top of -40 disables it and 0 enables it,
                // so pulling down refreshes only when scrolled to the start.
                int scrollYPos = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    scrollYPos = recyclerView.getChildAt(0).getTop();
                }
                swipeRefreshLayout.setEnabled(recyclerView == null || scrollYPos >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (studentAdapter == null)
                    return;
                // Matches when the last row is visible; with an empty adapter both sides are -1,
                // so it matches then too. With 20 rows shown, limit becomes 20 and a page is
                // requested only if isMore, and isMore is then cleared so further scroll events do
                // not repeat the request before the reply sets it again.
                if (learnManagers.findLastVisibleItemPosition() == studentAdapter.getItemCount() - 1) {
                    limit = studentAdapter.getItemCount();
                    if (isMore)
                        fn_getStudent();
                    isMore = false;
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh starts over: offset 0, no rows, and a new adapter that needs the listener
            // registered again. The pull spinner is stopped at once because the progress dialog
            // shows the load.
            limit = 0;
            studentList.clear();
            studentAdapter = new ATAdapter(getActivity(), studentList, -10);
            _recycleView.setAdapter(studentAdapter);
            studentAdapter.addListener(this);
            swipeRefreshLayout.setRefreshing(false);
            fn_getStudent();
        });
        // Fetches only when nothing has been loaded, so returning to this screen keeps earlier
        // pages.
        if (studentList.size() == 0)
            fn_getStudent();
    }

    private void fn_getStudent() {
        progressDialog.show();
        final Call<List<AStudentModel>> studentsCall = ApiConnector.getClient().create(ApiInterfaces.class)
                ._responseTeacher(InfoPreference.authToken(requireContext()).toString(), idExam, limit);
        studentsCall.enqueue(new Callback<List<AStudentModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<AStudentModel>> call, @NonNull Response<List<AStudentModel>> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    // The page just received is added to the field, which holds every row loaded
                    // so far; the adapter gets it through addData, a recreated view is rebuilt
                    // from it, and a refresh clears it.
                    final List<AStudentModel> page = response.body();
                    if (page != null) {
                        // A page of 20 or more rows may have a successor; a page of 7 ends paging.
                        isMore = page.size() >= 20;
                        // An empty first page leaves this screen: it navigates up and then opens
                        // nav_data.
                        if (limit == 0 && page.isEmpty()) {
                            NavHostFragment.findNavController(StudentList.this).navigateUp();
                            NavHostFragment.findNavController(StudentList.this).navigate(R.id.nav_data);
                        } else {
                            studentList.addAll(page);
                            // addData receives the whole accumulated list, not just the new page.
                            studentAdapter.addData(studentList);
                            save.setVisibility(View.GONE);
                        }
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AStudentModel>> call, @NonNull Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces the student list on screen with this student's saved responses. The student adapter
     * stays in its field, and a swipe refresh puts it back.
     */
    private void fn_getStudentResponse(String stuCode) {
        progressDialog.show();
        final Call<List<ReviewModel>> reviewCall = ApiConnector.getClient().create(ApiInterfaces.class)
                ._studentResponse(InfoPreference.authToken(requireContext()).toString(), idExam, stuCode);
        reviewCall.enqueue(new Callback<List<ReviewModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<ReviewModel>> call, @NonNull Response<List<ReviewModel>> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    final List<ReviewModel> list = response.body();
                    if (list != null) {
                        // Cleared so that scrolling the review list, which still checks
                        // studentAdapter's count, does not request more students.
                        isMore = false;
                        if (limit == 0 && list.isEmpty()) {
                            Toast.makeText(requireContext(), "No response saved", Toast.LENGTH_SHORT).show();
                        } else {
                            final ReviewAdapter reviewAdapter = new ReviewAdapter(requireContext(), list);
                            _recycleView.setAdapter(reviewAdapter);
                            save.setVisibility(View.VISIBLE);
                            save.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                            save.setColorFilter(R.color.grey_black, PorterDuff.Mode.SRC_IN);
                            // The button now saves whatever the review adapter holds at the moment
                            // it is tapped.
                            save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    saveReview(reviewAdapter.getData());
                                }
                            });
                        }
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<ReviewModel>> call, @NonNull Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the edited responses. A 200 reply with success "SUCCESS" shows the done dialog, and
     * 422, 500 and 404 each show an error dialog; other codes show nothing.
     */
    void saveReview(List<ReviewModel> list) {
        progressDialog.show();
        Call<THomeworkModel> responseCall = ApiConnector.getClient().create(ApiInterfaces.class)
                ._saveResponse(InfoPreference.authToken(requireContext()).toString(), list);
        responseCall.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(@NonNull Call<THomeworkModel> call, @NonNull Response<THomeworkModel> response) {
                // showMessage and showErrorDialog use requireContext, so a response that arrives
                // after the user left this screen is dropped.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        showMessage();
                    }
                }

                if (response.code() == 422) {
                    final Gson gson = new Gson();
                    try {
                        // A 422 body is read as a THomeworkModel so its message can be shown; if
                        // reading it fails, a fixed message is shown instead.
                        final THomeworkModel errModel = gson.fromJson(response.errorBody().string(), THomeworkModel.class);
                        showErrorDialog(errModel.getMessage());
                    } catch (IOException er) {
                        showErrorDialog("The given data was invalid.");
                    }
                }


                if (response.code() == 500 || response.code() == 404) {
                    showErrorDialog(getString(R.string.error_no_data));
                }
            }

            @Override
            public void onFailure(@NonNull Call<THomeworkModel> call, @NonNull Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // The failure's own message is shown, and "timeout" is reworded in
                // showErrorDialog.
                showErrorDialog(t.getMessage());
            }
        });
    }

    void showErrorDialog(String msg) {
        // Only the exact text "timeout" is replaced; every other message is shown unchanged.
        if ("timeout".equals(msg))
            msg = "Either your internet connection is slow or request size to to large for the server";
        new AlertDialog.Builder(requireContext())
                .setTitle("Message").setMessage(msg)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Only shows the done dialog; the user stays on the review list.
     */
    void showMessage() {
        final Dialog dialogLoading = CodeUtils.initDoneDialog(requireContext(),
                "Review saved and published successfully");
        dialogLoading.show();
    }

    /**
     * Left empty, as are editSelected and deleteSelected; among the listener methods here, only
     * onClickSelected acts.
     */
    @Override
    public void galleryFolder(String imageFolder, String timeStamp, int homeworkId) {

    }

    @Override
    public void editSelected(int position, String ecNo) {
    }

    /**
     * The id passed by the adapter is the student code used to fetch that student's responses.
     */
    @Override
    public void onClickSelected(int position, String stuId) {
        fn_getStudentResponse(stuId);
    }

    @Override
    public void deleteSelected(int position, String ecNo) {
    }
}
