/*
 * Shows a paged list of practice sets and opens or downloads the file behind a tapped row.
 * initComponents wires the list, pull-to-refresh and end-of-list paging, then starts the first
 * fetch. fn_getPractice appends each page to PracticeAdapter, using limit as the offset and isMore
 * to gate further requests. Teachers get an add button and can edit or delete rows through the
 * ActionsListener callbacks, and each delete is confirmed in a dialog first. A tap runs GetStorage
 * off the main thread, which opens the cached copy unless it is older than the row's date and
 * otherwise starts a download.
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
import iamm.com.esudarshan.adapters.PracticeAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.StorageModel;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.PracticeModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * PracticeAdapter is handed this fragment as its ActionsListener, so row taps, edits and deletes
 * come back here.
 */
public class PSFragment extends Fragment implements ActionsListener {
    
    RecyclerView _recycleView;
    LinearLayoutManager learnManagers;
    private PracticeAdapter practiceAdapter;
    
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Cleared as soon as the last row is reached and set again from the size of the next page, or
     * by a failed request. This lets each scroll to the end start at most one request.
     */
    boolean isMore = true;
    /**
     * Offset sent with each request: 0 for the first page, otherwise the adapter's row count when
     * the last row came into view, e.g. 20 after one full page.
     */
    int limit = 0;
    
    /**
     * Handed to the first adapter; after each successful reply the field is replaced by the page
     * just received, not the rows shown.
     */
    private List<PracticeModel> practiceList = new ArrayList<>();
    
