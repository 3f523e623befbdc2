/*
 * Lists video conferences in a vertical, paged list with pull-to-refresh, and joins the chosen one
 * through the Jitsi Meet SDK. initView builds the list and calls fn_getActiveClass, which picks
 * the student or teacher endpoint and appends each page to the adapter; scrolling to the end
 * raises limit and loads more while isMore is true. Tapping an entry reaches menuSelected, which
 * sends attendance, starts the meeting and stores the row in lastSelectedBroadcast. A local
 * "end_broadcast" intent closes the running meeting and lets the adapter update that row; the
 * receiver is registered in onCreate and removed in onDestroy.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.LiveVideoAdapter;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.VideoConfModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetUserInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed to LiveVideoAdapter as both listeners; only menuSelected from AccountClickListener does
 * any work, and the ActionsListener methods are empty.
 */
public class VideoConference extends AppCompatActivity implements AccountClickListener, ActionsListener {
    private RecyclerView _recycleView;
    private LiveVideoAdapter adapter;
    private ConstraintLayout emptyLayout;
    Dialog progressDialog;
    /**
     * Runs on the "end_broadcast" local intent: ends the meeting, then asks the adapter to update
     * the chosen row if one has been picked.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            endConference();
            if (adapter != null && lastSelectedBroadcast > -1) {
                adapter.updateStatus(lastSelectedBroadcast);
            }
        }
    };
    List<VideoConfModel> liveClassList = new ArrayList<>();
    /**
     * Server offset: 0 for the first page and after a refresh, otherwise the adapter's count when
     * the last row becomes visible.
     */
    private int limit = 0;
    /**
     * Allows one more page request; cleared once a scroll-triggered load starts and reset by each
     * response to whether that page had 20 or more entries.
     */
    private boolean isMore = true;
    /**
     * Adapter position of the last joined entry; it stays -1 until one is picked, which the
     * receiver checks before it updates a row.
     */
    int lastSelectedBroadcast = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just set as the action bar, so this call has a bar to work on; the up
        // arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = CodeUtils.initDialog(this);

        initView();

