/*
 * Shows thoughts in a horizontal, one-row pager that is filled by paged server requests, with next
 * and previous buttons, and add, edit and delete actions for teachers. onViewCreated calls
 * initComponents, which wires the adapter and the scroll listener and fires the first addData.
 * addData picks the student or teacher endpoint and sends limit as the offset, then appends each
 * returned page to the adapter. When the last item comes into view, the scroll listener raises
 * limit to the adapter count and asks for the next page while isMore allows it. Deletion is
 * confirmed in deleteSelected, and fn_delete removes the row only after the server replies.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.ThoughtAdapter;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ThoughtModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed to ThoughtAdapter as its ActionsListener, so rows call back into deleteSelected and
 * editSelected; galleryFolder and onClickSelected do nothing here.
 */
public class Thoughts extends Fragment implements ActionsListener {
    RecyclerView _recycleView;
    LinearLayoutManager learnManagers;
    Button card_next, card_prev;
    ThoughtAdapter thoughtAdapter;
    /**
     * Gate for loading the next page: cleared as soon as the scroll listener starts a request, and
     * set again by addData's response to whether that page held at least 20 items.
     */
    boolean isMore = true;
    Dialog progressDialog;
    /**
     * Index that the next and previous buttons scroll to; those buttons keep it between 0 and the
     * adapter's last index, and finger swipes do not update it.
     */
    int currentPosition = 0;
    ConstraintLayout frame_thoughts;
    List<ThoughtModel> thoughtModelList = new ArrayList<>();
    /**
     * Offset sent to the server: 0 for the first request, then the adapter's item count once the
     * last item is visible, e.g. 20 after one full page.
     */
    int limit;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Created before any view exists because addData and fn_delete show it at the start of
        // every request.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Removes items added by the host activity, so this screen shows no options menu.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_thoughts, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initComponents(rootView);
    }

    void initComponents(View view) {
        card_next = view.findViewById(R.id.card_next);
        card_prev = view.findViewById(R.id.card_prev);
        frame_thoughts = view.findViewById(R.id.frame_thoughts);
        _recycleView = view.findViewById(R.id.rv_thoughts);
        // Horizontal, so thoughts sit side by side and the buttons page through them.
        learnManagers = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        // This fragment is passed as the ActionsListener, so the adapter's edit and delete taps
        // reach editSelected and deleteSelected.
        thoughtAdapter = new ThoughtAdapter(getActivity(), thoughtModelList, this);
        _recycleView.setAdapter(thoughtAdapter);

        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll step while the last item is visible; clearing isMore right
                // after the call limits this to one request until the response sets isMore again.
                // Example: with 20 items loaded, last visible index 19 equals 20 - 1, so limit
                // becomes 20.
                if (learnManagers.findLastVisibleItemPosition() == thoughtAdapter.getItemCount() - 1) {
                    limit = thoughtAdapter.getItemCount();
                    if (isMore) addData();
                    isMore = false;
                }
            }
        });

        // Only teachers get the add button; it calls openAdd with "none" where editSelected passes
        // a row's id.
        if (InfoPreference.teacherFlag(requireContext())) {
            view.findViewById(R.id.fb_add).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fb_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAdd("none");
                }
            });
        }

        // First page request, with limit still 0.
        addData();

    }

    @Override
    public void galleryFolder(String name, String id, int position) {

    }

    @Override
    public void deleteSelected(int position, String id) {
        // The delete request is sent only after the yes button; no just closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fn_delete(id, position);
                    }
                })
                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void editSelected(int position, String id) {
        // Opens the same editor as the add button, but with this row's id.
        openAdd(id);
    }

    @Override
    public void onClickSelected(int position, String id) {

    }


    /**
     * Starts AddCom with the thought menu title and the given id, using 808 as the request code.
     */
    void openAdd(String id) {
        Intent intent = new Intent(requireContext(), AddCom.class);
        intent.putExtra("title", getString(R.string.menu_thought));
        intent.putExtra("id", id);
        startActivityForResult(intent, 808);
    }

    void addData() {
        // Shown before the request and dismissed in both callbacks.
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<ThoughtModel>> call;
        // A student's request also sends the profile id; a teacher's sends only the token and the
        // offset.
        if (!InfoPreference.teacherFlag(requireContext())) {
            call = apiInterfaces._thoughts(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), limit);
        } else {
            call = apiInterfaces._thoughtsTeacher(InfoPreference.authToken(requireContext()).toString(), limit);
        }
        call.enqueue(new Callback<List<ThoughtModel>>() {
            @Override
            public void onResponse(Call<List<ThoughtModel>> call, Response<List<ThoughtModel>> response) {
                // Skips all UI work if the fragment was detached while the call was in flight,
                // because requireContext and the views cannot be used then.
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            // The field is replaced by this page only; the next bound below
                            // counts all items in the adapter.
                            thoughtModelList = response.body();
                            if (thoughtModelList != null) {
                                // A student whose first page is empty leaves this screen: it
                                // navigates up and then opens nav_data. A teacher, or a later
                                // empty page, falls through and appends nothing.
                                if (limit == 0 && thoughtModelList.size() == 0 && !InfoPreference.teacherFlag(requireContext())) {
                                    NavHostFragment.findNavController(Thoughts.this).navigateUp();
                                    NavHostFragment.findNavController(Thoughts.this).navigate(R.id.nav_data);
                                } else {
                                    // A page counts as full at 20 items, and a shorter page ends
                                    // paging; e.g. 12 items sets isMore to false.
                                    isMore = thoughtModelList.size() >= 20;
                                    // The button listeners are set again on every successful page,
                                    // and they read the adapter count at click time, so newly
                                    // appended items can be reached.
                                    card_next.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (currentPosition < (thoughtAdapter.getItemCount() - 1)) {
                                                currentPosition = currentPosition + 1;
                                                _recycleView.getLayoutManager().scrollToPosition(currentPosition);
                                            }
                                        }
                                    });

                                    card_prev.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (currentPosition > 0) {
                                                currentPosition = currentPosition - 1;
                                                _recycleView.getLayoutManager().scrollToPosition(currentPosition);
                                            }
                                        }
                                    });
                                    thoughtAdapter.addData(thoughtModelList);
                                }
                            }
                        }
                    }
                    // Checked outside the success branch because 404 and 500 are never successful
                    // responses; other error codes show no message.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(frame_thoughts, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ThoughtModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network or parsing failures show the server-error message and leave the list
                    // as it was.
                    Snackbar.make(frame_thoughts, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes on the server first and removes row pos from the adapter only when the body reports
     * "SUCCESS".
     */
    void fn_delete(String id, int pos) {
        progressDialog.show();
        Call<THomeworkModel> call;
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        call = apiInterfaces._deleteThought(InfoPreference.authToken(requireContext()).toString(), id);

        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // Returns early if the fragment is detached, so no view or dialog is touched after
                // it is gone.
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        // Any other success text leaves the row in place and shows no message.
                        if (response.body().getSuccess().equals("SUCCESS")) {
                            // Uses the position captured when delete was tapped on that row.
                            thoughtAdapter.deleteData(pos);
                            Snackbar.make(frame_thoughts, "Thoughts Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(frame_thoughts, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(frame_thoughts, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

}
