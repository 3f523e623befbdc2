/*
 * Loads one exam's result for the current profile and shows it in a list built from the response's
 * markings and results. The exam is picked through the static examId and examName, which other
 * screens set before they navigate here. fn_getResult runs once per view creation. Pull-to-refresh
 * only stops its spinner and does not reload.
 */
package iamm.com.esudarshan.exam;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.QuizResultAdapter;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ExamListModel;
import iamm.com.esudarshan.url.student.ResultModel;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a student's marks for one exam, chosen through the static examId and examName set
 * before navigation.
 */
public class ResultFragment extends Fragment {

    /**
     * Static, so it keeps the last exam chosen until another screen sets it again.
     */
    public static String examId = "0";
    public static String examName = "Exam Name";
    Dialog progressDialog;
    RecyclerView _recycleView;
    SwipeRefreshLayout swipeRefreshLayout;
    QuizResultAdapter adapter;
    List<ExamListModel> examList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Clears the menu so no toolbar items appear on this screen.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication, container, false);
        _recycleView = view.findViewById(R.id.recycleView);
        _recycleView.setLayoutManager(new LinearLayoutManager(requireContext()));
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No reload happens; the spinner is only stopped.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Refresh is allowed only when the first row's top is at or below the list edge,
                // meaning the list is scrolled to the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Runs on every view creation, so returning to this screen sends the request again.
        fn_getResult();

        return view;
    }

    void fn_getResult() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // The request is keyed by the current profile and the exam id held in examId.
        Call<ResultModel> call = apiInterfaces._quizResult(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), examId);
        call.enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response.isSuccessful() && response.code() == 200) {
                            ResultModel resultModel = response.body();
                            if (resultModel != null) {
                                examList = resultModel.getMarkings();
                                // The first load with no results published leaves the screen; once
                                // an adapter exists, the list is rebuilt even if results are null.
                                if (adapter==null && resultModel.getResults() == null) {
                                    Toast.makeText(requireContext(), "No result published yet.", Toast.LENGTH_SHORT).show();
                                    NavHostFragment.findNavController(ResultFragment.this).navigateUp();
                                } else {
                                    // A new adapter is built on each response and is given the
                                    // markings, the results and the static exam name.
                                    adapter = new QuizResultAdapter(getActivity(), examList, resultModel.getResults(), examName);
                                    _recycleView.setAdapter(adapter);
                                }
                            } else
                                Toast.makeText(requireContext(), "No result published yet.", Toast.LENGTH_SHORT).show();

                        }
                        // Handled apart from the success branch, so a 404 or 500 shows the no-data
                        // snackbar and leaves the screen open.
                        if (response.code() == 500 || response.code() == 404)
                            Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                if (getActivity() != null) {
                    if (isAdded()) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Any failed call shows the server error snackbar; the screen stays as it
                        // was.
                        Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
