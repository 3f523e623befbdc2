package iamm.com.esudarshan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import iamm.com.esudarshan.R;

/**
 * The nav_data screen that the list screens open in their place when a student has nothing to
 * show: a picture and a message.
 */
public class NoDataFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Holds no state; the layout alone is the screen.
        return inflater.inflate(R.layout.fragment_no_data, container, false);
    }
}
