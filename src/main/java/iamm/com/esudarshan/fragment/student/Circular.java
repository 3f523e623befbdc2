/*
 * Shows the circulars as a list that loads one page at a time and can be refreshed. Each page is
 * requested from the server through Retrofit, and its rows are appended to CircularAdapter. The
 * fields limit, isMore and circularList are shared by the scroll listener, the refresh listener
 * and the request callbacks. They hold the paging position, whether another page may be fetched,
 * and the last page received. Teachers can add, edit and delete circulars, and a delete runs only
 * after a confirmation dialog. Tapping a row runs GetStorage, which opens a stored copy of the
 * circular's file if it is current and otherwise starts a download.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.CircularAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.NoticeModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.DownloaderIntent;
import iamm.com.esudarshan.utils.InfoPreference;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the ActionsListener for CircularAdapter, so row taps, edits and deletes come back here.
 */
public class Circular extends Fragment implements ActionsListener {
    LinearLayoutManager learnManagers;
    CircularAdapter adapter;
    /**
     * Gate for the next page request. It is cleared as soon as the end of the list is reached and
     * set again from the size of the last page, or by a failed request, so at most one
     * scroll-triggered request is in flight.
     */
    boolean isMore = true;
    /**
     * Row offset sent with each request: 0 for the first page, otherwise the adapter's item count
     * at the moment the end of the list was reached.
     */
    int limit = 0;
    RecyclerView _recycleView;
    /**
     * Starts as the list handed to the adapter, but each successful response rebinds it to that
     * page's body.
     */
    List<NoticeModel> circularList = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Removes any options the hosting activity added, so this screen shows no menu items.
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
        // The scroll listener asks this manager for the last visible position, so it must be the
        // manager set on the RecyclerView.
        learnManagers = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        adapter = new CircularAdapter(requireContext(), circularList, this);
        _recycleView.setAdapter(adapter);

        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once because fn_getNotice shows its own progress
                // dialog.
                swipeRefreshLayout.setRefreshing(false);
                circularList.clear();
                // A new adapter over the emptied list removes the old rows before the first page
                // is requested again with limit 0.
                adapter = new CircularAdapter(requireContext(), circularList, Circular.this);
                _recycleView.setAdapter(adapter);
                limit = 0;
                fn_getNotice();
            }
        });

        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // An empty list counts as at the top, giving 0; otherwise this is the first
                // attached child's top edge.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the first row is not scrolled above the
                // top, so an upward drag mid-list scrolls the list instead of refreshing it.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // With 20 rows, the last visible index 19 equals 20 - 1, so limit becomes 20 and
                // the next request asks for rows after the first 20.
                if (learnManagers.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    limit = adapter.getItemCount();
                    if (isMore)
                        fn_getNotice();
                    // Cleared even when no request was sent. A full page of 20 in onResponse, or a
                    // failed request, sets it again.
                    isMore = false;
                }

            }
        });

        // Only teachers get the add button, and openAdd("none") opens AddCom for a new circular.
        if (InfoPreference.teacherFlag(requireContext())) {
            v.findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
            v.findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAdd("none");
                }
            });
        }
        // A view shown again from the back stack lists from the first page, not after the
        // rows the list still holds.
        circularList.clear();
        limit = 0;
        fn_getNotice();
    }

    void fn_getNotice() {
        // A new dialog is made for each request and dismissed in whichever callback runs.
        Dialog dialog = CodeUtils.initDialog(requireContext());
        dialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<NoticeModel>> call;
        // Teachers use a listing that takes only the token and offset, while students also send
        // their profile id.
        if (InfoPreference.teacherFlag(requireContext()))
            call = apiInterfaces._circularTeacher(InfoPreference.authToken(requireContext()).toString(), limit);
        else
            call = apiInterfaces._circular(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), limit);
        call.enqueue(new Callback<List<NoticeModel>>() {
            @Override
            public void onResponse(Call<List<NoticeModel>> call, Response<List<NoticeModel>> response) {
                // Replies that arrive after the fragment was detached are ignored, because
                // requireContext and getString would throw.
                if (Circular.this.isAdded()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        circularList = response.body();
                        if (circularList != null) {
                            // An empty first page for a student leaves this screen for nav_data.
                            // Teachers stay on the empty list, where the add button is shown.
                            if (circularList.isEmpty() && !InfoPreference.teacherFlag(requireContext()) && limit == 0) {
                                NavHostFragment.findNavController(Circular.this).navigateUp();
                                NavHostFragment.findNavController(Circular.this).navigate(R.id.nav_data);
                            } else {
                                // A page of 20 or more rows re-arms loading, so a reply of 20 sets
                                // true and a reply of 7 sets false until the next refresh.
                                isMore = circularList.size() >= 20;
                                adapter.addData(circularList);
                            }
                        }
                    } else {
                        // A non-success reply re-arms loading, so the next time the end of the
                        // list is reached the page is requested again.
                        isMore = true;
                    }
                    // This is checked apart from the success branch, so both 404 and 500 show the
                    // no-data message.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<List<NoticeModel>> call, Throwable t) {
                if (Circular.this.isAdded()) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A network failure also re-arms loading so that scrolling to the end retries.
                    isMore = true;
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClickSelected(int noticeId, String Id) {
        // CircularAdapter passes the circular's idNoticeboard as noticeId (and "download" as Id):
        // it is the stored-file key and the download id. The row's date is used to decide whether
        // the cached file is stale.
        new GetStorage(requireContext(), String.valueOf(noticeId), adapter.getDate(noticeId)).execute();

    }

    @Override
    public void deleteSelected(int menuPosition, String menuItem) {
        // The delete request is sent only from the positive button, and the negative button just
        // closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // menuItem is the id sent to the server, and menuPosition is the adapter
                        // row removed after a successful reply.
                        fn_delete(menuItem, menuPosition);
                    }
                })
                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    @Override
    public void galleryFolder(String name, String id, int position) {

    }

    @Override
    public void editSelected(int position, String id) {
        openAdd(id);
    }

    /**
     * AddCom receives "none" to create a circular, or an existing id to edit one; 808 is the
     * request code.
     */
    void openAdd(String id) {
        Intent intent = new Intent(requireContext(), AddCom.class);
        intent.putExtra("title", getString(R.string.menu_circular));
        intent.putExtra("id", id);
        startActivityForResult(intent, 808);
    }

    void fn_delete(String id, int pos) {
        Dialog dialog = CodeUtils.initDialog(requireContext());
        dialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<ResponseBody> call;
        call = apiInterfaces._deleteCircular(InfoPreference.authToken(requireContext()).toString(), id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A reply that arrives after the fragment was detached is dropped, as in
                // fn_getNotice.
                if (!Circular.this.isAdded()) return;
                if (response.isSuccessful() && response.code() == 200) {
                    Snackbar.make(swipeRefreshLayout, "Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                    // The row is removed locally only after the server confirms with 200.
                    adapter.deleteData(pos);
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (!Circular.this.isAdded()) return;
                Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The database lookup runs off the main thread. The task keeps only a weak reference to the
     * context and no reference to the fragment.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {

        WeakReference<Context> contextWeakReference;
        /**
         * Both the stored file date and the row's date must match this pattern, or the freshness
         * check is skipped.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
        private String noticeId, updated;

        GetStorage(Context context, String noticeId, String updated) {
            contextWeakReference = new WeakReference<>(context);
            this.noticeId = noticeId;
            this.updated = updated;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {
            // Stored files are keyed by id together with the category "Circular".
            StorageModel model = AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(noticeId, "Circular");
            if (model != null) {
                // CHECK THE UPDATED DATE
                try {
                    // A stored file dated before the circular's date is stale. Its record is
                    // deleted by store_uid and null is returned, which leads to a fresh download,
                    // while equal or later dates keep it.
                    if (timeFormat.parse(model.getFileDate()).compareTo(timeFormat.parse(updated)) < 0) {
                        AppDatabase.getInstance(contextWeakReference.get()).storageDao().emptyTable(model.getStore_uid());
                        model = null;
                    }
                } catch (ParseException e) {
                    // If either date fails to parse, the cached record is kept and opened.
                    e.printStackTrace();
                }
            }
            return model;
        }

        @Override
        protected void onPostExecute(StorageModel model) {
            if (model != null) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(model.getStorageLocation()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Without the read grant, the viewing app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, model.getFileType());
                try {
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            } else {
                // noticeId is the circular's numeric id, so parseInt succeeds.
                DownloaderIntent.startActionDownload(contextWeakReference.get(), "Circular",
                        Integer.parseInt(noticeId), InfoPreference.teacherFlag(contextWeakReference.get()));
            }
            super.onPostExecute(model);
        }
    }


}
