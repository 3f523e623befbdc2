/*
 * Lists the files of one gallery folder in pages and opens, shares or downloads a file the user
 * taps. The folder comes from the activity-wide Dashboard.DetailsShareModel. Each new folder
 * selection clears the rows, resets the offset limit and fetches the first page through
 * fn_getFiles. Scrolling to the last row fetches the next page of the same folder, and pulling to
 * refresh fetches the first page again. A teacher also gets a button that opens AddCom for the
 * current folder. A tap reaches onClickSelected, which sets isShareFile and runs GetStorage to
 * check the local storage table before sending, viewing or downloading the file.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import androidx.core.content.FileProvider;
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
import iamm.com.esudarshan.adapters.ExploreAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.GFileModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.DownloaderIntent;
import iamm.com.esudarshan.utils.InfoPreference;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExploreMedia extends Fragment implements ActionsListener {
    RecyclerView _recycleView;
    /**
     * Holds the MIME type of the file GetStorage last found; GetStorage sets it from the stored
     * record before it builds the intent.
     */
    StringBuilder contentType;
    ExploreAdapter exploreAdapter;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initComponents(inflater.inflate(R.layout.fragment_communication, container, false));
    }


    /**
     * The current folder starts as "none" and "0"; each selection from the shared view model
     * replaces both values, and refresh, paging and the add screen all use them.
     */
    String folderName = "none", idFolder = "0";
    /**
     * isMore guards paging as the scroll listener describes. isShareFile is read by GetStorage to
     * choose between sending a file and viewing it.
     */
    boolean isMore = true, isShareFile = false;
    /**
     * Built in onCreate and shown by every fetch, so fn_getFiles relies on onCreate having run
     * first.
     */
    Dialog progressDialog;

    View initComponents(View view) {
        _recycleView = view.findViewById(R.id.recycleView);
        // A local variable, captured by the scroll listener below to find the last visible row.
        LinearLayoutManager learnManagers = new LinearLayoutManager(requireContext());
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        // The adapter gets the same list object as galleryModelList, plus the folder name; this
        // fragment receives its row actions.
        exploreAdapter = new ExploreAdapter(requireContext(), ExploreMedia.this, galleryModelList, folderName);
        _recycleView.setAdapter(exploreAdapter);

        // The view model is scoped to the activity, so a folder picked elsewhere in that activity
        // reaches this screen. Observing with the view's lifecycle owner stops updates once this
        // view is destroyed.
        Dashboard.DetailsShareModel model = ViewModelProviders.of(requireActivity()).get(Dashboard.DetailsShareModel.class);
        model.getSelected().observe(getViewLifecycleOwner(), item -> {
            folderName = item.get("name");
            idFolder = item.get("id");
            // The rows shown are dropped and the offset reset, so the folder is listed from its
            // first page, as a refresh does.
            galleryModelList.clear();
            exploreAdapter = new ExploreAdapter(requireContext(), ExploreMedia.this, galleryModelList, folderName);
            _recycleView.setAdapter(exploreAdapter);
            limit = 0;
            exploreAdapter.update(folderName);
            fn_getFiles(item.get("id"), item.get("name"));
        });

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh resets the offset and fetches the first page of the current folder
                // again.
                swipeRefreshLayout.setRefreshing(false);
                galleryModelList.clear();
                exploreAdapter = new ExploreAdapter(requireContext(), ExploreMedia.this, galleryModelList, folderName);
                _recycleView.setAdapter(exploreAdapter);
                limit = 0;
                fn_getFiles(idFolder, folderName);
            }
        });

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
                // Any scroll that shows the last row requests offset equal to the rows already
                // shown, at most once until a full page or a failed request re-enables paging.
                if (learnManagers.findLastVisibleItemPosition() == exploreAdapter.getItemCount() - 1){
                    limit = exploreAdapter.getItemCount();
                    if(isMore)
                        fn_getFiles(idFolder, folderName);
                    isMore = false;
                }
            }
        });

        // Only a teacher is given the add button; for anyone else it keeps the visibility set in
        // the layout.
        if(InfoPreference.teacherFlag(requireContext())){
            FloatingActionButton fab = view.findViewById(R.id.fab_add);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(addListener);
        }

        return view;
    }

    View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openAdd();
        }
    };

    /**
     * Opens AddCom to add a gallery item, with id "none", to the current folder, and asks for a
     * result under request code 808.
     */
    void openAdd() {
        Intent intent = new Intent(requireContext(), AddCom.class);
        intent.putExtra("title", getString(R.string.menu_gallery));
        intent.putExtra("id", "none");
        intent.putExtra("idFolder", idFolder);
        intent.putExtra("folder", folderName);
        startActivityForResult(intent, 808);
    }

    /**
     * Each received page replaces this list in onResponse, so after a reply it holds only that
     * page.
     */
    List<GFileModel> galleryModelList = new ArrayList<>();
    /**
     * Row offset sent with each request: 0 for a folder's first page, otherwise the adapter's item
     * count when the last row came into view.
     */
    int limit = 0;
    /**
     * The folder to list comes from the parameters; the scroll listener and refresh pass the
     * idFolder and folderName fields. A teacher asks by folder only, while a student's request
     * also carries the profile id.
     */
    void fn_getFiles(String idFolder, String name){
        progressDialog.show();
        ApiInterfaces apiService = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<GFileModel>> call;
        if(InfoPreference.teacherFlag(requireContext())){
            call = apiService._files(InfoPreference.authToken(requireContext()).toString(), idFolder, limit);
        }else{
            call = apiService._files(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), idFolder, limit);
        }

        call.enqueue(new Callback<List<GFileModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<GFileModel>> call, @NonNull Response<List<GFileModel>> response) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                // A reply that arrives after the fragment was detached is dropped.
                if (!isAdded()) return;

                if (response.isSuccessful() && response.code() == 200) {

                    galleryModelList = response.body();
                    if(galleryModelList != null){
                        // When a student's first page is empty, the screen is left: the controller
                        // pops back and then opens nav_data. A teacher stays on the empty folder.
                        if(limit == 0 && galleryModelList.size() == 0 && !InfoPreference.teacherFlag(requireContext())) {
                            NavHostFragment.findNavController(ExploreMedia.this).navigateUp();
                            NavHostFragment.findNavController(ExploreMedia.this).navigate(R.id.nav_data);
                        }else {
                            // A page with fewer than 20 rows is taken as the last one. For
                            // example, 12 rows set isMore to false, while 20 keep paging on for
                            // the next scroll to the end.
                            isMore = galleryModelList.size() >= 20;
                            exploreAdapter.addFolders(galleryModelList);
                        }
                    }
                } else {
                    // When the page does not come, paging is re-enabled, so the next scroll to the
                    // end asks again for the same offset.
                    isMore = true;
                }
                // This runs after the branch above, so a 404 or 500 both re-enables paging and
                // shows the no-data message.
                if(response.code() == 500 || response.code() == 404) {
                    Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<GFileModel>> call, @NonNull Throwable t) {
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                if (!isAdded()) return;

                isMore = true;
                Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finds a stored gallery file by id off the main thread and acts on it when the result
     * arrives. It holds the context and the fragment only through weak references, and through the
     * fragment it reads isShareFile and writes contentType.
     */
    static class GetStorage extends AsyncTask <Void, Void, StorageModel> {
        private WeakReference<ExploreMedia> fragmentWeakReference;
        private WeakReference<Context> contextWeakReference;
        private String galleryId;

        GetStorage(Context con, String galleryId, ExploreMedia fragment){
            contextWeakReference = new WeakReference<>(con);
            this.fragmentWeakReference = new WeakReference<>(fragment);
            this.galleryId = galleryId;
        }

        @Override
        protected StorageModel doInBackground(Void... voids) {
            // Only a record of type "Gallery" matches, and no date is checked, so any stored copy
            // is used.
            return AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(galleryId, "Gallery");
        }

        @Override
        protected void onPostExecute(StorageModel storageModel) {

            if (storageModel != null) {
                // The screen may have been left and collected meanwhile; then nothing is opened.
                ExploreMedia fragment = fragmentWeakReference.get();
                if (fragment == null) return;
                fragment.contentType = new StringBuilder(storageModel.getFileType());
                // Sharing passes the file's content URI as EXTRA_STREAM in an ACTION_SEND;
                // otherwise an ACTION_VIEW opens it. Both grant read access to that URI.
                if (fragment.isShareFile) {
                    Uri myUri = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(storageModel.getStorageLocation()));
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, myUri);
                    intent.setType(fragment.contentType.toString());
                    try {
                        contextWeakReference.get().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Uri myUri = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(storageModel.getStorageLocation()));
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(myUri, fragment.contentType.toString());
                    try {
                        contextWeakReference.get().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A missing cache entry starts a download. galleryId must parse as an integer.
                DownloaderIntent.startActionDownload(contextWeakReference.get(), "Gallery",
                        Integer.parseInt(galleryId), InfoPreference.teacherFlag(contextWeakReference.get()));
            }

            super.onPostExecute(storageModel);
        }
    }

    @Override
    public void deleteSelected(int position, String id) {

    }

    @Override
    public void editSelected(int position, String id) {

    }

    @Override
    public void onClickSelected(int res, String galleryId) {
        // A res of 0 means share, and any other value means view. GetStorage reads the flag only
        // when its result arrives, so it has to be set before execute.
        isShareFile = res == 0;
        new GetStorage(getActivity(), galleryId, this).execute();
    }

    @Override
    public void galleryFolder(String name, String idFolder, int position) {

    }


}
