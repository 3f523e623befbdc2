/*
 * Shows the dashboard as two four-column grids: a top row built from `R.array.menu_top` and a main
 * menu from `R.array.menu_main`. Both adapters report taps through
 * `ActionsListener.onClickSelected` with a position and a tag. A "recent" tag selects a different
 * destination for positions 0 to 3. Most positions navigate to a graph destination. Position 16
 * fetches a live-stream link and opens it, position 17 starts a video-class activity, and position
 * 18 asks to log out. For teacher accounts, each view creation also reloads the static `classList`
 * from the app's local database on a background task.
 */
package iamm.com.esudarshan.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.MenuAdapter;
import iamm.com.esudarshan.adapters.RecentMenuAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.fragment.student.VideoConference;
import iamm.com.esudarshan.fragment.teacher.TeacherLiveClass;
import iamm.com.esudarshan.screens.Login;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.url.teacher.TeacherClass;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.InfoPreference;
import iamm.com.esudarshan.utils.SpaceDec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragHome extends Fragment implements ActionsListener {

    /**
     * Static, so the list is shared by every instance and can be read elsewhere as
     * `FragHome.classList`. It is filled only for teachers, and only after the background load
     * finishes.
     */
    public static ArrayList<TeacherClass> classList = new ArrayList<>();
    RecyclerView _main_menu, _recent_menu;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    /**
     * Set to true just before the live-stream request is sent and back to false in both of its
     * callbacks.
     */
    boolean isLive = false;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _recent_menu = view.findViewById(R.id.recent_menu);
        _main_menu = view.findViewById(R.id.main_menu);


        // Four columns per row. Nested scrolling is turned off for the top grid only, so it does
        // not scroll separately inside the parent.
        GridLayoutManager mLayoutManager = new GridLayoutManager(requireContext(), 4);
        _recent_menu.setLayoutManager(mLayoutManager);
        _recent_menu.setItemAnimator(new DefaultItemAnimator());
        _recent_menu.setNestedScrollingEnabled(false);
        _recent_menu.addItemDecoration(new SpaceDec(0));
        _recent_menu.setAdapter(
                new RecentMenuAdapter(requireContext(), getResources().getStringArray(R.array.menu_top), this));

        GridLayoutManager mLayManager = new GridLayoutManager(requireContext(), 4);
        _main_menu.setLayoutManager(mLayManager);
        _main_menu.setItemAnimator(new DefaultItemAnimator());
        _main_menu.addItemDecoration(new SpaceDec(0));
        _main_menu.setAdapter(new MenuAdapter(requireContext(), getResources().getStringArray(R.array.menu_main), this));


        view.findViewById(R.id.bt_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_notify);
            }
        });

        // The list is emptied before loading so entries from an earlier session are not shown
        // while the query runs. It is emptied again just before the results are added.
        if (InfoPreference.teacherFlag(requireContext())) {
            classList.clear();
            new GetAllClasses(requireContext()).execute();
        }

    }


    /**
     * A static nested class, so the task holds no reference to the fragment. The context is kept
     * only weakly, so a finished activity can still be collected while the query runs.
     */
    static class GetAllClasses extends AsyncTask<Void, List<TeacherClass>, List<TeacherClass>> {

        private WeakReference<Context> contextWeakReference;

        GetAllClasses(Context _context) {
            contextWeakReference = new WeakReference<>(_context);
        }

        @Override
        protected List<TeacherClass> doInBackground(Void... voids) {
            // Runs on a background thread and returns every stored class row from `classDao`.
            return AppDatabase.getInstance(contextWeakReference.get()).classDao().getAll();
        }

        @Override
        protected void onPostExecute(List<TeacherClass> lstClasses) {
            // Runs on the main thread, so the shared list is replaced in one step without racing
            // with UI readers.
            classList.clear();
            classList.addAll(lstClasses);
            super.onPostExecute(lstClasses);
        }
    }

    /**
     * `number` is the tapped grid position and `data` tells which grid sent it. For example, 2
     * with "recent" opens `nav_time`, while 2 from the main grid opens `nav_cal`. From 4 upward
     * the tag is ignored, and positions not listed do nothing.
     */
    @Override
    public void onClickSelected(int number, String data) {

        switch (number) {
            case 0:
                if (data.equals("recent")) {
                    // Teachers and other users are sent to different attendance screens.
                    if (InfoPreference.teacherFlag(requireContext()))
                        NavHostFragment.findNavController(FragHome.this)
                                .navigate(R.id.nav_attendance_teacher);
                    else
                        NavHostFragment.findNavController(FragHome.this)
                                .navigate(R.id.nav_attendance);
                } else
                    NavHostFragment.findNavController(FragHome.this)
                            .navigate(R.id.nav_circular);
                break;
            case 1:
                if (data.equals("recent")) {
                    NavHostFragment.findNavController(FragHome.this)
                            .navigate(R.id.nav_home);
                } else
                    NavHostFragment.findNavController(FragHome.this)
                            .navigate(R.id.nav_pay);

                break;
            case 2:
                if (data.equals("recent"))
                    NavHostFragment.findNavController(FragHome.this)
                            .navigate(R.id.nav_time);
                else
                    NavHostFragment.findNavController(FragHome.this)
                            .navigate(R.id.nav_cal);
                break;
            case 3:
                if (data.equals("recent"))
                    NavHostFragment.findNavController(FragHome.this)
                            .navigate(R.id.nav_bus);
                else
                    NavHostFragment.findNavController(FragHome.this)
                            .navigate(R.id.nav_gallery);
                break;
            case 4:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_practice);
                break;
            case 5:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_newsletter);
                break;
            case 6:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_news);
                break;
            case 7:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_thought);
                break;
            case 8:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_ss);
                break;
            case 9:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_marks);
                break;
            case 10:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_birthday);
                break;
            case 11:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_time);
                break;
            case 12:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_home);
                break;
            case 13:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_bus);
                break;
            case 14:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_lib);
                break;
            case 15:
                NavHostFragment.findNavController(FragHome.this)
                        .navigate(R.id.nav_exam);
                break;
            case 16:
                // Position 16 opens no screen here. It requests a stream link, and anything
                // further happens in that request's callback.
                funcLiveStreaming();
                break;
            case 17:
                // Teachers start the live-class activity and others start the video conference
                // activity.
                startActivity(InfoPreference.teacherFlag(requireContext()) ? new Intent(requireContext(), TeacherLiveClass.class)
                        : new Intent(requireContext(), VideoConference.class));
                break;
            case 18:

                // Position 18 logs out only after the user confirms. "Yes" clears the stored
                // login, starts `Login` and finishes the host activity so Back does not return to
                // the dashboard.
                new AlertDialog.Builder(requireContext())
                        .setTitle("Logout")
                        .setMessage("Are you sure you want to logout from the application")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                InfoPreference.logout(requireContext());

                                Intent intent = new Intent(requireContext(), Login.class);
                                startActivity(intent);
                                if (getActivity() != null)
                                    getActivity().finish();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create()
                        .show();

                break;
        }

    }

    /**
     * Asks the server for the live-stream link using the stored auth token, then opens the link in
     * whatever app can view it.
     */
    void funcLiveStreaming() {
        isLive = true;

        ApiConnector.getClient().create(ApiInterfaces.class)
                ._liveVideos(InfoPreference.authToken(requireContext()).toString())
                .enqueue(new Callback<THomeworkModel>() {
                    @Override
                    public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                        isLive = false;
                        // The link is opened only while the dashboard is still shown.
                        if (!isAdded()) {
                            return;
                        }

                        // The link is opened only for HTTP 200 with a non-null body. Other codes
                        // do nothing visible.
                        if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                            THomeworkModel tHomeworkModel = response.body();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The link is carried in the success field, not in the message field.
                            intent.setData(Uri.parse(tHomeworkModel.getSuccess()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // The device has no app that can open the link, so a short notice
                                // is shown instead of crashing.
                                Toast.makeText(requireContext(), getString(R.string.error_no_activity), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<THomeworkModel> call, Throwable t) {
                        // A network failure only clears the flag; no message is shown.
                        isLive = false;
                    }
                });
    }

    /**
     * These `ActionsListener` methods are left empty. The dashboard grids react only through
     * `onClickSelected`.
     */
    @Override
    public void editSelected(int i, String s) {

    }

    @Override
    public void deleteSelected(int i, String s) {

    }


    @Override
    public void galleryFolder(String sth, String date, int i) {

    }
}
