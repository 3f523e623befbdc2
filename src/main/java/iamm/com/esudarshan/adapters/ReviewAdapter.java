/*
 * Lists a student's answers for a teacher to review, one row per ReviewModel: the question as a
 * formula, an image or text, the response, and the marks out of the total. Free-text answer types
 * make the marks field editable. Each holder's SaveMarksData watcher writes every edit straight
 * back into the model at the row's position, so getData returns the list with the teacher's
 * changes. Auto-marked types instead show a tick or a cross, depending on whether their marks are
 * exactly "0.00". Image-long answers turn the response line into a link that starts a download by
 * the answer's validation id.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.teacher.ReviewModel;
import iamm.com.esudarshan.utils.DownloaderIntent;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.scilab.forge.jlatexmath.ParseException;

import ru.noties.jlatexmath.JLatexMathView;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MenuItem> {

    private Context context;
    /**
     * Backing list, which SaveMarksData also edits in place.
     */
    private List<ReviewModel> responseExam = new ArrayList<>();

    public ReviewAdapter(Context context, List<ReviewModel> responseExam) {
        this.context = context;
        this.responseExam = responseExam;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_review, parent, false);
        // Each holder gets its own watcher, bound to one row at a time.
        return new MenuItem(view, new SaveMarksData());
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, final int position) {
        // Read on each bind. The "school" entry must parse as an int for image questions.
        Map<String, String> details = InfoPreference.getProfileDetails(context);
        holder.mathView.setVisibility(View.GONE);
        holder.imgValue.setVisibility(View.GONE);
        // The watcher must point at this row before the marks text is set below, because setText
        // fires onTextChanged. Done in the other order, the new row's marks would be written into
        // the row this holder showed before.
        holder.editTextListener.atPosition(position);
        // Cleared so image and formula questions show no leftover text from a reused holder.
        holder.question.setText("");
        if (responseExam.get(position).getQuestionType().equals("math_type")) {
            holder.mathView.setVisibility(View.VISIBLE);
            try{
                holder.mathView.setLatex(responseExam.get(position).getQuestion());
            }catch (ParseException e){
                // A formula that fails to parse is only logged, and the question text stays empty.
                Log.e("Maths Equation","Parse Error");
            }
        } else {
            if (responseExam.get(position).getQuestionType().equals("images_questions")||responseExam.get(position).getQuestionType().equals("image_image")) {
                holder.imgValue.setVisibility(View.VISIBLE);
                Glide.with(context).asBitmap().load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(responseExam.get(position).getQuestion())).into(holder.imgValue);
            } else {
                // The number is position + 1, joined with the question text before formatting, so
                // both fill one argument of the question format.
                holder.question.setText(context.getString(R.string.question, String.valueOf(position + 1).concat("\n").concat(responseExam.get(position).getQuestion())));
            }
        }
        holder.response.setText(responseExam.get(position).getResponse());
        holder.edt_total.setText(responseExam.get(position).getTotalMarks());
        holder.edt_marks.setText(responseExam.get(position).getMarks());
        // Short, long and image-long answers are marked by hand: only the marks field is editable
        // and no status icon is shown.
        if (responseExam.get(position).getQuestionType().equals("short")
                       || responseExam.get(position).getQuestionType().equals("long")
                       || responseExam.get(position).getQuestionType().equals("image_long")) {
            holder.edt_marks.setEnabled(true);
            holder.edt_total.setEnabled(false);
            holder.questionStatus.setVisibility(View.INVISIBLE);
            if (responseExam.get(position).getQuestionType().equals("image_long")){
                // An image answer has no text to show. The position tag lets the click read the
                // row's validation id, which must parse as an int, and start the download with the
                // teacher flag.
                holder.response.setText("Click here to download the image submitted by student");
                holder.response.setTag(position);
                holder.response.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloaderIntent.startActionDownload(context,"Review", Integer.parseInt(responseExam.get((Integer) view.getTag()).getIdValidation()), InfoPreference.teacherFlag(context));
                    }
                });
            }
        } else {
            // Other types are marked automatically, so both fields are read-only.
            holder.edt_marks.setEnabled(false);
            holder.edt_total.setEnabled(false);
            holder.questionStatus.setVisibility(View.VISIBLE);
            // Exactly "0.00" means wrong and shows a cross on red; any other marks string gets a
            // tick on green.
            if (responseExam.get(position).getMarks().equals("0.00")) {
                holder.questionStatus.setImageResource(R.drawable.ic_close_black_24dp);
                holder.questionStatus.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
            } else {
                holder.questionStatus.setImageResource(R.drawable.ic_done_black_24dp);
                holder.questionStatus.setBackgroundColor(ContextCompat.getColor(context, android.R.color.holo_green_dark));
            }
        }
    }


    @Override
    public int getItemCount() {
        return responseExam.size();
    }


    class MenuItem extends RecyclerView.ViewHolder {

        private ConstraintLayout parent;
        private JLatexMathView mathView;
        private TextView response;
        private TextView question;
        private ImageView questionStatus;
        private ImageView imgValue;
        private TextInputEditText edt_marks;
        private TextInputEditText edt_total;
        private SaveMarksData editTextListener;

        public MenuItem(@NonNull View itemView, SaveMarksData editTextListener) {
            super(itemView);
            mathView = itemView.findViewById(R.id.formula_one);
            response = itemView.findViewById(R.id.tx_response);
            question = itemView.findViewById(R.id.tx_review_ques);
            // Formulas take the text size of the text beside them; the layouts set no jlmv_textSize.
            mathView.textSize((int) question.getTextSize());
            questionStatus = itemView.findViewById(R.id.img_status);
            imgValue = itemView.findViewById(R.id.img_ques_review);
            edt_marks = itemView.findViewById(R.id.edt_marks);
            edt_total = itemView.findViewById(R.id.edt_total);
            this.editTextListener = editTextListener;
            edt_marks.addTextChangedListener(this.editTextListener);

        }
    }

    private class SaveMarksData implements TextWatcher {
        /**
         * Row this watcher writes to; atPosition sets it on every bind.
         */
        private int position;

        public void atPosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change stores the whole field text as the marks string without validation, so
            // an empty field stores an empty string.
            responseExam.get(position).setMarks(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }


    /**
     * Returns the same list the adapter shows, including marks edited in the rows.
     */
    public List<ReviewModel> getData()
    {
        return responseExam;
    }

}
