/*
 * Shows one birthday card per student with a greeting, class and section, and the date of birth as
 * stored text. The send-wish button passes the student's id string to the AccountClickListener
 * given at construction; for non-teacher users it is hidden on the row of the profile currently
 * stored in InfoPreference.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.BirthdayModel;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;

public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.MenuItem> {

    List<BirthdayModel> birthdayList;
    /**
     * Called without a null check, so it must be non-null whenever a send-wish button can be
     * tapped.
     */
    AccountClickListener clickListener;
    private Context context;

    public BirthdayAdapter(Context context, List<BirthdayModel> birthdayList, AccountClickListener clickListener) {
        this.birthdayList = birthdayList;
        this.clickListener = clickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MenuItem(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.element_birthday, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int pos) {
        // Missing middle or last names are replaced by a single space, so when both are null the
        // first name is followed by four spaces inside the greeting.
        holder.tx_msg.setText(context.getResources().getString(R.string.happy_birthday_msg, (birthdayList.get(pos).getFirstName().concat(" ").concat(birthdayList.get(pos).getMiddleName() != null ? birthdayList.get(pos).getMiddleName() : " ").concat(" ")
                .concat(birthdayList.get(pos).getLastName() != null ? birthdayList.get(pos).getLastName() : " "))));
        // Cleared on every bind so a recycled view shows no leftover text.
        holder.wish.setText("");
        holder.date.setText(birthdayList.get(pos).getStudentDob());
        if (!InfoPreference.teacherFlag(context)) {
            // A student never sees the button on their own birthday row; teachers see it on every
            // row.
            holder.send_wish.setVisibility(birthdayList.get(pos).getIdStudent().equals(InfoPreference.getProfileId(context)) ? View.GONE : View.VISIBLE);
        } else {
            holder.send_wish.setVisibility(View.VISIBLE);
        }


        holder.birthday_label.setText(birthdayList.get(pos).getClassName().concat(" ").concat(birthdayList.get(pos).getSectionName()));
        // The student id travels in the tag so the listener can report it without capturing the
        // position.
        holder.send_wish.setTag(birthdayList.get(pos).getIdStudent());
        holder.send_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.menuSelected(v.getTag().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return birthdayList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private TextView birthday_label, tx_msg, date, send_wish, wish;

        public MenuItem(@NonNull View viewItem) {
            super(viewItem);
            birthday_label = viewItem.findViewById(R.id.tx_birthday_label);
            tx_msg = viewItem.findViewById(R.id.tx_msg);
            date = viewItem.findViewById(R.id.tx_date);
            send_wish = viewItem.findViewById(R.id.tx_send_wish);
            wish = viewItem.findViewById(R.id.tx_wish);
        }
    }
}
