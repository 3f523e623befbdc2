/*
 * Lists exam results in a RecyclerView, one card per exam showing its type name, date range and a
 * view button. More results can be appended with addData, and getDate looks up an exam's start
 * date by result id. Pressing view passes the result id as a string to the AccountClickListener.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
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
import iamm.com.esudarshan.url.student.ExamModel;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.CodeUtils;

import java.util.List;
import java.util.Random;

public class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.MenuItem> {

    private Context context;
    private List<ExamModel> examModels;
    private AccountClickListener listener;
    private int previousLength=0;

    public ExamAdapter(Context context, List<ExamModel> examModels,AccountClickListener listener) {
        this.context = context;
        this.listener=listener;
        this.examModels=examModels;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_exam,parent,false));
    }

    public void addData(List<ExamModel> list){
        previousLength=examModels.size();
        examModels.addAll(list);
        // Announces the inserted positions, then rebinds the whole list.
        notifyItemRangeInserted(previousLength, list.size());
        notifyItemRangeChanged(0,examModels.size());
    }

    /**
     * Returns the fromDt of the first model whose result id equals the argument, or null when none
     * matches.
     */
    public String getDate(String idResult){
        for (ExamModel model : examModels)
            if(model.getIdResult().equals(idResult))
                return model.getFromDt();
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {

        holder.studentExam.setText(examModels.get(position).getTypeName());
        // The duration is the from date and the to date joined by " - ". Both must be non-null, or
        // the concat calls throw.
        holder.studentDuration.setText(examModels.get(position).getFromDt().concat(" - ").concat(examModels.get(position).getToDt()));
        // A random index from 0 to 7 into CodeUtils.colors is drawn on each bind, so the color
        // changes whenever the row is rebound.
        holder.studentExam.setTextColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));

        // The button's tag holds the result id, so the click handler needs no position and stays
        // correct after rows shift.
        holder.bt_view.setTag(examModels.get(position).getIdResult());
        holder.bt_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.menuSelected(v.getTag().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return examModels.size();
    }

    class MenuItem extends RecyclerView.ViewHolder{

        TextView studentExam;
        TextView studentDuration;
        private CardView parentExam;
        private Button bt_view;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            parentExam=itemView.findViewById(R.id.exam_parent);
            studentExam=itemView.findViewById(R.id.tx_exam_name);
            studentDuration=itemView.findViewById(R.id.tx_duration_exam);
            bt_view=itemView.findViewById(R.id.bt_view_exam);
        }
    }
}
