/*
 * Shows a student's profile as a list of editable text rows and writes each edit straight back
 * into the ProfileModel given to the constructor, which getData() returns. The section number
 * picks the row set: 0 shows the student's own fields and any other value shows the parent fields,
 * each with its own label array and icon array. Every holder owns one SaveProfileData watcher.
 * Binding first tells the watcher the row position and then fills the text, and the watcher uses
 * that position and the shared section field to choose the model setter. Date rows open a
 * DatePickerDialog instead of the keyboard; the chosen date is stored in the model and the row is
 * rebound.
 */
package iamm.com.esudarshan.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.ProfileModel;
import iamm.com.esudarshan.utils.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ProfileEditAdapter extends RecyclerView.Adapter<ProfileEditAdapter.MenuItem> {

    /**
     * The model being edited: binding reads from it, and the watcher and the date picker write
     * into this same instance.
     */
    private ProfileModel profileModel;
    private Context context;

    /**
     * labels sets the row count, and labelIcons is indexed by the same position, so it must be at
     * least as long as labels for the current section.
     */
    private String[] labels;
    private int[] labelIcons;

    /**
     * 0 selects the student rows and any other value the parent rows; it is read both when binding
     * and in the watcher's onTextChanged.
     */
    private int section;
    /**
     * Picked dates are written to the model in year-month-day form, with month and day zero-padded
     * to two digits.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    /**
     * Starts in the student section: the labels and icons match section 0, which is also the
     * default value of section.
     */
    public ProfileEditAdapter(Context context, ProfileModel profileModel) {
        this.context = context;
        this.profileModel = profileModel;
        labels = context.getResources().getStringArray(R.array.fields);
        labelIcons = CodeUtils.labelIcons;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder gets its own watcher, attached once in the MenuItem constructor and
        // reused for every later bind of that holder.
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_edit_details, parent, false), new SaveProfileData());
    }

    /**
     * Swaps the label and icon arrays for the chosen section and redraws every row, since both the
     * row count and the meaning of each position change. The watchers see the new section on their
     * next callback because they read the adapter's field.
     */
    public void changeSection(int sectionNo) {
        section = sectionNo;
        if (section == 0) {
            labels = context.getResources().getStringArray(R.array.fields);
            labelIcons = CodeUtils.labelIcons;
        } else {
            labels = context.getResources().getStringArray(R.array.parent_fields);
            labelIcons = CodeUtils.parentLabelIcons;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        // The icon is drawn at the start of the text field, using the drawable resource id at this
        // position in labelIcons.
        holder.profile_value.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, labelIcons[position]), null, null, null);
        holder.profile_value.setCompoundDrawablePadding(20);
        holder.profile_hint.setHint(labels[position]);
        // Must run before updateDetails. setText there fires onTextChanged, and the watcher must
        // already point at this row, or the text would be written into the field of the row this
        // holder showed before.
        holder.editTextListener.atPosition(position);
        // Re-enabled on every bind because read-only rows disable the field, and the holder may be
        // recycled into an editable row.
        holder.profile_value.setEnabled(true); // if not want update set to false
        updateDetails(holder, position);
    }

    /**
     * Fills the row's text from the model and sets per-row behaviour. Because setText triggers the
     * watcher, each bind also writes the shown text back through the matching setter. A null value
     * shown as empty text stays null, because the watcher ignores empty text.
     */
    private void updateDetails(@NonNull MenuItem holder, int pos) {
        // Reset on every bind because the date rows turn focus off and open a picker on a tap, and
        // a recycled holder would otherwise keep that state.
        holder.profile_value.setFocusable(true);
        holder.profile_value.setOnClickListener(null);
        if (section == 0) {
            switch (pos) {
                // Joins first, middle and last names with single spaces and keeps both spaces when
                // a part is missing. First X, no middle name and last Y show as "X  Y", which the
                // watcher splits into three words, so the middle name is set to an empty string.
                // getFirstName() is used without a null check, so the model must hold a first
                // name.
                case 0:
                    // update name change
                    holder.profile_value.setText(profileModel.getFirstName().concat(" ").concat(profileModel.getMiddleName() != null ? profileModel.getMiddleName() : "").concat(" ").concat(profileModel.getLastName() != null ? profileModel.getLastName() : ""));
                    break;
                // The enrollment, class and section rows (positions 1 to 3) are disabled, and the
                // watcher has no branch for them, so their text never reaches the model.
                case 1:
                    // update enrollment no
                    holder.profile_value.setText(profileModel.getEcNo());
                    holder.profile_value.setEnabled(false);
                    break;
                case 2:
                    // update class
                    holder.profile_value.setText(profileModel.getClassName());
                    holder.profile_value.setEnabled(false);
                    break;
                case 3:
                    // update section
                    holder.profile_value.setText(profileModel.getSectionName());
                    holder.profile_value.setEnabled(false);
                    break;
                case 4:
                    // update gender
                    holder.profile_value.setText(profileModel.getGender());
                    break;
                // Focus is turned off so that a tap raises the click listener rather than the
                // keyboard. The picker gets 5, which showPicker maps to the student's date of
                // birth.
                case 5:
                    // update DOB
                    holder.profile_value.setText(profileModel.getStudentDob());
                    // show picker
                    holder.profile_value.setClickable(true);
                    holder.profile_value.setFocusable(false);
                    holder.profile_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPicker(5);
                        }
                    });
                    break;
                case 6:
                    // update Aadhaar
                    holder.profile_value.setText(profileModel.getAadhaarNo() != null ? profileModel.getAadhaarNo() : "");
                    break;
                case 7:
                    // update birth place
                    holder.profile_value.setText(profileModel.getStudentPob() != null ? profileModel.getStudentPob() : "");
                    break;
                case 8:
                    // update address
                    holder.profile_value.setText(profileModel.getResAddress() != null ? profileModel.getResAddress() : "");
                    break;
                case 9:
                    // update city
                    holder.profile_value.setText(profileModel.getResCity() != null ? profileModel.getResCity() : "");
                    break;
                case 10:
                    // update pincode
                    holder.profile_value.setText(profileModel.getResPincode() != null ? profileModel.getResPincode() : "");
                    break;
            }
        } else {
            switch (pos) {
                // A missing father first name shows a single space, which the watcher trims to
                // nothing and stores as empty first and last names. In that case a last name
                // without a first name is not shown.
                case 0:
                    // update Father name
                    if (profileModel.getFatherFname() != null) {
                        holder.profile_value.setText(profileModel.getFatherFname().concat(" ")
                                .concat(profileModel.getFatherLname() != null ? profileModel.getFatherLname() : ""));
                    } else {
                        holder.profile_value.setText(" ");
                    }
                    break;
                // Same picker set-up as the student date row; in showPicker, 1 means the father's
                // date of birth.
                case 1:
                    // update Father dob
                    holder.profile_value.setText(profileModel.getFatherDob() != null ? profileModel.getFatherDob() : "");
                    // show picker
                    holder.profile_value.setClickable(true);
                    holder.profile_value.setFocusable(false);
                    holder.profile_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPicker(1);
                        }
                    });
                    break;
                case 2:
                    // update Father education
                    holder.profile_value.setText(profileModel.getFatherQualification() != null ? profileModel.getFatherQualification() : "");
                    break;
                case 3:
                    // update Father occupation
                    holder.profile_value.setText(profileModel.getFatherOccupation() != null ? profileModel.getFatherOccupation() : "");
                    break;
                case 4:
                    // update Father role
                    holder.profile_value.setText(profileModel.getFatherDesignation() != null ? profileModel.getFatherDesignation() : "");
                    break;
                case 5:
                    // update Father company
                    holder.profile_value.setText(profileModel.getFatherCompany() != null ? profileModel.getFatherCompany() : "");
                    break;
                case 6:
                    // update Father Location
                    holder.profile_value.setText(profileModel.getFatherWorkloc() != null ? profileModel.getFatherWorkloc() : "");
                    break;
                case 7:
                    // update Father email
                    holder.profile_value.setText(profileModel.getFatherEmail() != null ? profileModel.getFatherEmail() : "");
                    break;
                // Father mobile (8) and mother mobile (17) are read-only rows with no watcher
                // branch, so binding does not copy them back.
                case 8:
                    // update Father mobile
                    holder.profile_value.setText(profileModel.getFatherMobile() != null ? profileModel.getFatherMobile() : "");
                    holder.profile_value.setEnabled(false);
                    break;
                // Unlike the father row, each half falls back to empty text, so with both names
                // missing the row shows one space, which the watcher turns into empty first and
                // last names.
                case 9:
                    // update Mother name
                    holder.profile_value.setText((profileModel.getMotherFname() != null ? profileModel.getMotherFname() : "")
                            .concat(" ").concat(profileModel.getMotherLname() != null ? profileModel.getMotherLname() : ""));
                    break;
                // In showPicker, 10 means the mother's date of birth.
                case 10:
                    // update Mother dob
                    holder.profile_value.setText(profileModel.getMotherDob() != null ? profileModel.getMotherDob() : "");
                    // show picker
                    holder.profile_value.setClickable(true);
                    holder.profile_value.setFocusable(false);
                    holder.profile_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPicker(10);
                        }
                    });
                    break;
                case 11:
                    // update Mother education
                    holder.profile_value.setText(profileModel.getMotherQualification() != null ? profileModel.getMotherQualification() : "");
                    break;
                case 12:
                    // update Mother occupation
                    holder.profile_value.setText(profileModel.getMotherOccupation() != null ? profileModel.getMotherOccupation() : "");
                    break;
                case 13:
                    // update Mother role
                    holder.profile_value.setText(profileModel.getMotherDesignation() != null ? profileModel.getMotherDesignation() : "");
                    break;
                case 14:
                    // update Mother company
                    holder.profile_value.setText(profileModel.getMotherCompany() != null ? profileModel.getMotherCompany() : "");
                    break;
                case 15:
                    // update Mother work location
                    holder.profile_value.setText(profileModel.getMotherWorkloc() != null ? profileModel.getMotherWorkloc() : "");
                    break;
                case 16:
                    // update Mother email
                    holder.profile_value.setText(profileModel.getMotherEmail() != null ? profileModel.getMotherEmail() : "");
                    break;
                case 17:
                    // update Mother mobile
                    holder.profile_value.setText(profileModel.getMotherMobile() != null ? profileModel.getMotherMobile() : "");
                    holder.profile_value.setEnabled(false);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the label array of the current section, not the model.
        return labels.length;
    }

    /**
     * The inflated root view is cast to TextInputLayout in the constructor, so
     * element_edit_details must have a TextInputLayout as its root.
     */
    class MenuItem extends RecyclerView.ViewHolder {

        private TextInputLayout profile_hint;
        private TextInputEditText profile_value;
        private SaveProfileData editTextListener;

        public MenuItem(@NonNull View itemView, SaveProfileData editTextListener) {
            super(itemView);
            profile_hint = (TextInputLayout) itemView;
            profile_value = itemView.findViewById(R.id.profile_value);
            this.editTextListener = editTextListener;
            // Added only here, once per holder; adding it on every bind would stack several
            // watchers on one field.
            profile_value.addTextChangedListener(this.editTextListener);
        }
    }

    /**
     * Copies each text change into the model field for the row and section it was last pointed at,
     * reading the adapter's section and profileModel directly.
     */
    private class SaveProfileData implements TextWatcher {

        /**
         * Set by atPosition on every bind to the adapter position of the row this holder's field
         * now shows.
         */
        private int position;

        public void atPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text is ignored, so clearing a field leaves the model's old value in place.
            if (!s.toString().equals("")) {
                if (section == 0) {
                    switch (position) {
                        case 0:
                            // split text change and update
                            String[] value = s.toString().split(" ");
                            // The first word is the first name. With one word the middle and last
                            // names are cleared; with two, the second word becomes the last name;
                            // with four or more, nothing is changed.
                            if (value.length == 1) {
                                profileModel.setFirstName(value[0]);
                                profileModel.setMiddleName("");
                                profileModel.setLastName("");
                            }
                            if (value.length == 2) {
                                profileModel.setFirstName(value[0]);
                                profileModel.setMiddleName("");
                                profileModel.setLastName(value[1]);
                            } else if (value.length == 3) {
                                profileModel.setFirstName(value[0]);
                                profileModel.setMiddleName(value[1]);
                                profileModel.setLastName(value[2]);
                            }

                            break;
                        case 4:
                            //update Gender
                            profileModel.setGender(s.toString());

                            break;
                        // Also reached after a date pick: notifyItemChanged rebinds the row, and
                        // its new text comes back through here, writing the same value again.
                        case 5:
                            //update DOB
                            profileModel.setStudentDob(s.toString());

                            break;
                        case 6:
                            //update Aadhaar
                            profileModel.setAadhaarNo(s.toString());

                            break;
                        case 7:
                            //update birth place
                            profileModel.setStudentPob(s.toString());
                            break;
                        case 8:
                            //update Address
                            profileModel.setResAddress(s.toString());
                            break;
                        case 9:
                            //update City
                            profileModel.setResCity(s.toString());
                            break;
                        case 10:
                            //update Pincode
                            profileModel.setResPincode(s.toString());
                            break;
                    }
                } else {
                    switch (position) {
                        // Works like the student name but with only first and last parts: one word
                        // clears the last name, two words set both, and three or more change
                        // nothing. For example, "Z Y" gives first Z and last Y.
                        case 0:
                            // split text change and update; the space shown for an empty name is
                            // not a word
                            String[] value = s.toString().trim().split(" ");
                            if (value.length == 1) {
                                profileModel.setFatherFname(value[0]);
                                profileModel.setFatherLname("");
                            }
                            if (value.length == 2) {
                                profileModel.setFatherFname(value[0]);
                                profileModel.setFatherLname(value[1]);
                            }
                            break;
                        case 1:
                            //update dob
                            profileModel.setFatherDob(s.toString());
                            break;
                        case 2:
                            //update education
                            profileModel.setFatherQualification(s.toString());
                            break;
                        case 3:
                            //update occupation
                            profileModel.setFatherOccupation(s.toString());
                            break;
                        case 4:
                            //update desig
                            profileModel.setFatherDesignation(s.toString());
                            break;
                        case 5:
                            //update company name
                            profileModel.setFatherCompany(s.toString());
                            break;
                        case 6:
                            //update workloc
                            profileModel.setFatherWorkloc(s.toString());
                            break;
                        case 7:
                            //update email
                            profileModel.setFatherEmail(s.toString());
                            break;

                        // The mother's name is parsed the same way as the father's name at
                        // position 0.
                        case 9:
                            // split text change and update Mother Fname

                            String[] mValue = s.toString().trim().split(" ");
                            if (mValue.length == 1) {
                                profileModel.setMotherFname(mValue[0]);
                                profileModel.setMotherLname("");
                            }
                            if (mValue.length == 2) {
                                profileModel.setMotherFname(mValue[0]);
                                profileModel.setMotherLname(mValue[1]);
                            }
                            break;
                        case 10:
                            //update dob
                            profileModel.setMotherDob(s.toString());
                            break;
                        case 11:
                            //update education
                            profileModel.setMotherQualification(s.toString());
                            break;
                        case 12:
                            //update occupation
                            profileModel.setMotherOccupation(s.toString());
                            break;
                        case 13:
                            //update desig
                            profileModel.setMotherDesignation(s.toString());
                            break;
                        case 14:
                            //update company name
                            profileModel.setMotherCompany(s.toString());
                            break;
                        case 15:
                            //update workloc
                            profileModel.setMotherWorkloc(s.toString());
                            break;
                        case 16:
                            //update email
                            profileModel.setMotherEmail(s.toString());
                            break;
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Returns the same model instance the adapter has been editing, holding every change made so
     * far.
     */
    public ProfileModel getData() {
        return profileModel;
    }

    /**
     * Opens a date dialog that starts on today's date. pos is both the row to refresh and the key
     * for which date field to set, so it must be 5 in the student section, or 1 or 10 in the
     * parent section, matching the rows that call it.
     */
    private void showPicker(final int pos) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar calendar1 = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar months, so the month is passed in
                // unchanged. The time of day stays at the current time, but the format does not
                // include it.
                calendar1.set(year, month, day);
                switch (pos) {
                    case 1:
                        // set father dob
                        profileModel.setFatherDob(simpleDateFormat.format(calendar1.getTime()));
                        // Rebinding redraws the row with the new date, and the setText during the
                        // bind also passes the date through the watcher.
                        notifyItemChanged(pos);
                        break;
                    case 5:
                        // set Student dob
                        profileModel.setStudentDob(simpleDateFormat.format(calendar1.getTime()));
                        notifyItemChanged(pos);
                        break;
                    case 10:
                        // set Mother dob
                        profileModel.setMotherDob(simpleDateFormat.format(calendar1.getTime()));
                        notifyItemChanged(pos);
                        break;

                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

}
