/*
 * Shows the notifications kept in the app database as a swipeable list and routes each tap to the
 * screen that matches the card. GetAllNotification reads every row on a background thread. Its
 * onPostExecute then installs a fresh NotificationAdapter and a fresh ItemTouchHelper on the
 * shared `_recycleView`. A swipe in either direction removes the row from the adapter at once and
 * deletes it from the database through DeleteNotification. When the database returns no rows, the
 * fragment leaves for the `nav_data` destination instead.
 */
package iamm.com.esudarshan.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.NotificationAdapter;
import iamm.com.esudarshan.database.AppDatabase;
import iamm.com.esudarshan.database.NotificationModel;
import iamm.com.esudarshan.utils.ActionsListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Notification extends Fragment implements ActionsListener {
    /**
     * Handed to the adapters built in initComponents and onRefresh. The rows that get displayed
     * come from the new adapter that GetAllNotification builds from its own query result.
     */
    List<NotificationModel> notificationModelList = new ArrayList<>();
    RecyclerView _recycleView;
    SwipeRefreshLayout swipeRefreshLayout;
    NotificationAdapter notificationAdapter;
    /**
     * Keeps the helper that is currently attached, so the next load can detach it before it
     * attaches a new one.
     */
    ItemTouchHelper itemTouchHelper;

    public Notification() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so the framework calls onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Removes every item from the options menu passed in, so this screen shows no menu
        // actions.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return initComponents(inflater.inflate(R.layout.fragment_communication, container, false));

    }

    View initComponents(View view) {
        _recycleView = view.findViewById(R.id.recycleView);
        LinearLayoutManager recyclerLayout = new LinearLayoutManager(requireContext());
        _recycleView.setLayoutManager(recyclerLayout);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(true);
        // This adapter is a placeholder until the load finishes; GetAllNotification replaces it
        // and is the one that calls setAdapter.
        notificationAdapter = new NotificationAdapter(requireContext(), notificationModelList, this);
        // The query runs off the UI thread, and its result is applied in
        // GetAllNotification.onPostExecute.
        new GetAllNotification(requireContext(), this).execute();
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped straight away instead of waiting for the reload
                        // to finish.
                        swipeRefreshLayout.setRefreshing(false);
                        notificationAdapter = new NotificationAdapter(requireContext(), notificationModelList, Notification.this);
                        // Reloads the list; the task swaps in a new adapter and a new swipe helper
                        // when it completes.
                        new GetAllNotification(requireContext(), Notification.this).execute();

                    }
                }
        );
        return view;

    }

    @Override
    public void deleteSelected(int actionSelect, String data) {

    }

    @Override
    public void editSelected(int actionSelect, String data) {

    }

    @Override
    public void onClickSelected(int actionSelect, String data) {
        // `data` is the tag string the adapter sends for the tapped card; navigateTo routes on it.
        navigateTo(data);
    }

    private void navigateTo(String data) {
        // Only the first space-separated word of the card's tag picks the destination, so
        // "Positive News" matches "Positive". A word that matches no case does nothing. Null data
        // throws here.
        String[] values = data.split(" ");
        switch (values[0]) {
            case "Gallery":
                NavHostFragment.findNavController(this).navigate(R.id.nav_gallery);
                break;
            case "Newsletter":
                NavHostFragment.findNavController(this).navigate(R.id.nav_newsletter);
                break;
            case "Thoughts":
                NavHostFragment.findNavController(this).navigate(R.id.nav_thought);
                break;
            case "Positive":
                NavHostFragment.findNavController(this).navigate(R.id.nav_news);
                break;
            case "Event":
                NavHostFragment.findNavController(this).navigate(R.id.nav_cal);
                break;
            case "Short":
                NavHostFragment.findNavController(this).navigate(R.id.nav_ss);
                break;
            case "Practice":
                NavHostFragment.findNavController(this).navigate(R.id.nav_practice);
                break;
            case "Circular":
                NavHostFragment.findNavController(this).navigate(R.id.nav_circular);
                break;
            case "Manual":
                NavHostFragment.findNavController(this).navigate(R.id.nav_attendance);
                break;
            case "Homework":
                NavHostFragment.findNavController(this).navigate(R.id.nav_home);
                break;
        }
    }

    @Override
    public void galleryFolder(String folderName, String data, int actionId) {

    }

    /**
     * An inner (non-static) class, because its constructor calls getActivity() on the enclosing
     * fragment to load and tint the icon.
     */
    public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private Drawable icon;
        private final ColorDrawable background = new ColorDrawable(Color.RED);
        private NotificationAdapter mAdapter;

        public SwipeToDeleteCallback(NotificationAdapter mAdapter) {
            // A drag-direction value of 0 turns dragging off; only horizontal swipes in either
            // direction are handled.
            super(0,
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            this.mAdapter = mAdapter;
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_sweep_black_24dp);
            // SRC_IN keeps the icon's shape and fills it with white, so it stands out on the red
            // background.
            icon.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // getID runs before deleteItem, while `position` still points at the swiped row.
            int position = viewHolder.getAdapterPosition();
            // The database delete runs in the background; the list does not wait for it to finish.
            new DeleteNotification(getActivity(), mAdapter.getID(position)).execute();
            mAdapter.deleteItem(position);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

            // super translates the item view by dX first; the red background and the icon are then
            // painted behind it.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;
            int backgroundCornerOffset = 20;
            // The icon sits as far from the side as from the top and bottom. For example, an item
            // 120 px tall with a 48 px icon gives a margin of 36, so iconTop is top + 36 and
            // iconBottom is top + 84.
            int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            if (dX > 0) { // Swiping to the right
                int iconLeft = itemView.getLeft() + iconMargin;
                int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                // The red area grows with the swipe distance plus 20 px, so it reaches under the
                // sliding card. With left = 0 and dX = 100, it spans 0 to 120.
                background.setBounds(itemView.getLeft(), itemView.getTop(),
                        itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
            } else if (dX < 0) { // Swiping to the left
                int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMargin;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                // This mirrors the right swipe. With right = 1080 and dX = -100, the left edge is
                // 1080 - 100 - 20 = 960, so the red area spans 960 to 1080.
                background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else { // view is unSwiped
                // Zero-size bounds mean the background paints nothing while the card is at rest.
                background.setBounds(0, 0, 0, 0);
            }

            background.draw(canvas);
            icon.draw(canvas);
        }

    }

    /**
     * Deletes one notification row, chosen by its id, on a background thread; nothing further
     * happens once it finishes.
     */
    static class DeleteNotification extends AsyncTask<String, NotificationModel, List<NotificationModel>> {
        /**
         * A weak reference, so a pending task does not keep the activity from being
         * garbage-collected.
         */
        private WeakReference<Context> context;
        private int ID;

        DeleteNotification(Context context, int id) {
            this.context = new WeakReference<>(context);
            this.ID = id;
        }

        @Override
        protected List<NotificationModel> doInBackground(String... params) {
            AppDatabase.getInstance(context.get()).notificationDao().emptyTable(ID);
            return null;
        }


        @Override
        protected void onPostExecute(List<NotificationModel> notificationModels) {
            super.onPostExecute(notificationModels);
        }
    }


    static class GetAllNotification extends AsyncTask<String, NotificationModel, List<NotificationModel>> {
        private WeakReference<Notification> fragment;
        private WeakReference<Context> context;

        GetAllNotification(Context context, Notification fragment) {
            this.context = new WeakReference<>(context);
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        protected List<NotificationModel> doInBackground(final String... params) {
            // Runs off the UI thread, as database access must; the list it returns goes to
            // onPostExecute.
            return AppDatabase.getInstance(context.get()).notificationDao().getAll();
        }


        @Override
        protected void onPostExecute(List<NotificationModel> notificationModels) {
            // The fragment and context are read through weak references; once the user has left
            // this screen the result is dropped.
            if (fragment.get() == null || !fragment.get().isAdded()) {
                return;
            }
            // The adapter is built from the rows just read, replacing the placeholder created in
            // initComponents or onRefresh.
            fragment.get().notificationAdapter = new NotificationAdapter(context.get(), notificationModels, fragment.get());
            fragment.get()._recycleView.setAdapter(fragment.get().notificationAdapter);
            // A new ItemTouchHelper, bound to the new adapter, is attached on every load, including
            // each pull-to-refresh; the one from the load before is detached first.
            if (fragment.get().itemTouchHelper != null) {
                fragment.get().itemTouchHelper.attachToRecyclerView(null);
            }
            // SwipeToDeleteCallback is an inner class, so it has to be created through a fragment
            // instance with `.new`.
            fragment.get().itemTouchHelper = new ItemTouchHelper(fragment.get().new SwipeToDeleteCallback(fragment.get().notificationAdapter));
            fragment.get().itemTouchHelper.attachToRecyclerView(fragment.get()._recycleView);
            // An empty database closes this screen and opens `nav_data` in its place.
            if (notificationModels.size() == 0) {
                NavHostFragment.findNavController(fragment.get()).navigateUp();
                NavHostFragment.findNavController(fragment.get()).navigate(R.id.nav_data);
            }
            super.onPostExecute(notificationModels);
        }
    }


}
