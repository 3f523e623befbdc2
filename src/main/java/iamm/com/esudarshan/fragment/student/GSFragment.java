/*
 * Shows a paged two-column grid of gallery folders, loaded from the server in pages and extended
 * when the user scrolls to the last item. Teachers get a button to create folders and can delete
 * them, while students fetch folders for their own profile id. Every request shows the shared
 * progress dialog and hides it in its callback. The limit and isMore fields form the paging state
 * shared by the scroll listener, the refresh handler and fn_getFolders. Opening a folder keeps the
 * loaded list in galleryFolders, so that returning to this screen rebuilds the grid without a new
 * request.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.GalleryAdapter;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.GalleryModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's ActionsListener, so taps on a folder and delete requests from the grid
 * come back here.
 */
public class GSFragment extends Fragment implements ActionsListener {
    RecyclerView _recycleView;
    SwipeRefreshLayout swipeRefreshLayout;
    private GalleryAdapter galleryAdapter;
    /**
     * Built once in onCreate and reused by all three requests; each callback dismisses it only if
     * it is still showing.
     */
    private Dialog progressDialog;
    /**
     * True while another page may exist. It is set from each page's size and cleared once a bottom
     * scroll has been handled, so it works as a guard against loading the next page twice.
     */
    boolean isMore = true;
    /**
     * Sent with each folder request; it is 0 for the first page and otherwise the count of items
     * already in the adapter.
     */
    int limit = 0;
    /**
     * Survives view recreation. A non-empty list here stops initComponents from fetching again
     * when the user comes back to this fragment.
     */
    List<GalleryModel> galleryFolders = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog needs a Context, so it is created here, before any request can call show on
        // it.
        progressDialog = CodeUtils.initDialog(requireContext());
        setHasOptionsMenu(false);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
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
        // GridLayoutManager extends LinearLayoutManager, so the grid keeps two columns and still
        // offers findLastVisibleItemPosition to the scroll listener.
        LinearLayoutManager learnManagers = new GridLayoutManager(getActivity(), 2);
        _recycleView.setLayoutManager(learnManagers);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        galleryAdapter = new GalleryAdapter(getActivity(), galleryFolders,this);
        _recycleView.setAdapter(galleryAdapter);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is stopped at once, because the progress dialog shown by
                // fn_getFolders marks the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                // A fresh adapter over an empty list clears the grid, and resetting limit to 0
                // makes the next request start from the first page.
                galleryAdapter = new GalleryAdapter(getActivity(), new ArrayList<>(),  GSFragment.this);
                _recycleView.setAdapter(galleryAdapter);
                limit = 0;
                fn_getFolders();
            }
        });
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The top of the first visible child is 0 or more only when that row is fully in
                // view. For example, a first row scrolled up by 30 pixels gives -30, and
                // pull-to-refresh is then turned off so the gesture scrolls instead.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                                     0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the last item is visible. With 20 items loaded and position 19 shown,
                // limit becomes 20 and the next page is requested if isMore allows it.
                if (learnManagers.findLastVisibleItemPosition() == galleryAdapter.getItemCount() - 1) {
                    limit = galleryAdapter.getItemCount();
                    if (isMore){
                        fn_getFolders();
                    }
                    // Cleared after the check so further scroll events at the bottom start no
                    // duplicate request. fn_getFolders sets it again from the size of the next
                    // page, or when the request fails.
                    isMore = false;
                }
            }
        });

        // Only teachers see the add button; it opens the dialog with empty text.
        if (InfoPreference.teacherFlag(requireContext())) {
            FloatingActionButton fab = view.findViewById(R.id.fab_add);
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createFolder("");
                }
            });
        }
        // Fetches only on the first display. When the view is rebuilt after returning from a
        // folder, the kept list already fills the adapter.
        if (galleryFolders.isEmpty()) {
            fn_getFolders();
        }
    }

    /**
     * Builds the name dialog. The item argument pre-fills the field, which lets a failed create
     * reopen the dialog with the name the user typed.
     */
    void createFolder(String item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
        EditText edittext = new EditText(requireContext());
        FrameLayout container = new FrameLayout(requireContext());
        // The EditText is wrapped in a FrameLayout so that horizontal margins can be applied
        // inside the dialog's custom view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.activity_horizontal_margin);
        params.rightMargin =
                getResources().getDimensionPixelSize(
                        R.dimen.activity_horizontal_margin);
        edittext.setLayoutParams(params);
        container.addView(edittext);
        if (item != null) {
            edittext.setText(item);
        }
        edittext.setHint("Enter folder Name..");
        alert.setMessage("Folder Name");
        alert.setTitle("Add Folder").setView(container).setPositiveButton("Create",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The dialog is dismissed before validation, so an empty name sends no
                        // request and the dialog simply closes.
                        dialog.dismiss();
                        if (!edittext.getText().toString().isEmpty()) {
                            fn_createApi(edittext.getText().toString());
                        } else {
                            edittext.setError("Empty field");
                        }
                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Posts the folder name with the auth token. On success it resets paging, clears the kept list
     * and reloads the first page, so the new folder appears in the order the server returns.
     */
    void fn_createApi(String name) {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Map<String, String> map = new HashMap<>();
        map.put("folderName", name);
        Call<THomeworkModel> call = apiInterfaces._createFolder(InfoPreference.authToken(requireContext()).toString(), map);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A reply that arrives after the fragment was detached is dropped. One that arrives
                // while the files screen covers this one still updates the kept folder list.
                if (getActivity() == null) {
                    return;
                }
                // A 200 reply is checked for the SUCCESS marker in its body. Any other value
                // reopens the dialog with the same name and shows a toast.
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        Snackbar.make(swipeRefreshLayout, "Folder Created Successfully", Snackbar.LENGTH_SHORT).show();
                        limit = 0;
                        galleryFolders.clear();
                        galleryAdapter = new GalleryAdapter(getActivity(), galleryFolders, GSFragment.this);
                        _recycleView.setAdapter(galleryAdapter);
                        fn_getFolders();
                    } else {
                        createFolder(name);
                        Toast.makeText(requireContext(), "Failed to create folder", Toast.LENGTH_SHORT).show();
                    }
                }
                // Checked separately from the success branch. A 500 or 404 reply is never
                // successful, so only those two codes produce this message; other error codes are
                // not reported.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the folder with the given id. On success it removes only the item at pos from the
     * adapter instead of reloading, and limit is left unchanged.
     */
    void fn_deleteApi(String id, int pos) {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<THomeworkModel> call = apiInterfaces._deleteFolder(InfoPreference.authToken(requireContext()).toString(), id);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body().getSuccess().equals("SUCCESS")) {
                        Snackbar.make(swipeRefreshLayout, "Folder deleted Successfully", Snackbar.LENGTH_SHORT).show();
                        galleryAdapter.delete(pos);
                    } else {
                        Toast.makeText(getActivity(), "Failed to delete folder", Toast.LENGTH_SHORT).show();
                    }
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests one page at the current limit. Teachers use the overload without a profile id, and
     * students pass their stored profile id, so each role gets its own folder set.
     */
    void fn_getFolders() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<GalleryModel>> call = InfoPreference.teacherFlag(requireContext()) ?
                apiInterfaces._folders(InfoPreference.authToken(requireContext()).toString(), this.limit) : apiInterfaces._folders(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()), this.limit);
        call.enqueue(new Callback<List<GalleryModel>>() {
            @Override
            public void onResponse(Call<List<GalleryModel>> call, Response<List<GalleryModel>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful() && response.code() == 200) {
                    List<GalleryModel> folders = response.body();
                    // A student with an empty first page is sent up and on to nav_data; a teacher
                    // stays to create a folder. Otherwise an empty page just appends nothing.
                    if (folders.size() == 0 && limit == 0 && !InfoPreference.teacherFlag(requireContext())) {
                        NavHostFragment.findNavController(GSFragment.this).navigateUp();
                        NavHostFragment.findNavController(GSFragment.this).navigate(R.id.nav_data);
                    } else {
                        // A page of 20 or more items means another page may follow. For example,
                        // 20 items sets isMore to true, while 13 items sets it to false and stops
                        // further bottom-scroll loads.
                        isMore = folders.size() >= 20;
                        galleryAdapter.addFolders(folders);
                    }
                } else {
                    // An unsuccessful reply sets isMore back to true, so the next scroll to the
                    // bottom tries the same page again.
                    isMore = true;
                }
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<GalleryModel>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null) {
                    return;
                }
                // After a network failure the flag is set back as well, so paging can retry.
                isMore = true;
                Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Before navigating away, the adapter's current items are stored in galleryFolders so the grid
     * can be rebuilt without a request on return. The folder id and name are then posted to the
     * activity-scoped shared ViewModel for the files screen to read.
     */
    @Override
    public void galleryFolder(String albumName, String id, int position) {
        galleryFolders=galleryAdapter.getAll();
        NavHostFragment.findNavController(this).navigate(R.id.action_nav_gallery_to_nav_files);
        Dashboard.DetailsShareModel model = ViewModelProviders.of(requireActivity()).get(Dashboard.DetailsShareModel.class);
        HashMap<String, String> file = new HashMap<>();
        file.put("id", id);
        file.put("name", albumName);
        model.addDetails(file);
    }

    @Override
    public void onClickSelected(int menuPosition, String menuItem) {

    }

    @Override
    public void editSelected(int pos,String item) {

    }

    /**
     * menuItem carries the folder id and menuPosition carries its adapter position. Both are
     * passed to fn_deleteApi only after the user confirms.
     */
    @Override
    public void deleteSelected(int menuPosition, String menuItem) {
        new AlertDialog.Builder(requireContext())
                .setTitle("Confirm")
                .setMessage("Are you sure want to delete this folder")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fn_deleteApi(menuItem, menuPosition);

                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


}