        // Registered after initView so the adapter exists when a broadcast arrives; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver, new IntentFilter("end_broadcast"));
    }

    private void initView() {
        _recycleView = findViewById(R.id.rv_live_class);
        emptyLayout = findViewById(R.id.parent_empty);
        // Hidden until a student's first page comes back empty.
        emptyLayout.setVisibility(View.GONE);

        LinearLayoutManager learnManagers = new LinearLayoutManager(this);
        _recycleView.setLayoutManager(learnManagers);
        adapter = new LiveVideoAdapter(this, new ArrayList<>(), this, this);
        _recycleView.setAdapter(adapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_live);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Pull-to-refresh is enabled only while the first child's top is at or below the
                // list top, so dragging down mid-list scrolls instead of refreshing; a list with
                // no children counts as being at the top.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same paging rule as the first load: e.g. with 20 rows loaded and index 19
                // visible, limit becomes 20 and the next page is requested once.
                if (adapter != null && learnManagers.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    limit = adapter.getItemCount();
                    if (isMore) fn_getActiveClass();
                    isMore = false;
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                limit = 0;
                // A new adapter with an empty list replaces the old one, so the first page is not
                // appended after old rows; the field is reassigned, so the scroll listener and
                // later callbacks use the new adapter.
                adapter = new LiveVideoAdapter(VideoConference.this, new ArrayList<>(), VideoConference.this, VideoConference.this);
                _recycleView.setAdapter(adapter);
                fn_getActiveClass();
                // The spinner stops at once; the progress dialog covers the request instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        fn_getActiveClass();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Launches a Jitsi Meet conference. Throws RuntimeException if the server URL is invalid.
     *
     * @param roomName Room name of the conference to be joined.
     */
    private void startConference(String roomName) {
        URL serverUrl;
        try {
            // The URL text is a constant, so the catch only meets the checked exception that the
            // constructor declares.
            serverUrl = new URL("https://meet.jit.si");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new RuntimeException("Invalid server URL!");
        }

        Map<String, String> profileDetails = InfoPreference.getProfileDetails(this);
        JitsiMeetUserInfo userInfo = new JitsiMeetUserInfo();
        // The display name is the stored profile "name", passed through convertToSentence.
        userInfo.setDisplayName(CodeUtils.convertToSentence(profileDetails.get("name")));
        // The avatar is set only when school and pic are both present and non-empty; its URL is
        // ApiConnector's image base for the parsed school number with pic appended.
        if (profileDetails.get("school") != null && profileDetails.get("pic") != null && !profileDetails.get("school").equals("") && !profileDetails.get("pic").equals("")) {
            try {
                userInfo.setAvatar(new URL(ApiConnector.getImageUrl(Integer.parseInt(profileDetails.get("school"))).concat(profileDetails.get("pic"))));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Turns off the welcome page and a set of feature flags, so the meeting screen hides
        // inviting, chat, passwords, recording, tile view, live streaming and the meeting name.
        JitsiMeetConferenceOptions conferenceOptions
                = new JitsiMeetConferenceOptions.Builder()
                .setServerURL(serverUrl)
                .setWelcomePageEnabled(false)
                .setUserInfo(userInfo)
                .setRoom(roomName)
                .setFeatureFlag(
                        "pip.enabled", false) // Disables PiP.
                .setFeatureFlag("add-people.enabled", false)
                .setFeatureFlag("meeting-name.enabled", false)
                .setFeatureFlag("invite.enabled", false)
                .setFeatureFlag("chat.enabled", false)
                .setFeatureFlag("meeting-password.enabled", false)
                .setFeatureFlag("recording.enabled", false)
                .setFeatureFlag("tile-view.enabled", false)
                .setFeatureFlag("live-streaming.enabled", false)
                .build();
        JitsiMeetActivity.launch(this, conferenceOptions);
    }

    private void endConference() {
        // Leaves the running meeting by sending a back press through JitsiMeetActivityDelegate.
        JitsiMeetActivityDelegate.onBackPressed();
    }

    @Override
    public void menuSelected(String position) {
        // The position string is parsed and stored so the end_broadcast receiver can update this
        // row later.
        lastSelectedBroadcast = Integer.parseInt(position);
        VideoConfModel data = adapter.getData(lastSelectedBroadcast);

        // Attendance is sent before joining; its result is neither awaited nor checked.
        addAttendance(data.getIdConference());

        // android 4.4 and above use jitsi
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startConference(data.getVideoKey());
        } else {
            // Below KitKat, the video key is appended to a YouTube embed link and opened with
            // ACTION_VIEW instead of a Jitsi room.
            String link = "https://www.youtube.com/embed/"
                    .concat(adapter.getData(lastSelectedBroadcast).getVideoKey());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * Both callbacks are empty, so neither success nor failure changes the UI.
     */
    void addAttendance(String idVideoConference) {
        ApiConnector.getClient().create(ApiInterfaces.class)
                .attendanceForVideoConference(InfoPreference.authToken(this).toString(),
                        InfoPreference.getProfileId(this),
                        idVideoConference)
                .enqueue(new Callback<THomeworkModel>() {
                    @Override
                    public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {

                    }

                    @Override
                    public void onFailure(Call<THomeworkModel> call, Throwable t) {

                    }
                });
    }

    // api call

    private void fn_getActiveClass() {
        // Shown for every page load, including refreshes and scroll-triggered pages.
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<VideoConfModel>> call;
        // A student sends the profile id with the offset; a teacher sends only the token and the
        // offset.
        if (!InfoPreference.teacherFlag(this)) {
            call = apiInterfaces._videoConference(InfoPreference.authToken(this).toString(), InfoPreference.getProfileId(this), limit);
        } else {
            call = apiInterfaces._videoConferenceTeacher(InfoPreference.authToken(this).toString(), limit);
        }
        call.enqueue(new Callback<List<VideoConfModel>>() {
            @Override
            public void onResponse(Call<List<VideoConfModel>> call, Response<List<VideoConfModel>> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful() && response.code() == 200) {
                    liveClassList = response.body();
                    if (liveClassList != null) {
                        // A page of 20 or more keeps paging on; e.g. 7 entries ends it.
                        isMore = liveClassList.size() >= 20;
                        // Only a student's empty first page shows the empty layout, and a page
                        // with classes hides it again; teachers get an empty list.
                        if (limit == 0 && liveClassList.isEmpty() && !InfoPreference.teacherFlag(VideoConference.this)) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            adapter.addData(liveClassList);
                        }
                    }
                }
                // Outside the success check because 404 and 500 never pass isSuccessful.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(_recycleView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<VideoConfModel>> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Any transport failure shows the server-error message and leaves the list
                // unchanged.
                Snackbar.make(_recycleView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void deleteSelected(int position, String id) {

    }

    @Override
    public void editSelected(int position, String id) {

    }

    @Override
    public void onClickSelected(int position, String id) {

    }

    @Override
    public void galleryFolder(String name, String id, int position) {

    }
}
