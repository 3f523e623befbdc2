package iamm.com.esudarshan.screens;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import iamm.com.esudarshan.R;

import java.util.HashMap;

/**
 * Hosts every section of the app (@xml/mobile_navigation, starting at FragHome) under the action
 * bar, whose menu (res/menu/main.xml) reaches the profile and the notifications; the sections
 * clear that menu in onPrepareOptionsMenu.
 */
public class Dashboard extends AppCompatActivity {

    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = host.getNavController();
        // The action bar names the screen shown, with Up on every screen but the home grid.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            setTitle(destination.getLabel());
            getSupportActionBar().setDisplayHomeAsUpEnabled(destination.getId() != R.id.nav_dashboard);
        });

        // Started from a tapped push notification (through SplashScreen): show the notifications.
        if (savedInstanceState == null && getIntent().hasExtra("navigate"))
            navController.navigate(R.id.nav_notify);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The menu's item ids are destinations of the graph.
        if (item.getItemId() == R.id.nav_profile || item.getItemId() == R.id.nav_notify) {
            // Choosing the item while its screen already shows pushes a second copy onto the back
            // stack.
            navController.navigate(item.getItemId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Falls back to the activity's own Up handling when the back stack has nothing to pop.
        return navController.navigateUp() || super.onSupportNavigateUp();
    }

    /**
     * Hands details from one section to the next, scoped to this activity: the gallery's chosen
     * folder ("id", "name") to ExploreMedia.
     */
    public static class DetailsShareModel extends ViewModel {
        /**
         * This lives as long as the activity, so it outlasts the section that set it. The next
         * section reads the last value when it subscribes.
         */
        private final MutableLiveData<HashMap<String, String>> selected = new MutableLiveData<>();

        public void addDetails(HashMap<String, String> details) {
            // setValue must be called on the main thread.
            selected.setValue(details);
        }

        public LiveData<HashMap<String, String>> getSelected() {
            return selected;
        }
    }
}
