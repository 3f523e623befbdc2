/*
 * Shows a paged list of positive news items, and lets teachers add, edit and delete them.
 * initComponents sets up the list, end-of-list paging and pull-to-refresh, and it calls addData
 * only when newsList is empty. addData picks the student or teacher endpoint and appends each page
 * to the adapter, with limit as the offset and isMore gating later pages. A tap hands the item to
 * an activity-scoped ReadStory.ReadMore view model and navigates to the reading screen; deletes
 * pass through a confirm dialog and then fn_delete.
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

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.PositiveNewsAdapter;
import iamm.com.esudarshan.fragment.ReadStory;
import iamm.com.esudarshan.screens.AddCom;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.PositiveNewsModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Positive extends Fragment implements ActionsListener {
    RecyclerView _recycleView;
    LinearLayoutManager learnManagers;
    PositiveNewsAdapter positiveNewsAdapter;
    
    /**
     * A single dialog is made in onCreate and shared by loading and deleting. A reply that arrives
     * after the fragment is detached is dropped, as requireContext() and getString() need it added.
     */
    Dialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * Cleared as soon as the last row shows, and set true again only when a page of 20 or more
     * arrives, so each scroll to the end starts at most one request.
     */
    boolean isMore=true;
    /**
     * Offset of the next page: 0 at first, then the adapter's row count, e.g. 40 after two full
     * pages.
     */
    int limit=0;
    
    /**
     * Outlives the view; after each added page it is set to the adapter's data, so re-created
     * views can reuse the rows.
     */
    List<PositiveNewsModel> newsList=new ArrayList<>();
    
    public Positive(){
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, so re-created views keep using the same dialog.
        progressDialog= CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_letter, container, false);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
    }
    
    void initComponents(View view){
        // This list has no search, so the layout's search view is hidden.
        view.findViewById(R.id.search).setVisibility(View.GONE);
        swipeRefreshLayout= view.findViewById(R.id.content_new_letter);
        _recycleView= view.findViewById(R.id.rv_news);
        learnManagers=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        positiveNewsAdapter=new PositiveNewsAdapter(getActivity(),newsList,this);
        _recycleView.setAdapter(positiveNewsAdapter);
        
        /*detect if the RecyclerView is scrolled to the top*/
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                /*if the RecyclerView is scrolled to top, the SwipeRefreshLayout will be enabled*/
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the first child's top has not scrolled
                // above the list's edge; an empty list counts as 0.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }
            
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                final int lastItem = learnManagers.findLastVisibleItemPosition();
                // E.g. 20 rows with position 19 visible: limit becomes 20 and the next page is
                // requested once.
                if(lastItem == positiveNewsAdapter.getItemCount()-1){
                    limit = positiveNewsAdapter.getItemCount();
                    if (isMore) {
                        addData();
                    }
                    isMore = false;
                }
            }
        });
        
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Starts over: the list gets a new adapter over the cleared list, and
                        // loading begins again at offset 0.
                        newsList.clear();
                        // The pull spinner stops at once; the shared progress dialog shows the
                        // load instead.
                        swipeRefreshLayout.setRefreshing(false);
                        
                        positiveNewsAdapter=new PositiveNewsAdapter(getActivity(),newsList,Positive.this);
                        _recycleView.setAdapter(positiveNewsAdapter);
                        limit=0;
                        addData();
                    }
                }
        );
        // Only teachers get the add button; openAdd is given "none" in place of an item id.
        if (InfoPreference.teacherFlag(requireContext())) {
            view.findViewById(R.id.fb_add).setVisibility(View.VISIBLE);
            view.findViewById(R.id.fb_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAdd("none");
                }
            });
        }
        // A fragment returning from the back stack still holds its rows in newsList, so the new
        // adapter shows them and no request is made.
        if(newsList.size()==0){
            addData();
        }
    }
    
    void addData(){
        progressDialog.show();
        ApiInterfaces apiInterfaces= ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<PositiveNewsModel>> dataCall;
        // Students send their profile id; teachers fetch with only the token and offset.
        if(!InfoPreference.teacherFlag(requireContext()))
            dataCall=apiInterfaces._positiveNews(InfoPreference.authToken(requireContext()).toString(),InfoPreference.getProfileId(requireContext()),limit);
        else
            dataCall=apiInterfaces._positiveTeacherNews(InfoPreference.authToken(requireContext()).toString(),limit);
        
        dataCall.enqueue(new Callback<List<PositiveNewsModel>>() {
            @Override
            public void onResponse(Call<List<PositiveNewsModel>> call, Response<List<PositiveNewsModel>> response) {
                if(!isAdded()) return;
                if(progressDialog.isShowing()){ progressDialog.dismiss(); }
                if(response.isSuccessful()&&response.code()==200){
                    if(response.body()!=null){
                        // Only a student's empty first page leaves for nav_data. An empty later
                        // page, or any teacher page, goes through the else branch; e.g. 0 rows at
                        // limit 20 adds nothing and sets isMore to false.
                        if(limit==0&& response.body().size()==0&&!InfoPreference.teacherFlag(requireContext())) {
                            // Pops this screen before going to nav_data, so it is not left beneath
                            // that destination on the back stack.
                            NavHostFragment.findNavController(Positive.this).navigateUp();
                            NavHostFragment.findNavController(Positive.this).navigate(R.id.nav_data);
                        }else {
                            isMore = response.body().size() >= 20;
                            positiveNewsAdapter.addData(response.body());
                            // Keeps newsList in step with the rows shown, which the empty check in
                            // initComponents relies on.
                            newsList = positiveNewsAdapter.getData();
                        }
                    }
                }
                // Checked after the block above; a 500 or 404 shows the no-data message.
                if(response.code()==500||response.code()==404){
                    Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data),Snackbar.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onFailure(Call<List<PositiveNewsModel>> call, Throwable t) {
                if(!isAdded()) return;
                if(progressDialog.isShowing()){ progressDialog.dismiss(); }
                Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data_server),Snackbar.LENGTH_SHORT).show();
            }
        });
    }
    
    /*ui click operations*/
    @Override
    public void onClickSelected(int menuPosition, String menuItem) {
        // The view model is scoped to the activity, so the reading screen gets the same instance
        // and reads the chosen item from it.
        ViewModelProviders.of(requireActivity()).get(ReadStory.ReadMore.class).addDetails(positiveNewsAdapter.getData(menuPosition));
        NavHostFragment.findNavController(this).navigate(R.id.nav_read_more);
    }
    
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
        // Opens the add screen with the item's id in place of "none".
        openAdd(menuItem);
    }
    
    @Override
    public void galleryFolder(String name, String id, int position) {
    }
    void openAdd(String id){
        Intent intent=new Intent(requireContext(), AddCom.class);
        intent.putExtra("title",getString(R.string.text_positive_news));
        intent.putExtra("id",id);
        // Started for a result under request code 808, with the news title as the screen title.
        startActivityForResult(intent,808);
    }
    
    void fn_delete(final String id, final int pos){
        progressDialog.show();
        ApiInterfaces apiInterfaces=ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> itemModelCall=apiInterfaces._deleteNews(InfoPreference.authToken(requireContext()).toString(),id);
        itemModelCall.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if(!isAdded()) return;
                if(progressDialog.isShowing()){ progressDialog.dismiss(); }
                if(response.isSuccessful()&&response.code()==200){
                    // The row at pos is removed only when the body reports "SUCCESS"; any other
                    // value leaves the list unchanged and shows no message.
                    if(response.body().getSuccess().equals("SUCCESS")) {
                        positiveNewsAdapter.deleteData(pos);
                        Snackbar.make(swipeRefreshLayout,"News Deleted Successfully",Snackbar.LENGTH_SHORT).show();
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
                if(!isAdded()) return;
                if(progressDialog.isShowing()){ progressDialog.dismiss(); }
                Snackbar.make(swipeRefreshLayout,getString(R.string.error_no_data_server),Snackbar.LENGTH_SHORT).show();
            }
        });
        
    }
}
