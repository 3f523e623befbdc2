/*
 * Shows the library books as a two-column grid that loads one page at a time, reusing the paging
 * scheme of the circular list. A request made with the current offset appends its result to
 * LibraryAdapter. The scroll listener and pull-to-refresh share limit, isMore and bookList with
 * the request callback. Tapping a book opens PDFReader with the path the adapter supplies.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.LibraryAdapter;
import iamm.com.esudarshan.screens.PDFReader;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.LibModel;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EbookFragment extends Fragment implements AccountClickListener {
    RecyclerView _recycleView;
    Dialog progressDialog;
    LinearLayoutManager learnManagers;
    LibraryAdapter adapter;
    /**
     * Handed to each new adapter, then rebound to each page's body in onResponse.
     */
    List<LibModel> bookList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Gates the next page request. It is cleared by the scroll listener and set again only by a
     * successful page, so a failed or non-200 reply leaves it as the listener left it.
     */
    boolean isMore = true;
    int limit = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One dialog is created from the activity and reused for every request.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_communication, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }

    void initComponents(View v) {
        _recycleView = v.findViewById(R.id.recycleView);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        // GridLayoutManager extends LinearLayoutManager, so it fits the field and still reports
        // the last visible position.
        learnManagers = new GridLayoutManager(getActivity(), 2);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        adapter = new LibraryAdapter(getActivity(), bookList, this);
        _recycleView.setAdapter(adapter);

        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // In the two-column grid, 20 books mean the last visible index 19 matches 20 - 1,
                // which sets limit to 20 for the next page.
                if (learnManagers.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    limit = adapter.getItemCount();
                    if (isMore)
                        fn_getBooks();
                    isMore = false;
                }

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the offset and starts a new adapter over the emptied list before
                // requesting the first page again.
                limit = 0;
                bookList.clear();
                swipeRefreshLayout.setRefreshing(false);
                adapter = new LibraryAdapter(getActivity(), bookList, EbookFragment.this);
                _recycleView.setAdapter(adapter);
                fn_getBooks();
            }
        });
        fn_getBooks();
    }

    @Override
    public void menuSelected(String path) {
        // PDFReader is given the adapter's path as "url" and a fixed title.
        Intent intent = new Intent(getActivity(), PDFReader.class);
        intent.putExtra("url", path);
        intent.putExtra("title", "E-library");
        startActivity(intent);
    }

    void fn_getBooks() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<LibModel>> call;
        // Teachers fetch the e-library listing with the token and offset, while students also send
        // their profile id.
        if (InfoPreference.teacherFlag(requireContext()))
            call = apiInterfaces._booksELibrary(InfoPreference.authToken(requireContext()).toString(), limit);
        else
            call = apiInterfaces._booksInLibrary(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), limit);
        call.enqueue(new Callback<List<LibModel>>() {
            @Override
            public void onResponse(Call<List<LibModel>> call, Response<List<LibModel>> response) {
                // Replies after the fragment has left its activity are ignored, since getString
                // and requireContext need an attached fragment.
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        // This rebinds bookList to the response body, so it no longer refers to
                        // the list the adapter was built on.
                        bookList = response.body();
                        if (bookList != null) {
                            // An empty first page for a student navigates up and then to nav_data,
                            // while teachers stay on the empty grid.
                            if (limit == 0 && bookList.size() == 0 && !InfoPreference.teacherFlag(requireContext())) {
                                NavHostFragment.findNavController(EbookFragment.this).navigateUp();
                                NavHostFragment.findNavController(EbookFragment.this).navigate(R.id.nav_data);
                            } else {
                                // A reply of 20 or more books allows another page, so 20 gives
                                // true and 12 gives false.
                                isMore = bookList.size() >= 20;
                                adapter.addData(bookList);
                            }
                        }
                    }
                    // Both 404 and 500 show the no-data snackbar, whatever happened in the success
                    // branch.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<LibModel>> call, Throwable t) {
                if (getActivity() != null && isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // On a network failure only the dialog is dismissed and a message shown, and
                    // isMore is not re-armed.
                    Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

}
