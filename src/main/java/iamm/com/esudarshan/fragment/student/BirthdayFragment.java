/*
 * Lists birthdays from the server in a pull-to-refresh list and lets the user send a birthday
 * message to a listed person. addData loads the list, sending the profile id for a student or only
 * the auth token for a teacher, and sets a BirthdayAdapter, or navigates elsewhere when the list
 * is empty. The adapter reports a chosen entry through menuSelected, which opens a text dialog;
 * accepted text goes to sendWishes, which posts the recipient id, the message and, for a student,
 * the sender id. Both requests share one progress dialog, shown before each call and dismissed in
 * its callback.
 */
package iamm.com.esudarshan.fragment.student;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.adapters.BirthdayAdapter;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.BirthdayModel;
import iamm.com.esudarshan.url.teacher.THomeworkModel;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BirthdayFragment extends Fragment implements AccountClickListener {

    /**
     * Bundle keys: newInstance writes the two strings under them and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView _recycleView;
    Dialog progressDialog;

    /**
     * Puts the strings in the arguments bundle, which Android keeps when it recreates the
     * fragment, instead of passing them to a constructor.
     */
    public static BirthdayFragment newInstance(String param1, String param2) {
        BirthdayFragment fragment = new BirthdayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // One dialog built here is reused by both addData and sendWishes.
        progressDialog = CodeUtils.initDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View parent = inflater.inflate(R.layout.fragment_communication, container, false);
        // initComponents starts the first load and returns the same view it was given.
        return initComponents(parent);
    }


    View initComponents(View parent) {
        _recycleView = parent.findViewById(R.id.recycleView);
        swipeRefreshLayout = parent.findViewById(R.id.swipeRefreshLayout);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        _recycleView.setLayoutManager(manager);
        _recycleView.setItemAnimator(new DefaultItemAnimator());
        _recycleView.setNestedScrollingEnabled(false);
        _recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Top edge of the first visible row, or 0 with no rows; pull-to-refresh is enabled
                // only when that edge is at or below the list top, e.g. a row at -40 px means the
                // list is scrolled and refresh stays off.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ?
                                0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is cleared at once; the progress dialog shown by addData
                // indicates the load instead.
                swipeRefreshLayout.setRefreshing(false);
                addData();
            }
        });
        addData();
        return parent;
    }

    void addData() {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // The teacher flag picks the call: a student's request carries their profile id, a
        // teacher's carries only the token.
        Call<List<BirthdayModel>> call =
                (!InfoPreference.teacherFlag(requireContext())) ?
                        apiInterfaces._birthDay(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext())) :
                        apiInterfaces._birthDay(InfoPreference.authToken(requireContext()).toString());
        call.enqueue(new Callback<List<BirthdayModel>>() {
            @Override
            public void onResponse(Call<List<BirthdayModel>> call, Response<List<BirthdayModel>> response) {
                //close progress
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                //drop the reply if the fragment is no longer added to the activity
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.code() == 200) {
                    List<BirthdayModel> birthdayList = response.body();
                    // An empty list pops this screen and opens the nav_data destination instead of
                    // showing an empty list.
                    if (response.body().size() == 0) {
                        NavHostFragment.findNavController(BirthdayFragment.this).navigateUp();
                        NavHostFragment.findNavController(BirthdayFragment.this).navigate(R.id.nav_data);
                    } else {
                        // The fragment is passed as the adapter's listener, so a chosen entry
                        // comes back through menuSelected.
                        BirthdayAdapter birthdayAdapter = new BirthdayAdapter(requireContext(), birthdayList, BirthdayFragment.this);
                        _recycleView.setAdapter(birthdayAdapter);
                    }
                }
                //proper error message when server failed due to some issue
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<BirthdayModel>> call, Throwable t) {
                //close progress
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                //proper error message when server failed due to some issue
                Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void menuSelected(String id) {
        // The id from the adapter becomes the recipient id in the request.
        showDialog(id);
    }

    void showDialog(final String studentId) {
        // The input field is built in code; setMargins takes pixels, so the 16 margins do not
        // scale with screen density.
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParameter.setMargins(16, 16, 16, 16);
        input.setLayoutParams(layoutParameter);

        new AlertDialog.Builder(getActivity())
                .setTitle("Birthday Wishes")
                .setMessage("Enter Your Message")
                .setView(input)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Messages of at least five characters are sent. The isEmpty check is
                        // already covered by the length test. Shorter text is not sent: the error
                        // goes on the field, and the button closes the dialog as it always does.
                        if (!input.getText().toString().isEmpty() && input.getText().toString().length() >= 5) {
                            dialog.dismiss();
                            // The dialog is dismissed before sending; the text is read from the
                            // field again for the request.
                            sendWishes(studentId, input.getText().toString());
                        } else {
                            input.setError("Write proper message to send");
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    void sendWishes(String studentId, String wishMessage) {
        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Map<String, String> body = new HashMap<>();
        // Request body keys: "id" is the recipient and "msg" the text; "senderId" is added below
        // only for students.
        body.put("id", studentId);
        if (!InfoPreference.teacherFlag(requireContext())) {
            //enter value only in case of student flag
            body.put("senderId", InfoPreference.getProfileId(requireContext()));
        }
        body.put("msg", wishMessage);
        // Only the status code of the reply is used; its body is not read.
        Call<THomeworkModel> call = apiInterfaces._sendWishes(InfoPreference.authToken(requireContext()).toString(), body);
        call.enqueue(new Callback<THomeworkModel>() {
            @Override
            public void onResponse(Call<THomeworkModel> call, Response<THomeworkModel> response) {
                // Here the dialog is dismissed only while the fragment is attached, unlike in
                // addData's callbacks.
                if (getActivity() == null || !isAdded()) {
                    //do nothing if called when fragment have not added to activity or activity is null
                } else {
                    //close progress
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.isSuccessful() && response.code() == 200) {
                        Snackbar.make(swipeRefreshLayout, "Wishes Send Successfully", Snackbar.LENGTH_SHORT).show();
                    }
                    //proper error message when server failed due to some issue
                    if (response.code() == 500 || response.code() == 404) {
                        Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<THomeworkModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    //do nothing if called when fragment have not added to activity or activity is null
                } else {
                    //close progress
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Network or conversion failure, as opposed to an error status, gets the
                    // server-error message.
                    Snackbar.make(swipeRefreshLayout, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
