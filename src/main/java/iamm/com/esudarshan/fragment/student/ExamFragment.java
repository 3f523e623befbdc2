/*
 * Shows a paged list of exam results and opens or downloads the file behind a chosen result. A
 * teacher first picks a class and section in a dialog built from FragHome.classList, while a
 * student is listed by profile id. fn_getResults sends the shared row offset limit, and the size
 * of each page sets isMore, which the scroll listener reads before asking for the next page. A
 * refresh clears the rows and starts again from offset 0. menuSelected hands a result id to
 * GetStorage, which checks the local storage table off the main thread and then opens the stored
 * file or starts a download.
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
import iamm.com.esudarshan.adapters.ExamAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.fragment.FragHome;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.ExamModel;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.utils.AccountClickListener;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamFragment extends Fragment implements AccountClickListener {

    /**
     * Guards paging. It is cleared when a scroll reaches the last row, and set again by a page
     * that comes back with at least 20 items, or by a request that fails, so each scroll to the
     * bottom sends at most one further request.
     */
    private boolean isMore = true;
    private RecyclerView _recycleView;
    ExamAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Kept as a field so the scroll listener can ask which row is the last one on screen.
     */
    private LinearLayoutManager learnManagers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is built once here and shown by every fetch, so fn_getResults relies on
        // onCreate having run first.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Clearing before the superclass call removes every item, so this screen shows no options
        // items from its host.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initComponents(inflater.inflate(R.layout.fragment_communication, container, false));
    }

    private Dialog progressDialog;
    private View initComponents(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        _recycleView = view.findViewById(R.id.recycleView);
        learnManagers = new LinearLayoutManager(requireContext());
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        // The adapter gets the same list object as examList, and this fragment as its listener, so
        // taps on a row's menu reach menuSelected.
        adapter = new ExamAdapter(requireContext(), examList, this);
        _recycleView.setAdapter(adapter);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The first visible child's top goes negative once the list is scrolled partway
                // down, which turns pull-to-refresh off; an empty list counts as 0 and keeps it
                // on.
                int scrollPos = recyclerView != null && recyclerView.getChildCount() != 0 ? recyclerView.getChildAt(0).getTop() :  0;
                swipeRefreshLayout.setEnabled(scrollPos >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the last row is on screen, the offset becomes the number of rows held. For
                // example, after one full page limit is 20, so the next request asks for rows from
                // 20 on. enqueue returns before the reply, so isMore is cleared first and the
                // callback's value then replaces it.
                if (adapter != null && learnManagers.findLastVisibleItemPosition() == adapter.getItemCount() - 1){
                    limit = adapter.getItemCount();
                    if(isMore)
                        fn_getResults();
                    isMore = false;
                }
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh resets the offset and the data, installs a new adapter and fetches
                // the first page again.
                limit = 0;
                examList.clear();
                swipeRefreshLayout.setRefreshing(false);
                adapter = new ExamAdapter(getActivity(), examList, ExamFragment.this);
                _recycleView.setAdapter(adapter);
                fn_getResults();
            }
        });

        // A teacher request needs idClass and idSection, so a teacher must pick a class before the
        // first fetch; a student fetches at once.
        if(InfoPreference.teacherFlag(requireContext()))
            fn_getClasses();
        else
            fn_getResults();
        return view;
    }

    @Override
    public void menuSelected(String id) {
        // adapter.getDate gives the update date the adapter holds for this result; GetStorage
        // compares it with the date of the cached file.
        new GetStorage(getActivity(), id, adapter.getDate(id)).execute();
    }

    /**
     * Filled once and in the same order as FragHome.classList, so the position picked in the
     * dialog also indexes that list.
     */
    ArrayList<String> teacherClass = new ArrayList<>();

    void fn_getClasses(){

        if(teacherClass.size() == 0) {
            for (TeacherClass item : FragHome.classList)
                teacherClass.add(item.getClassName().concat(" - ").concat(item.getSectionName()));
        }

        new AlertDialog.Builder(requireContext())
                .setTitle("Continue with class")
                .setItems(teacherClass.toArray(new String[teacherClass.size()]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        idClass = FragHome.classList.get(which).getIdClass();
                        idSection = FragHome.classList.get(which).getIdSection();
                        fn_getResults();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog, so no class is set and no request is sent
                    // from here.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * These stay null until a class is picked in the dialog.
     */
    String idClass, idSection;
    /**
     * Row offset sent with each request: 0 for the first page, otherwise the adapter's item count
     * at the moment the last row came into view.
     */
    int limit = 0;
    List<ExamModel> examList = new ArrayList<>();
    private void fn_getResults(){

        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);

        Call<List<ExamModel>> call;
        if(InfoPreference.teacherFlag(requireContext())){
            call = apiService._examResultsTeacher(InfoPreference.authToken(requireContext()).toString(), idClass, idSection, limit);
        }else{
            call = apiService._examResults(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), limit);
        }

        call.enqueue(new Callback<List<ExamModel>>() {
            @Override
            public void onResponse(Call<List<ExamModel>> call, Response<List<ExamModel>> response) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                // A reply that arrives after the fragment was detached is dropped.
                if (!isAdded()) return;

                if (response.isSuccessful() && response.code() == 200) {

                    // examList is replaced by the page just received; the rows already shown are
                    // passed to the adapter through addData.
                    examList = response.body();
                    if(examList != null) {
                        // When a student's first page is empty, the screen is left: the controller
                        // pops back and then opens nav_data. A teacher stays on the empty list.
                        if(limit == 0 && !InfoPreference.teacherFlag(requireContext()) && examList.size()==0) {
                            NavHostFragment.findNavController(ExamFragment.this).navigateUp();
                            NavHostFragment.findNavController(ExamFragment.this).navigate(R.id.nav_data);
                        }else {
                            // A page with fewer than 20 rows is taken as the last one. For
                            // example, 7 rows set isMore to false and stop paging, while 20 keep
                            // it on.
                            isMore = examList.size() >= 20;
                            adapter.addData(examList);
                        }
                    }
                } else {
                    // The page did not come, so the next scroll to the end asks for it again.
                    isMore = true;
                }
                // This runs after the branch above, so a 404 or 500 both re-enables paging and
                // shows the no-data message.
                if(response.code() == 500 || response.code() == 404) {
                    Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<ExamModel>> call, Throwable t) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!isAdded()) return;

                isMore = true;
                Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds the cached file for one exam result in the app database, then on the main thread opens
     * that file or starts its download. The task holds the context only through a weak reference.
     */
    static class GetStorage extends AsyncTask <Void, Void, StorageModel> {
        private WeakReference<Context> contextWeakReference;
        private String resultId, updated;
        /**
         * The stored file date and the adapter's update date are both parsed with this pattern.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);

        GetStorage(Context con, String resultId, String updated){
            contextWeakReference = new WeakReference<>(con);
            this.resultId = resultId;
            this.updated = updated;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {
            StorageModel storageModel = AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(resultId, "Exam");
            if(storageModel != null) {
                try {
                    // A stored copy dated earlier than the result's update is deleted from the
                    // table and treated as absent, so a new download starts. If either date fails
                    // to parse, the stored copy is kept and opened.
                    if (sdf.parse(storageModel.getFileDate()).compareTo(sdf.parse(updated)) < 0) {
                        AppDatabase.getInstance(contextWeakReference.get()).storageDao().emptyTable(storageModel.getStore_uid());
                        return null;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return storageModel;
        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {

            if (storageModel != null) {
                // The file path is turned into a content URI under this FileProvider authority,
                // and the read-grant flag lets the viewer app open it.
                Uri myUri = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(storageModel.getStorageLocation()));
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(myUri, storageModel.getFileType());
                try {
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(contextWeakReference.get(),contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            } else {
                // resultId must be numeric, because parseInt throws on anything else.
                DownloaderIntent.startActionDownload(contextWeakReference.get(), "Exam",
                        Integer.parseInt(resultId), InfoPreference.teacherFlag(contextWeakReference.get()));
            }
            super.onPostExecute(storageModel);
        }
    }
}
