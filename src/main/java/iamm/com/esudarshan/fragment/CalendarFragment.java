/*
 * Fetches the school calendar and shows it in a vertical list that reloads when swiped.
 * onViewCreated wires the list and calls fn_getEvents. That method shows a progress dialog, picks
 * a form of the events request from stored preferences, and passes the returned events through
 * withHeaders to CalendarAdapter. The callbacks touch views only while the fragment is still
 * added, because an answer can arrive after it has left the screen.
 */
package iamm.com.esudarshan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.CalendarAdapter;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.CalendarModel;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The school's calendar (nav_cal): the events of the year, by month, in CalendarAdapter. Teachers
 * load the school's list; everyone else sends their stored profile id.
 */
public class CalendarFragment extends Fragment {
    RecyclerView _recycleView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once in onCreate and reused by every reload; each callback dismisses it if it is
     * showing.
     */
    Dialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Clearing the menu hides the host activity's action bar items while this screen is shown.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the communication layout, which provides the recycleView and swipeRefreshLayout
        // ids looked up below.
        return inflater.inflate(R.layout.fragment_communication, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        _recycleView = view.findViewById(R.id.recycleView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        _recycleView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the progress dialog shown by fn_getEvents
                // marks the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                fn_getEvents();
            }
        });
        fn_getEvents();
    }

    void fn_getEvents() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<List<CalendarModel>> call = InfoPreference.teacherFlag(requireContext()) ?
                apiInterfaces._events(InfoPreference.authToken(requireContext()).toString()) :
                apiInterfaces._events(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext()));
        call.enqueue(new Callback<List<CalendarModel>>() {
            @Override
            public void onResponse(Call<List<CalendarModel>> call, Response<List<CalendarModel>> response) {
                // isAdded guards the requireContext and getString calls below, which throw once
                // the fragment is detached.
                if (CalendarFragment.this.isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        // With no events the adapter still draws its header, named after this month.
                        String emptyMonth = response.body().isEmpty() ?
                                new SimpleDateFormat("MMMM", Locale.US).format(new Date()) : null;
                        _recycleView.setAdapter(new CalendarAdapter(requireContext(), withHeaders(response.body()), emptyMonth));
                    }
                    // Only 500 and 404 show the no-data message; any other unsuccessful code
                    // leaves the list unchanged and shows nothing.
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CalendarModel>> call, Throwable t) {
                if (CalendarFragment.this.isAdded()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Retrofit calls this on a network error or an answer that could not be
                    // parsed; both show the server error message.
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * CalendarAdapter draws position 0, and each row whose month differs from the next row's, as a
     * month header in place of that row's event. So a row is put before each month's events to be
     * its header: the event before it, whose month matches the row above, or the first event.
     */
    static List<CalendarModel> withHeaders(List<CalendarModel> events) {
        List<CalendarModel> rows = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            // Example: events A, B, C with months Jan, Jan, Feb give the rows A, A, B, B, C; the
            // copies of A at 0 and of B at 3 serve as headers, and each event still appears once.
            // An empty input gives an empty list, and for the first event Math.max makes the event
            // its own header.
            if (i == 0 || !events.get(i).getMonth().equals(events.get(i - 1).getMonth()))
                rows.add(events.get(Math.max(i - 1, 0)));
            rows.add(events.get(i));
        }
        return rows;
    }
}
