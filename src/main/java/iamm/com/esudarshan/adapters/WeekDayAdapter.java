/*
 * Lists the timetable entries for one weekday. Each row shows the subject, teacher name and a time
 * range reformatted from HH:mm:ss to HH:mm. Both the constructor and changeWeek copy into the
 * adapter's own list only the entries whose week matches the requested one, so the caller's list
 * is left as it is. Each bind tints the row with a color chosen at random from a fixed palette.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.fragment.student.STTFragment;
import iamm.com.esudarshan.utils.CodeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WeekDayAdapter extends RecyclerView.Adapter<WeekDayAdapter.MenuItem> {

    /**
     * This is the adapter's own filtered copy. changeWeek clears it and refills it in place.
     */
    List<STTFragment.SubjectTimeModel> timeTable = new ArrayList<>();
    private Context context;
    /**
     * Output format for the time range. Locale.US keeps ASCII digits on any device locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
    /**
     * Input format that the stored start and end times must match, for example 08:30:00.
     */
    private SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss", Locale.US);
    String teacherSubject;

    public WeekDayAdapter(Context context, List<STTFragment.SubjectTimeModel> timeTableList, int week, String teacherSubject) {
        // Compares the decimal text of the two values. For example, week 3 matches an entry whose
        // week is 3.
        for (STTFragment.SubjectTimeModel t : timeTableList)
            if (String.valueOf(week).equals(String.valueOf(t.getWeek())))
                timeTable.add(t);

        this.context = context;
        this.teacherSubject = teacherSubject;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_weekday, parent, false);
        return new MenuItem(view);
    }

    public void changeWeek(List<STTFragment.SubjectTimeModel> timeTableList, int week) {
        timeTable.clear();
        for (STTFragment.SubjectTimeModel t : timeTableList)
            if (week == t.getWeek()) {
                timeTable.add(t);
            }

        // A full refresh is used because the whole content may be replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuItem holder, int position) {
        holder.tx_subject.setText(timeTable.get(position).getSubject());

        // nextInt(8) yields an index from 0 to 7, so CodeUtils.colors needs at least 8 entries. A
        // new color is drawn on every bind, so a row can change color when it is rebound.
        int color = ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]);
        // SRC_IN keeps the background's shape but replaces its color. An alpha of 50 out of 255
        // makes the background faint, while the texts use the full color.
        holder.parent_weekday.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        holder.parent_weekday.getBackground().setAlpha(50);
        holder.tx_teacher_name.setTextColor(color);
        holder.tx_time.setTextColor(color);
        holder.tx_subject.setTextColor(color);

        // The teacher name is set only when both the subject and the name are non-null. Otherwise
        // the view keeps its existing text.
        if (timeTable.get(position).getSubject() != null && timeTable.get(position).getTeacherName() != null) {
            holder.tx_teacher_name.setText(timeTable.get(position).getTeacherName());
        }

        try {
            // Example: 08:30:00 and 09:15:00 become "08:30 - 09:15". If either value fails to
            // parse, the time text is set to empty.
            holder.tx_time.setText(simpleDateFormat.format(simpleDate.parse(timeTable.get(position).getTimeFrom())).concat(" - ")
                    .concat(simpleDateFormat.format(simpleDate.parse(timeTable.get(position).getTimeTo()))));
        } catch (ParseException e) {
            holder.tx_time.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return timeTable.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private TextView tx_subject, tx_teacher_name, tx_time;
        private FrameLayout parent_weekday;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            parent_weekday = itemView.findViewById(R.id.parent_weekday);
            tx_subject = itemView.findViewById(R.id.tx_subject);
            tx_time = itemView.findViewById(R.id.tx_time);
            tx_teacher_name = itemView.findViewById(R.id.tx_teacher_name);
        }
    }


}
