/*
 * Shows a paged list of short stories fetched from the server, lets teachers add, edit and delete
 * them, and opens a story for reading. initComponents sets up the RecyclerView with a
 * StoriesAdapter over storyModelList and loads the first page only when that list is empty.
 * fn_getAll requests the page starting at limit, using a student or a teacher endpoint depending
 * on InfoPreference.teacherFlag, and appends the result to the adapter. Scrolling to the last item
 * requests the next page while isMore is set, and swipe-to-refresh restarts from offset 0 with a
 * new adapter. The adapter reports item clicks, edits and deletes back through the ActionsListener
 * callbacks.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.StoriesAdapter;
import iamm.com.esudarshan.fragment.ReadStory;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.StoryModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SSSFragment extends Fragment implements ActionsListener {

    RecyclerView _recycleView;
    SwipeRefreshLayout swipeRefreshLayout;
    Dialog progressDialog;
    /**
     * Whether another page may be requested. It is set from the last page's size in fn_getAll and
     * cleared as soon as a page load is triggered, so repeated onScrolled calls at the end of the
     * list do not send duplicate requests.
     */
    boolean isMore = true;
    /**
     * Offset passed to the stories endpoints: 0 for the first page, otherwise the number of items
     * already in the adapter.
     */
    int limit = 0;
    /**
     * After each load this points at the adapter's list, so its size tells initComponents whether
     * stories are already held.
     */
    List<StoryModel> storyModelList = new ArrayList<>();
    StoriesAdapter storiesAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Removes every menu item contributed by the activity, so this screen shows no options
        // menu entries.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_communication, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initComponents(view);

    }

    void initComponents(View view) {

        _recycleView = view.findViewById(R.id.recycleView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        final LinearLayoutManager learnManagers = new LinearLayoutManager(requireContext());
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        storiesAdapter = new StoriesAdapter(this, requireContext(), this.storyModelList);
        _recycleView.setAdapter(storiesAdapter);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A negative top on the first attached child means the list is scrolled away from
                // its start. Swipe-to-refresh is enabled only when it is not, so a downward drag
                // scrolls the list instead of refreshing.
                int topOffset = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topOffset >= 0);
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 20 items loaded, reaching position 19 sets limit to 20 and, if
                // isMore is set, fetches the page from offset 20. isMore is cleared either way and
                // is restored only by a response of at least 20 items.
                if (learnManagers.findLastVisibleItemPosition() == storiesAdapter.getItemCount() - 1) {
                    limit = storiesAdapter.getItemCount();
                    if (isMore) {
                        fn_getAll();
                    }
                    isMore = false;
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and replaces the adapter rather than reusing it. The refresh
                // spinner is hidden at once because progressDialog shows the load instead.
                limit = 0;
                storyModelList.clear();
                storiesAdapter = new StoriesAdapter(SSSFragment.this, requireContext(), storyModelList);
                _recycleView.setAdapter(storiesAdapter);
                swipeRefreshLayout.setRefreshing(false);
                fn_getAll();
            }
        });

        // Only teachers see the add button. "none" is passed as the id for a new story, while
        // editSelected passes a real story id to the same screen.
        if(InfoPreference.teacherFlag(requireContext())){
            FloatingActionButton fab = view.findViewById(R.id.fab_add);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdd("none");
                }
            });
        }

        // Call Api; when the view is rebuilt with stories already held (back from ReadStory), the
        // same list is shown again without a new request.
        if (storyModelList.size() == 0) fn_getAll();
    }

    /**
     * Opens AddCom with the short-stories title and the given id, started for a result under
     * request code 808.
     */
    void openAdd(String id){
        Intent intent = new Intent(requireContext(), AddCom.class);
        intent.putExtra("title",getString(R.string.menu_short_stories));
        intent.putExtra("id",id);
        startActivityForResult(intent,808);
    }

    void fn_getAll() {
        progressDialog.show();
        ApiInterfaces interfaceApi = ApiConnector.getClient().create(ApiInterfaces.class);

        Call<List<StoryModel>> call;
        // Students fetch by their profile id, while teachers use a separate endpoint without one;
        // both pass the auth token and the current offset.
        if(!InfoPreference.teacherFlag(requireContext())){
            call = interfaceApi._shortStories(InfoPreference.authToken(requireContext()).toString(),InfoPreference.getProfileId(requireContext()), limit);
        }else{
            call = interfaceApi._shortStoriesTeacher(InfoPreference.authToken(requireContext()).toString(), limit);
        }


        call.enqueue(new Callback<List<StoryModel>>() {
            @Override
            public void onResponse(Call<List<StoryModel>> call, Response<List<StoryModel>> response) {
                if (!isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    // The page from the response; after addData the field is pointed back at the
                    // adapter's list, which holds every story loaded so far.
                    storyModelList = response.body();
                    if (storyModelList != null) {
                        // A student whose very first page is empty is moved off this screen:
                        // navigateUp pops it, then nav_data is opened. For a teacher, or for any
                        // later empty page, isMore becomes false and nothing is appended.
                        if (storyModelList.size() == 0 && limit == 0 && !InfoPreference.teacherFlag(requireContext())) {
                            NavHostFragment.findNavController(SSSFragment.this).navigateUp();
                            NavHostFragment.findNavController(SSSFragment.this).navigate(R.id.nav_data);
                        } else {
                            // A page of 20 or more items allows another request; a shorter page
                            // ends paging until a refresh.
                            isMore = storyModelList.size() >= 20;
                            storiesAdapter.addData(storyModelList);
                            storyModelList = storiesAdapter.getData();
                        }
                    }
                }
                // Server responses 500 and 404 are reported as no data.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data),Snackbar.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<List<StoryModel>> call, Throwable t) {
                if (!isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data_server),Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the story with the given id on the server and, on SUCCESS, removes the row at pos
     * from the adapter; pos is the position captured when the delete was chosen.
     */
    void fn_delete(final int pos, String id) {
        progressDialog.show();
        ApiInterfaces interfaceApi = ApiConnector.getClient().create(ApiInterfaces.class);

        Call<THomeworkModel> call = interfaceApi._deleteStory(InfoPreference.authToken(requireContext()).toString(),
                id);

        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (!isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    THomeworkModel model = response.body();
                    if (model.getSuccess().equals("SUCCESS")) {
                        storiesAdapter.deleteData(pos);
                        Snackbar.make(swipeRefreshLayout,"Stories Deleted Successfully",Snackbar.LENGTH_SHORT).show();
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data),Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (!isAdded()) return;
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data_server),Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClickSelected(int position, String id) {

        // The chosen story is handed over through a view model scoped to the activity, so
        // ReadStory can obtain the same ReadMore instance after navigation.
        ViewModelProviders.of(requireActivity())
                .get(ReadStory.ReadMore.class)
                .addStory(storiesAdapter.getData(position));
        NavHostFragment.findNavController(this).navigate(R.id.nav_read_more);
    }

    @Override
    public void deleteSelected(final int menuPosition, final String menuItem) {
        // Asks for confirmation first; only the positive button sends the delete request.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fn_delete(menuPosition,menuItem);
                    }
                }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    @Override
    public void editSelected(int position, String id) {
        openAdd(id);
    }

    @Override
    public void galleryFolder(String name, String id, int position) {

    }
}
