/*
 * Shows a profile as label and value rows, with one row per entry in a label string array and an
 * icon for each row. Section 0 uses the fields array and CodeUtils.labelIcons and fills in student
 * values. Any other section switches to parent_fields and parentLabelIcons and fills in father and
 * mother values. changeSection swaps the arrays and rebinds every row, and onBindViewHolder sets
 * the label and icon before addDetails picks the value by position. The row count comes from the
 * label array, so the icon array must have at least as many entries, and each position that should
 * show a value needs a matching case.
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
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.utils.CodeUtils;

@SuppressWarnings("ALL")
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.MenuItem> {
    /**
     * Sets the row count, and labelsIcon is indexed in parallel with it.
     */
    private String[] labels;
    private ProfileModel profileModel;
    private Context context;
    private int[] labelsIcon;
    /**
     * Defaults to 0, which matches the student arrays loaded in the constructor.
     */
    private int section;

    public ProfileAdapter(Context context, ProfileModel profileModel) {
        this.context = context;
        this.profileModel = profileModel;
        this.labels = context.getResources().getStringArray(R.array.fields);
        this.labelsIcon = CodeUtils.labelIcons;
    }

    /**
     * Section 0 selects the student arrays and any other value selects the parent arrays. A full
     * notifyDataSetChanged is used because both the row count and every value can change.
     */
    public void changeSection(int section) {
        this.section = section;
        if (section == 0) {
            labels = context.getResources().getStringArray(R.array.fields);
            labelsIcon = CodeUtils.labelIcons;
        } else {
            labels = context.getResources().getStringArray(R.array.parent_fields);
            labelsIcon = CodeUtils.parentLabelIcons;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.profile_title.setText(labels[position]);
        // Throws ArrayIndexOutOfBoundsException if labelsIcon is shorter than labels.
        holder.img_logo.setImageResource(labelsIcon[position]);
        addDetails(holder, position);
    }

    /**
     * Maps each position to one fixed model field for the current section. A position with no case
     * leaves profile_value with whatever text it already has.
     */
    private void addDetails(@NonNull MenuItem holder, int position) {
        if (section == 0) {
            switch (position) {
                case 0:
                    // Builds first, middle and last name joined by single spaces, with a null
                    // middle or last name replaced by "". For example, first "X", middle null and
                    // last "Y" gives "X  Y" with two spaces. getFirstName must be non-null because
                    // concat is called on it.
                    holder.profile_value.setText(profileModel.getFirstName().concat(" ").concat(profileModel.getMiddleName() != null ? profileModel.getMiddleName() : "").concat(" ").concat(profileModel.getLastName() != null ? profileModel.getLastName() : ""));
                    break;
                case 1:
                    // Cases 1 to 5 pass getter values straight to setText, with no null
                    // replacement.
                    holder.profile_value.setText(profileModel.getEcNo());
                    break;
                case 2:
                    holder.profile_value.setText(profileModel.getClassName());
                    break;
                case 3:
                    holder.profile_value.setText(profileModel.getSectionName());
                    break;
                case 4:
                    holder.profile_value.setText(profileModel.getGender());
                    break;
                case 5:
                    holder.profile_value.setText(profileModel.getStudentDob());
                    break;
                case 6:
                    // From here on, each value is replaced with "" when it is null before it is
                    // shown.
                    holder.profile_value.setText(profileModel.getAadhaarNo() != null ? profileModel.getAadhaarNo() : "");
                    break;
                case 7:
                    holder.profile_value.setText(profileModel.getStudentPob() != null ? profileModel.getStudentPob() : "");
                    break;
                case 8:
                    holder.profile_value.setText(profileModel.getResAddress() != null ? profileModel.getResAddress() : "");
                    break;
                case 9:
                    holder.profile_value.setText(profileModel.getResCity() != null ? profileModel.getResCity() : "");
                    break;
                case 10:
                    holder.profile_value.setText(profileModel.getResPincode() != null ? profileModel.getResPincode() : "");
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    // Joins the father's first name with the student's last name. getFatherFname
                    // must be non-null because concat is called on it.
                    holder.profile_value.setText(profileModel.getFatherFname().concat(" ").concat(profileModel.getLastName() != null ? profileModel.getLastName() : ""));
                    break;
                case 1:
                    holder.profile_value.setText(profileModel.getFatherDob() != null ? profileModel.getFatherDob() : "");
                    break;
                case 2:
                    holder.profile_value.setText(profileModel.getFatherQualification() != null ? profileModel.getFatherQualification() : "");
                    break;
                case 3:
                    holder.profile_value.setText(profileModel.getFatherOccupation() != null ? profileModel.getFatherOccupation() : "");
                    break;
                case 4:
                    holder.profile_value.setText(profileModel.getFatherDesignation() != null ? profileModel.getFatherDesignation() : "");
                    break;
                case 5:
                    holder.profile_value.setText(profileModel.getFatherCompany() != null ? profileModel.getFatherCompany() : "");
                    break;
                case 6:
                    holder.profile_value.setText(profileModel.getFatherWorkloc() != null ? profileModel.getFatherWorkloc() : "");
                    break;
                case 7:
                    holder.profile_value.setText(profileModel.getFatherEmail() != null ? profileModel.getFatherEmail() : "");
                    break;
                case 8:
                    holder.profile_value.setText(profileModel.getFatherMobile() != null ? profileModel.getFatherMobile() : "");
                    // Tints the mobile row's icon black with SRC_IN. No other branch resets the
                    // color filter, so it stays on that ImageView when the holder is reused.
                    holder.img_logo.setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
                    break;
                case 9:
                    // Both name parts are null-guarded here. For example, a null first name and
                    // last name "Y" gives " Y".
                    holder.profile_value.setText((profileModel.getMotherFname() != null ? profileModel.getMotherFname() : "").concat(" ").concat(profileModel.getMotherLname() != null ? profileModel.getMotherLname() : ""));
                    break;
                case 10:
                    holder.profile_value.setText(profileModel.getMotherDob() != null ? profileModel.getMotherDob() : "");
                    break;
                case 11:
                    holder.profile_value.setText(profileModel.getMotherQualification() != null ? profileModel.getMotherQualification() : "");
                    break;
                case 12:
                    holder.profile_value.setText(profileModel.getMotherOccupation() != null ? profileModel.getMotherOccupation() : "");
                    break;
                case 13:
                    holder.profile_value.setText(profileModel.getMotherDesignation() != null ? profileModel.getMotherDesignation() : "");
                    break;
                case 14:
                    holder.profile_value.setText(profileModel.getMotherCompany() != null ? profileModel.getMotherCompany() : "");
                    break;
                case 15:
                    holder.profile_value.setText(profileModel.getMotherWorkloc() != null ? profileModel.getMotherWorkloc() : "");
                    break;
                case 16:
                    holder.profile_value.setText(profileModel.getMotherEmail() != null ? profileModel.getMotherEmail() : "");
                    break;
                case 17:
                    holder.profile_value.setText(profileModel.getMotherMobile() != null ? profileModel.getMotherMobile() : "");
                    // Applies the same black tint to the mother's mobile icon.
                    holder.img_logo.setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the current label array, which changeSection may have replaced.
        return labels.length;
    }

    /**
     * Caches the title, value and icon views of an element_details row.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private TextView profile_title;
        private TextView profile_value;
        private ImageView img_logo;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            profile_title = itemView.findViewById(R.id.tx_profile_title);
            profile_value = itemView.findViewById(R.id.tx_profile_value);
            img_logo = itemView.findViewById(R.id.img_logo);
        }
    }
}
