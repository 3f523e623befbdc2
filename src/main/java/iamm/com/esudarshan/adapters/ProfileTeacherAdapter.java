/*
 * Shows a teacher's profile read-only: each row pairs a label from teacher_fields and an icon from
 * CodeUtils.teacherIcons at the same position with one TProfile value chosen by that position.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.teacher.TProfile;
import iamm.com.esudarshan.utils.CodeUtils;

public class ProfileTeacherAdapter extends RecyclerView.Adapter<ProfileTeacherAdapter.MenuItem> {

    private TProfile profileModel;
    private Context context;
    private String[] labels;

    public ProfileTeacherAdapter(Context context, TProfile profileModel) {
        this.context = context;
        this.profileModel = profileModel;
        labels = context.getResources().getStringArray(R.array.teacher_fields);
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        // Labels and icons share the position index, so teacherIcons needs at least as many
        // entries as teacher_fields.
        holder.profile_title.setText(labels[position]);
        holder.img_logo.setImageResource(CodeUtils.teacherIcons[position]);
        switch (position) {
            case 0:
                // First and last names are joined with one space, so a missing last name leaves a
                // trailing space. concat is called on getFirstName(), which therefore must not be
                // null.
                holder.profile_value.setText(profileModel.getFirstName().concat(" ").concat(profileModel.getLastName() != null ? profileModel.getLastName() : ""));
                break;
            case 1:
                holder.profile_value.setText(profileModel.getEnrollmentNo());
                break;
            case 2:
                holder.profile_value.setText(profileModel.getDoj());
                break;
            case 3:
                holder.profile_value.setText(profileModel.getGuardianName());
                break;
            case 4:
                holder.profile_value.setText(profileModel.getDob());
                break;
            case 5:
                holder.profile_value.setText(profileModel.getEmail());
                break;
            case 6:
                // Only the mobile row's icon is tinted, with SRC_IN replacing its colours with
                // solid black.
                holder.img_logo.setColorFilter(ContextCompat.getColor(context,android.R.color.black), PorterDuff.Mode.SRC_IN);
                holder.profile_value.setText(profileModel.getMobile() != null ? profileModel.getMobile() : "");
                break;
            case 7:
                holder.profile_value.setText(profileModel.getAddress() != null ? profileModel.getAddress() : "");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the label array; rows past position 7 get a label and an icon,
        // but no value is set here.
        return labels.length;
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private TextView profile_title;
        private TextView profile_value;
        private ImageView img_logo;

        /**
         * Looks up the three views once per holder, so element_details must contain all three ids.
         */
        public MenuItem(@NonNull View itemView) {
            super(itemView);
            profile_title = itemView.findViewById(R.id.tx_profile_title);
            profile_value = itemView.findViewById(R.id.tx_profile_value);
            img_logo = itemView.findViewById(R.id.img_logo);
        }
    }
}