    public PSFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Removes every item, so no menu entries show while this list is on screen.
        menu.clear();
        super.onPrepareOptionsMenu(menu);}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_communication, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }
    void initComponents(View view){
        _recycleView=view.findViewById(R.id.recycleView);
        learnManagers=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        // The adapter reports row actions back to this fragment.
        practiceAdapter=new PracticeAdapter(getActivity(), practiceList, PSFragment.this);
        _recycleView.setAdapter(practiceAdapter);
        
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Starts over: the list gets a new adapter over the cleared list, and
                        // loading begins again at offset 0.
                        practiceList.clear();
                        // The pull spinner is stopped at once; the progress dialog of
                        // fn_getPractice shows the load instead.
                        swipeRefreshLayout.setRefreshing(false);
                        practiceAdapter=new PracticeAdapter(getActivity(), practiceList, PSFragment.this);
                        _recycleView.setAdapter(practiceAdapter);
                        limit=0;
                        fn_getPractice();
                    }
                }
        );
        
        /*detect if the RecyclerView is scrolled to the top*/
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                /*if the RecyclerView is scrolled to top, the SwipeRefreshLayout will be enabled*/
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // A first child whose top is below 0 has scrolled partly off, so a pull there must
                // not refresh; an empty list counts as 0 and keeps refresh on.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            super.onScrollStateChanged(recyclerView, newState);
            }
            
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                final int lastItem = learnManagers.findLastVisibleItemPosition();
                // E.g. 20 rows with position 19 visible: limit becomes 20 and the next page is
                // requested from that offset.
                if(lastItem == practiceAdapter.getItemCount()-1){
                    limit = practiceAdapter.getItemCount();
                    if (isMore) {
                        fn_getPractice();
                    }
                    isMore = false;
                }
            }
        });
        
        // Only teachers get the add button; openAdd is given "none" in place of an item id.
        if (InfoPreference.teacherFlag(requireContext())){
            view.findViewById(R.id.fab_add).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fab_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAdd("none");
                }
            });
        }
        // A view shown again from the back stack lists from the first page, not after the
        // rows the list still holds.
        practiceList.clear();
        limit = 0;
        fn_getPractice();
    
    }
    void fn_getPractice(){
        
        // Each request makes its own dialog, so a paging load and a refresh each dismiss their
        // own.
        final Dialog progressDialog = CodeUtils.initDialog(requireContext());
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<PracticeModel>> call;
        // Teachers fetch with only the token and offset; students also send their profile id.
        if (InfoPreference.teacherFlag(requireContext()))
            call = apiInterfaces._practiceTeacher(InfoPreference.authToken(requireContext()).toString(), limit);
        else
            call = apiInterfaces._practice(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), limit);
        
        call.enqueue(new Callback<List<PracticeModel>>() {
            @Override
            public void onResponse(Call<List<PracticeModel>> call, Response<List<PracticeModel>> response) {
                // A reply that arrives after the fragment left its activity touches nothing, not
                // even the dialog.
                if((getActivity()!=null)&&(PSFragment.this.isAdded())){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    
                    if(response.isSuccessful()&&response.code()==200){
                        practiceList = response.body();
                        if(practiceList!=null){
                            // A page is added unless a student's first page is empty. E.g. a
                            // student at limit 0 with 0 rows leaves for nav_data; at limit 20 with
                            // 0 rows nothing is added and isMore turns false; a teacher's empty
                            // first page is added and the list stays empty.
                            if(!practiceList.isEmpty()||limit!=0||InfoPreference.teacherFlag(requireContext())) {
                                // A page of 20 or more means another may follow; 13 rows means the
                                // end was reached, so later scrolls fetch nothing.
                                isMore = practiceList.size() >= 20;
                                practiceAdapter.addData(practiceList);
                            }else{
                                // Pops this screen before going to nav_data, so it is not left
                                // beneath that destination on the back stack.
                                NavHostFragment.findNavController(PSFragment.this).navigateUp();
                                NavHostFragment.findNavController(PSFragment.this).navigate(R.id.nav_data);
                            }
                        }
                    }else{
                        // A failed status re-arms paging, so the next scroll to the end retries
                        // from the same row count.
                        isMore = true;
                    }
                    // Checked after the branch above, so a 404 both re-arms paging and shows the
                    // message.
                    if(response.code()==500||response.code()==404){
                        Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data),Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
            
            @Override
            public void onFailure(Call<List<PracticeModel>> call, Throwable t) {
                if((getActivity()!=null)&&(PSFragment.this.isAdded())) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network errors re-arm paging as well, so scrolling to the end tries again.
                    isMore = true;
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        
    }
    
    @Override
    public void onClickSelected(int practiceId, String idData) {
        // PracticeAdapter passes the practice set's idSet as practiceId: it is the storage id and
        // the download id. The row's date is used to check whether the cached file is stale.
        new GetStorage(getActivity(),String.valueOf(practiceId),practiceAdapter.getDate(practiceId)).execute();
    }
    
    /**
     * Checks the local download table for one practice set on a worker thread, then opens the file
     * or starts a download on the main thread. The context is held weakly, so a pending task does
     * not keep the activity alive.
     */
    static class GetStorage extends AsyncTask<Void,Void, StorageModel> {
        /**
         * One formatter per task, since SimpleDateFormat is not thread-safe; it parses both the
         * stored file date and the row's date.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
        private String practiceId,updated;
        WeakReference<Context> contextWeakReference;
        GetStorage(Context context, String practiceId, String updated){
            contextWeakReference = new WeakReference<>(context);
            this.practiceId=practiceId;
            this.updated=updated;
        }
        
        @Override
        protected StorageModel doInBackground(Void... voids) {
            // Lookup is keyed by the id together with the "Practice" type.
            StorageModel storageModel = AppDatabase.getInstance(contextWeakReference.get()).storageDao().findByID(practiceId,"Practice");
            if(storageModel!=null){
                try {
                    // A stored date earlier than the row's date means the server copy is newer, so
                    // the record is removed and null is returned to force a download; equal dates
                    // keep the cache.
                    if(timeFormat.parse(storageModel.getFileDate()).compareTo(timeFormat.parse(updated))<0){
                        AppDatabase.getInstance(contextWeakReference.get()).storageDao().emptyTable(storageModel.getStore_uid());
                        storageModel=null;
                    }
                } catch (ParseException e) {
                    // An unparseable date keeps the stored record, so the cached file is opened.
                    e.printStackTrace();
                }
            }
            return storageModel;
        }
        @Override
        protected void onPostExecute(StorageModel storageModel) {
            if(storageModel!=null) {
                // FileProvider.getUriForFile throws unless this authority matches a provider that
                // covers the file's directory.
                Uri uri = FileProvider.getUriForFile(contextWeakReference.get(), "iamm.com.esudarshan", new File(storageModel.getStorageLocation()));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Without this grant the viewing app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, storageModel.getFileType());
                try {
                    // If no installed app handles the file type, ActivityNotFoundException is
                    // caught and a toast is shown instead.
                    contextWeakReference.get().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(contextWeakReference.get(), contextWeakReference.get().getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                }
            }else{
                // Integer.parseInt throws if practiceId is not numeric. Here it is the practice
                // set's idSet, so it is numeric.
                DownloaderIntent.startActionDownload(contextWeakReference.get(),"Practice", Integer.parseInt(practiceId), InfoPreference.teacherFlag(contextWeakReference.get()));
            }
            super.onPostExecute(storageModel);
        }
        
    }
    /*ui click operations*/
    @Override
    public void deleteSelected(int menuPosition, String menuItem) {
        // Asks before deleting; only Yes calls fn_delete, passing the item's id and its row
        // position.
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.text_alert))
                .setMessage(getString(R.string.text_alert_msg))
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fn_delete(menuItem, menuPosition);
                    }
                })
                .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    
    }
    
    @Override
    public void editSelected(int menuPosition, String menuItem) {
        // Opens the same add screen, but with the item's id in place of "none".
        openAdd(menuItem);
    }
    
    @Override
    public void galleryFolder(String name, String id, int position) {
    }
    void openAdd(String id){
        Intent intent=new Intent(requireContext(), AddCom.class);
        intent.putExtra("title",getString(R.string.menu_practice));
        intent.putExtra("id",id);
        // Started for a result under request code 808.
        startActivityForResult(intent,808);
    }
    
    void fn_delete(final String id, final int pos){
        final Dialog progressDialog = CodeUtils.initDialog(requireContext());
        progressDialog.show();
        
        ApiInterfaces apiInterfaces=ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> itemModelCall=apiInterfaces._deletePractice(InfoPreference.authToken(requireContext()).toString(),id);
        itemModelCall.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // Dismissed before the attachment check, so the dialog closes even when the reply
                // is dropped.
                if(progressDialog.isShowing()){ progressDialog.dismiss(); }
                // A reply that arrives after the fragment was detached is dropped.
                if(!PSFragment.this.isAdded()){ return; }
                if(response.isSuccessful()&&response.code()==200){
                    // The row at pos is removed only when the body reports "SUCCESS"; any other
                    // value leaves the list unchanged and shows no message.
                    if(response.body().getSuccess().equals("SUCCESS")) {
                        practiceAdapter.deleteData(pos);
                        Snackbar.make(swipeRefreshLayout,"Practice Deleted Successfully",Snackbar.LENGTH_SHORT).show();
                    }
                }
                // A 500 or 404 shows the no-data message whether or not the delete branch above
                // ran.
                if(response.code()==500||response.code()==404){
                    Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data),Snackbar.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if(progressDialog.isShowing()){ progressDialog.dismiss(); }
                if(!PSFragment.this.isAdded()){ return; }
                Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data_server),Snackbar.LENGTH_SHORT).show();
            }
        });
        
    }
                
}
