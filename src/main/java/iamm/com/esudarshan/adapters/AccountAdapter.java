/*
 * Lists the profiles linked to the account and lets the user pick one to make active. Each row
 * shows class and section, the full name, and either a photo loaded with Glide or the first
 * initial. Tapping a row saves that profile's name, class, ids and photo through InfoPreference,
 * opens Dashboard unless the hosting activity's intent carries a "switch" extra, and then finishes
 * the hosting activity.
 */
package iamm.com.esudarshan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.screens.Dashboard;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.MenuItem> {

    private List<ProfileModel> profileModels;
    private Context context;
    /**
     * Needed for its launching intent and to be finished after a pick; context serves Glide,
     * InfoPreference and starting Dashboard.
     */
    private Activity activity;

    public AccountAdapter(Context context, List<ProfileModel> profileModels, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.profileModels = profileModels;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MenuItem(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.element_account_select, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, final int pos) {
        // Class and section are joined with a hyphen, e.g. "5" and "B" give "5-B"; a null class or
        // section name would make concat throw.
        holder.studentClass.setText(profileModels.get(pos).getClassName().concat("-").concat(profileModels.get(pos).getSectionName()));

        holder.studentName.setText(CodeUtils.convertToSentence(profileModels.get(pos).getFirstName().concat(" ").concat(profileModels.get(pos).getMiddleName() != null ? profileModels.get(pos).getMiddleName() : "").concat(" ")
                .concat(profileModels.get(pos).getLastName() != null ? profileModels.get(pos).getLastName() : "")));
        if (profileModels.get(pos).getPhoto() != null) {
            // The URL is the school-specific image base from ApiConnector plus the stored photo
            // name, so idSchool must parse as an int. The circle crop and the account icon as
            // placeholder and error image apply to this load.
            Glide.with(context).applyDefaultRequestOptions(RequestOptions.circleCropTransform())
                    .applyDefaultRequestOptions(RequestOptions.errorOf(R.drawable.ic_account_circle_black_24dp))
                    .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_account_circle_black_24dp))
                    .load(ApiConnector.getImageUrl(Integer.parseInt(profileModels.get(pos).getIdSchool())).concat(profileModels.get(pos).getPhoto()))
                    .into(holder.studentPic);

            // INVISIBLE rather than GONE keeps the row layout unchanged while the photo takes the
            // initial's place.
            holder.logoName.setVisibility(View.INVISIBLE);

        } else {
            holder.logoName.setVisibility(View.VISIBLE);
            holder.logoName.setText(profileModels.get(pos).getFirstName().substring(0, 1).toUpperCase());
        }
        holder.parentStudent.setTag(pos);
        holder.parentStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes back from the tag set at bind time rather than from the
                // captured pos.
                int position = Integer.parseInt(v.getTag().toString());
                // Unlike the bound text, this name only upper-cases the first letter and keeps the
                // rest as stored; it is the text saved to preferences.
                String studentName = profileModels.get(position).getFirstName().substring(0, 1).toUpperCase().concat(profileModels.get(position).getFirstName().substring(1)).concat(" ").concat(profileModels.get(position).getMiddleName() != null ? profileModels.get(position).getMiddleName() : "").concat(" ")
                        .concat(profileModels.get(position).getLastName() != null ? profileModels.get(position).getLastName() : "");

                String studentClass = profileModels.get(position).getClassName().concat("-").concat(profileModels.get(position).getSectionName());

                InfoPreference.profileDetails(context, studentName, studentClass, profileModels.get(position).getIdStudent(),
                        profileModels.get(position).getIdSchool(), profileModels.get(position).getPhoto());

                // With the "switch" extra no new Dashboard is started and finishing returns to the
                // screen beneath; without it a fresh Dashboard is launched first.
                if (!activity.getIntent().hasExtra("switch")) {
                    Intent dashboard = new Intent(context, Dashboard.class);
                    context.startActivity(dashboard);
                }
                // Runs in both cases, so the picker never stays open after a choice.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return profileModels.size();
    }

    static class MenuItem extends RecyclerView.ViewHolder {

        private ConstraintLayout parentStudent;
        private TextView studentName, studentClass, logoName;
        private ImageView studentPic;

        public MenuItem(@NonNull View viewItem) {
            super(viewItem);
            parentStudent = viewItem.findViewById(R.id.parentStudent);
            studentName = viewItem.findViewById(R.id.tx_studentName);
            studentClass = viewItem.findViewById(R.id.tx_studentClass);
            logoName = viewItem.findViewById(R.id.tx_studentLogo);
            studentPic = viewItem.findViewById(R.id.img_studentPic);
        }
    }
}
