/*
 * Shows a paged list of homework entries fetched from the server, and lets the user add, edit,
 * delete and open them. Teachers are served by the teacher endpoint; everyone else uses the
 * student endpoint filtered by profile id. initComponents builds the list, the refresh and scroll
 * handlers, and loads the first page. fn_getHome requests rows from the offset in limit and
 * appends them through the adapter, while isMore decides whether scrolling may fetch again.
 * Tapping an entry runs GetStorage, which opens a stored copy that is still current or else starts
 * a download.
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
import iamm.com.esudarshan.adapters.HomeworkAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.HomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.DownloaderIntent;
import iamm.com.esudarshan.utils.InfoPreference;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HSFragment extends Fragment implements ActionsListener {
    RecyclerView _recycleView;
    LinearLayoutManager learnManagers;
    SwipeRefreshLayout swipeRefreshLayout;
    Dialog progressDialog;
    private HomeworkAdapter adapter;
    /**
     * True when the last page came back full or the last request failed. The scroll listener
     * fetches only while it is true and clears it at once, so one arrival at the bottom sends at
     * most one request until a response sets it again.
     */
    boolean isMore = true;
    /**
     * idHomework holds the last tapped id. limit is the offset sent to the server: 0 for the first
     * page, otherwise the number of rows already in the adapter.
     */
    int idHomework, limit = 0;
    /**
     * fn_getHome replaces this reference with each response body, so after a load it points to the
     * latest page rather than to the list the adapter was first built on.
     */
    private List<HomeworkModel> homeworkList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and reused as the busy indicator for every request; each callback dismisses
        // it if it is still showing.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initComponents(inflater.inflate(R.layout.fragment_communication, container, false));
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Empties the options menu, so no items appear while this fragment is on screen.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Wires up the list, scroll paging, pull-to-refresh and the teacher-only add button, then
     * starts the first load and returns the same view.
     */
    View initComponents(View v) {
        _recycleView = v.findViewById(R.id.recycleView);
        learnManagers = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        adapter = new HomeworkAdapter(getActivity(), homeworkList, this);
        _recycleView.setAdapter(adapter);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The first visible child's top goes negative once the list is scrolled away from
                // its start. Pull-to-refresh is therefore enabled only at the very top, and an
                // empty list counts as top 0.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging fires when the last visible row is the adapter's last row. For example,
                // with 20 rows loaded and row 19 visible, limit becomes 20 and the next page is
                // requested from offset 20.
                if (learnManagers.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    limit = adapter.getItemCount();
                    if (isMore) {
                        fn_getHome();
                    }
                    // Cleared even when no request is made, so further scroll events at the bottom
                    // cannot send duplicate requests.
                    isMore = false;
                }

            }
        });
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the offset, empties the list and installs a fresh adapter before
                // reloading, so the first page replaces the old rows instead of being appended.
                // The spinner is hidden at once because the progress dialog shows the load.
                limit = 0;
                homeworkList.clear();
                adapter = new HomeworkAdapter(getActivity(), homeworkList, HSFragment.this);
                _recycleView.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
                fn_getHome();
            }
        });

        // Only teachers get the add button. It passes "none" as the id, whereas editing passes the
        // item's id.
        if (InfoPreference.teacherFlag(requireContext())) {
            v.findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
            v.findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAdd("none");
                }
            });
        }
        // A view shown again from the back stack lists from the first page, not after the
        // rows the list still holds.
        homeworkList.clear();
        limit = 0;
        fn_getHome();
        return v;
    }

    /**
     * pos is the adapter row to remove and id is sent to the server. Only a 200 removes the row;
     * 404 and 500 show the no-data message, and any other code just closes the dialog.
     */
    void fn_delete(int pos, String id) {
        progressDialog.show();
        Call<ResponseBody> call = ApiConnector.getClient().create(ApiInterfaces.class)._deleteHomework(InfoPreference.authToken(requireContext()).toString(), id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has left its activity, so it returns
                // before touching views or string resources.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    Snackbar.make(swipeRefreshLayout, "Deleted Successfully", Snackbar.LENGTH_SHORT).show();
                    adapter.deleteData(pos);
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });
    }

    void fn_getHome() {
        progressDialog.show();
        ApiInterfaces service = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<HomeworkModel>> call;
        if (InfoPreference.teacherFlag(requireContext())) {
            call = service._teacherHomework(InfoPreference.authToken(requireContext()).toString(), limit);
        } else {
            call = service._homework(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), limit);
        }
        call.enqueue(new Callback<List<HomeworkModel>>() {
            @Override
            public void onResponse(Call<List<HomeworkModel>> call, Response<List<HomeworkModel>> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.isSuccessful() && response.code() == 200) {
                    homeworkList = response.body();
                    if (homeworkList != null) {
                        // A student whose first page is empty is sent up and then on to the
                        // nav_data destination. Teachers, and empty later pages, just stop paging.
                        if (homeworkList.isEmpty() && !InfoPreference.teacherFlag(requireContext()) && limit == 0) {
                            NavHostFragment.findNavController(HSFragment.this).navigateUp();
                            NavHostFragment.findNavController(HSFragment.this).navigate(R.id.nav_data);
                        } else {
                            // A page of 20 or more rows means more may follow. A page of 13 sets
                            // isMore false, so reaching the bottom no longer requests.
                            isMore = homeworkList.size() >= 20;
                            adapter.addData(homeworkList);
                        }
                    }
                } else {
                    // An unsuccessful response re-enables paging, so the next scroll retries the
                    // same offset.
                    isMore = true;
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<HomeworkModel>> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A network failure also re-enables paging for a retry.
                isMore = true;
                Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onClickSelected(int homeworkId, String menuItem) {
        idHomework = homeworkId;
        new GetStorage(getActivity(), String.valueOf(idHomework), adapter.getDate(idHomework)).execute();
    }

    @Override
    public void deleteSelected(final int menuPosition, final String menuItem) {
        // Asks for confirmation first; only the positive button calls fn_delete with the row
        // position and id given by the adapter.
        new AlertDialog.Builder(requireContext()).setTitle(getString(R.string.text_alert)).setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fn_delete(menuPosition, menuItem);
                    }
                }).setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

    @Override
    public void editSelected(int menuPosition, String menuItem) {
        openAdd(menuItem);
    }

    /**
     * Opens AddCom titled for homework, carrying either an existing id or "none", with request
     * code 808.
     */
    void openAdd(String id) {
        Intent intent = new Intent(requireContext(), AddCom.class);
        intent.putExtra("title", getString(R.string.menu_homework));
        intent.putExtra("id", id);
        startActivityForResult(intent, 808);
    }

    @Override
    public void galleryFolder(String name, String id, int position) {

    }

    /**
     * Looks up the local storage table on a background thread, then opens or downloads on the main
     * thread in onPostExecute.
     */
    static class GetStorage extends AsyncTask<Void, Void, StorageModel> {
        WeakReference<Context> contextWeakReference;
        /**
         * updated is the entry's server timestamp, compared with the stored file's date.
         */
        private String homeWorkId, updated;
        /**
         * Both timestamps are parsed with this pattern. A string that does not match throws
         * ParseException, which keeps the stored row.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);

        GetStorage(Context context, String homeWorkId, String updated) {
            this.contextWeakReference = new WeakReference<>(context);
            this.homeWorkId = homeWorkId;
            this.updated = updated;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {
            // Finds the stored row keyed by the homework id and the "Homework" category.
            StorageModel storageModel = AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(homeWorkId, "Homework");
            if (storageModel != null) {
                try {
                    Date date1 = timeFormat.parse(storageModel.getFileDate());
                    Date date2 = timeFormat.parse(updated);
                    // Stored file is older than the server version: drop it so it gets downloaded again
                    if (date1.compareTo(date2) < 0) {
                        // Deletes the row by its store uid and returns null, which makes
                        // onPostExecute start a new download.
                        AppDatabase.getInstance(contextWeakReference.get()).storageDao().emptyTable(storageModel.getStore_uid());
                        storageModel = null;
                    }
                } catch (ParseException e) {
                    // A parse failure leaves storageModel set, so the existing file is opened as
                    // it is.
                    e.printStackTrace();
                }
            }
            return storageModel;
        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {
            if (storageModel != null) {
                // FileProvider.getUriForFile needs this authority to match a declared provider and
                // the file to lie under that provider's paths, or it throws.
                final Uri uri = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(storageModel.getStorageLocation()));
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The read grant lets the chosen viewer app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, storageModel.getFileType());
                try {
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no current stored copy, the download starts with the category, the numeric
                // id and the teacher flag. parseInt succeeds because the id was made from an int
                // by String.valueOf.
                DownloaderIntent.startActionDownload(contextWeakReference.get(), "Homework",
                        Integer.parseInt(homeWorkId), InfoPreference.teacherFlag(contextWeakReference.get()));
            }
            super.onPostExecute(storageModel);
        }
    }
}
