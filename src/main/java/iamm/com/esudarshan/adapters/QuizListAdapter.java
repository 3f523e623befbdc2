/*
 * Lists exams as cards showing the name, start time, marks and duration. A status badge reads
 * Upcoming, Exam Started or Exam Ended, worked out against the current clock each time a row is
 * bound. A card tap and the start button both report the row position, tagged "exam", to the
 * ActionsListener. addMoreData appends further exams to the list the adapter was given.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.ExamListModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.MenuItem> {

    /**
     * The constructor replaces this with the caller's own list, so appends in addMoreData also
     * change that list.
     */
    private List<ExamListModel> examList = new ArrayList<>();
    private Context context;
    private ActionsListener listener;
    /**
     * Parses getExamDate() values as a date followed by a 24-hour time with seconds.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public QuizListAdapter(Context context, List<ExamListModel> examList, ActionsListener listener) {
        this.context = context;
        this.examList = examList;
        this.listener = listener;
    }


    public List<ExamListModel> getData() {
        return examList;
    }

    /**
     * The new rows are announced as inserted after the old ones, then every row is rebound.
     */
    public void addMoreData(List<ExamListModel> examList) {
        // Example: with 10 rows and 5 new ones, positions 10 to 14 are announced as inserted, then
        // positions 0 to 14 are rebound so every status badge is recomputed against the current
        // time.
        int lastPosition = this.examList.size();
        this.examList.addAll(examList);
        notifyItemRangeInserted(lastPosition, examList.size());
        notifyItemRangeChanged(0, this.examList.size());
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_quiz, parent, false));
    }

    public ExamListModel getExamItem(int pos) {
        return examList.get(pos);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.examName.setText(examList.get(position).getExamName());
        // A random pick from the first eight CodeUtils.colors on every bind, so a card's name
        // colour changes whenever it is rebound.
        holder.examName.setTextColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));
        holder.examDate.setText("Exam Time : ".concat(examList.get(position).getExamDate()));
        holder.examMarks.setText(context.getString(R.string.mark_holder, examList.get(position).getExamMarks()));
        holder.examTime.setText(context.getString(R.string.total_time, examList.get(position).getExamTime()));
        // Both views are made visible first because the branches below only hide things, and a
        // recycled holder may still have its button hidden from an ended exam.
        holder.highlight.setVisibility(View.VISIBLE);
        holder.bt_start.setVisibility(View.VISIBLE);

        Calendar now = Calendar.getInstance();
        long current = now.getTimeInMillis();
        Calendar start_exam = Calendar.getInstance();
        Calendar end_exam = Calendar.getInstance();
        try {
            start_exam.setTime(dateFormat.parse(examList.get(position).getExamDate()));

            end_exam.setTime(dateFormat.parse(examList.get(position).getExamDate()));
            // getExamTime() must be hours and minutes separated by a colon: a duration of 1:30
            // with a start of 10:00:00 gives an end of 11:30:00. A value without a colon, or with
            // non-numeric parts, throws here, outside the ParseException catch.
            end_exam.add(Calendar.HOUR_OF_DAY, Integer.parseInt(examList.get(position).getExamTime().split(":")[0])); //event durations in hours
            end_exam.add(Calendar.MINUTE, Integer.parseInt(examList.get(position).getExamTime().split(":")[1])); //event durations in minute

        } catch (ParseException e) {
            // A bad date only prints the stack trace; the calendars then keep the time they were
            // created with.
            e.printStackTrace();
        }
        // Teachers see no start button until the exam ends, and nobody sees it afterwards.
        if ((start_exam.getTimeInMillis() - current) >0) {
            holder.highlight.setText("Upcoming");
            holder.highlight.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_IN);
            if (InfoPreference.teacherFlag(context)) {
                holder.bt_start.setVisibility(View.INVISIBLE);
            }
        } else {
            // Started means the start is at or before now and the end is still ahead; an end
            // exactly equal to now already counts as ended.
            if ((end_exam.getTimeInMillis() - current) > 0) {
                holder.highlight.setVisibility(View.VISIBLE);
                holder.highlight.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_green_dark), PorterDuff.Mode.SRC_IN);
                holder.highlight.setText("Exam Started");
                if (InfoPreference.teacherFlag(context)) {
                    holder.bt_start.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.highlight.setVisibility(View.VISIBLE);
                holder.bt_start.setVisibility(View.INVISIBLE);
                holder.highlight.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
                holder.highlight.setText("Exam Ended");
            }
        }
        // The position is stored on the view when the row is bound and read back on click, so
        // after inserts the full rebind in addMoreData is what refreshes these tags.
        holder.parent.setTag(position);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickSelected((int) view.getTag(), "exam");
            }
        });
        holder.bt_start.setTag(position);
        holder.bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickSelected((int) view.getTag(), "exam");
            }
        });
    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {
        private CardView parent;
        private TextView examName;
        private TextView examDate;
        private TextView examMarks;
        private TextView examTime;
        private TextView highlight;
        private Button bt_start;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            bt_start = itemView.findViewById(R.id.bt_start);
            examName = itemView.findViewById(R.id.tx_exam_name);
            examDate = itemView.findViewById(R.id.tx_date);
            examMarks = itemView.findViewById(R.id.tx_marks);
            examTime = itemView.findViewById(R.id.tx_total_time);
            highlight = itemView.findViewById(R.id.tx_upcoming);

        }
    }
}
