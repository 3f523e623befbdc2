/*
 * Shows a paged, searchable list of newsletters in a RecyclerView, fetching pages of
 * NewsLetterModel through Retrofit and appending each page to the adapter. The fields limit,
 * searchText and isMore are shared by the scroll listener, swipe refresh, search button and
 * addData. The first three set the offset and filter and then call addData, whose response decides
 * whether another page may be requested. Users with the teacher flag get a different list
 * endpoint, plus add and edit actions and a delete that waits for a confirmation dialog before its
 * server call. Tapping an item records attendance on the server and then opens the item's link.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.NewsletterAdapter;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.NewsLetterModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsLetter extends Fragment implements ActionsListener {
    MenuItem menuItem;
    RecyclerView _recycleView;
    SwipeRefreshLayout content_new_letter;
    /**
     * Gate for infinite scrolling: it is cleared as soon as a next-page request starts and set
     * again by addData's response only when that page held at least 20 items.
     */
    boolean isMore = true;
    /**
     * Search filter sent with every list request; the literal "none" means no search is active,
     * and addData checks for it to tell an empty unfiltered list from an empty search.
     */
    String searchText = "none";
    /**
     * Offset sent to the server, equal to the number of items already shown; 0 means the first
     * page, which addData also uses to detect an empty result.
     */
    int limit = 0;
    LinearLayoutManager learnManagers;
    List<NewsLetterModel> newsletterList = new ArrayList<>();
    NewsletterAdapter adapter;
    /**
     * Shared blocking dialog, shown at the start of each server call and dismissed in both of that
     * call's callbacks.
     */
    Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before the view exists, so it is ready when addData runs at the end of
        // initComponents.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Clearing on every prepare removes any items the host placed in the options menu while
        // this screen is shown.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_news_letter, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    void initComponents(View v) {
        content_new_letter = v.findViewById(R.id.content_new_letter);
        _recycleView = v.findViewById(R.id.rv_news);
        learnManagers = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        adapter = new NewsletterAdapter(getActivity(), newsletterList, this);
        _recycleView.setAdapter(adapter);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Swipe-to-refresh is enabled only when the first visible row's top is at or below
                // the list's top edge, meaning the list is scrolled fully up; an empty list counts
                // as at the top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0)
                        ? 0 : recyclerView.getChildAt(0).getTop();
                content_new_letter.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the last item is visible, the current count becomes the next offset; for
                // example, after one page of 20 items the last visible index is 19, so limit
                // becomes 20. isMore is cleared right after, so repeated scroll events during the
                // pending request do not fire it again.
                if (adapter != null && learnManagers.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    limit = adapter.getItemCount();
                    if (isMore) addData();
                    isMore = false;
                }
            }
        });
        content_new_letter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from offset 0 with a fresh adapter over the emptied list;
                // searchText is left as it is, so an active search stays applied.
                limit = 0;
                // The pull spinner is hidden at once because progressDialog covers the load.
                content_new_letter.setRefreshing(false);
                newsletterList.clear();
                adapter = new NewsletterAdapter(getActivity(), newsletterList, NewsLetter.this);
                _recycleView.setAdapter(adapter);
                addData();
            }
        });

        TextInputEditText edt_search = v.findViewById(R.id.edt_search);
        ImageButton bt_search = v.findViewById(R.id.bt_search);
        bt_search.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box is rejected, so this path can only replace searchText with typed
                // text and never set it back to "none".
                if (edt_search.getText().toString().isEmpty()) {
                    Toast.makeText(requireContext(), "Empty search is not allowed", Toast.LENGTH_SHORT).show();
                } else {
                    // A new search discards the shown items and restarts paging at offset 0 with
                    // the typed text as the filter.
                    adapter = null;
                    newsletterList.clear();
                    adapter = new NewsletterAdapter(getActivity(), newsletterList, NewsLetter.this);
                    searchText = edt_search.getText().toString();
                    _recycleView.setAdapter(adapter);
                    limit = 0;
                    addData();
                }
            }
        });

        // Only teachers get the add button; it opens the editor with "none" as the id, the same
        // path editSelected takes with a real id.
        if (InfoPreference.teacherFlag(requireContext())) {
            v.findViewById(R.id.fb_add).setVisibility(View.VISIBLE);
            v.findViewById(R.id.fb_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAdd("none");
                }
            });
        }
        // First page load, using offset 0 and the "none" filter.
        addData();
    }

    /**
     * Opens AddCom titled for newsletters; id is "none" for a new entry or the item's id for
     * editing, and the result comes back under request code 808.
     */
    void openAdd(String id) {
        Intent intent = new Intent(requireContext(), AddCom.class);
        intent.putExtra("title", getString(R.string.menu_newsletter));
        intent.putExtra("id", id);
        startActivityForResult(intent, 808);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Requests one page at the current limit and searchText and appends it to the adapter; the
     * fields are read when the call is built, so callers must set them first.
     */
    void addData() {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        // Teachers use the list endpoint that takes no profile id; everyone else also sends their
        // profile id.
        Call<List<NewsLetterModel>> result = (InfoPreference.teacherFlag(requireContext())) ? apiService._newsLetters(InfoPreference.authToken(requireContext()).toString(),
                limit, searchText) : apiService._newsLetter(InfoPreference.authToken(requireContext()).toString(),
                InfoPreference.getProfileId(requireContext()), limit, searchText);
        result.enqueue(new Callback<List<NewsLetterModel>>() {
            @Override
            public void onResponse(Call<List<NewsLetterModel>> call, Response<List<NewsLetterModel>> response) {
                // All UI work is skipped if the fragment was detached while the request was in
                // flight, since requireContext and the views would no longer be usable.
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        // The field now holds only this page's items, which are passed to the
                        // adapter below.
                        newsletterList = response.body();
                        if (newsletterList != null) {
                            // For a non-teacher, an empty first page with no search means there is
                            // nothing to show, so the screen is popped and nav_data is opened
                            // instead; an empty first page of a search only shows a message.
                            // Teachers always take the else branch and stay on the empty list.
                            if (newsletterList.size() == 0 && limit == 0 && !InfoPreference.teacherFlag(requireContext())) {
                                if (searchText.equals("none")) {
                                    NavHostFragment.findNavController(NewsLetter.this).navigateUp();
                                    NavHostFragment.findNavController(NewsLetter.this).navigate(R.id.nav_data);
                                } else {
                                    Snackbar.make(content_new_letter, "No data found", Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                // A page of 20 or more allows another load: 20 items sets isMore,
                                // so scrolling to the end loads offset 20, while 7 items ends
                                // paging.
                                isMore = newsletterList.size() >= 20;
                                adapter.addData(newsletterList);
                            }
                        }
                    }
                    // Checked apart from the success branch; error codes other than 500 and 404
                    // show no message.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(content_new_letter, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<NewsLetterModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(content_new_letter, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClickSelected(int pos, String link) {
        // A tap records attendance first, and the item's link is then opened as a URI once the
        // server replies.
        addAttendance(link);
    }

    @Override
    public void deleteSelected(int pos, String id) {
        // The delete request is sent only from the positive button; the negative button just
        // closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext()).setTitle(getString(R.string.text_alert)).setMessage(getString(R.string.text_alert_msg)).setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fn_delete(id, pos);
            }
        }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void editSelected(int pos, String id) {
        openAdd(id);
    }

    @Override
    public void galleryFolder(String name, String id, int position) {

    }

    /**
     * Records attendance for the current profile; the link opens only after a 200 response with a
     * body, once the server's message has been shown.
     */
    void addAttendance(String link) {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> result = apiService.attendanceForNewsletter(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()));
        result.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body() != null) {
                            THomeworkModel po = response.body();
                            Toast.makeText(requireContext(), po.getMessage(), Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(content_new_letter, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(content_new_letter, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes the item with this server id; row pos is removed from the adapter only when the
     * body's success field equals "SUCCESS", so pos must still point at the same row when the
     * response arrives.
     */
    void fn_delete(String id, int pos) {
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> result = apiService._deleteNewsletter(InfoPreference.authToken(requireContext()).toString(), id);
        result.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        if (response.body().getSuccess().equals("SUCCESS")) {
                            adapter.deleteData(pos);
                            Snackbar.make(content_new_letter, "Live Class Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(content_new_letter, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Snackbar.make(content_new_letter, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
