/*
 * Shows an exam result as a list: the first row is a summary card, and each later row shows one
 * question from examList with its correct answer, the student's response and the marks. Adapter
 * position p above zero shows examList entry p - 1. A type string on each entry chooses how its
 * question and answer appear: as plain text, as an image loaded by Glide from the school's exam
 * image URL plus a stored file name, or as a LaTeX formula. Holders are reused, so each bind
 * resets visibility before drawing.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.ExamListModel;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.scilab.forge.jlatexmath.ParseException;

import ru.noties.jlatexmath.JLatexMathView;

public class QuizResultAdapter  extends RecyclerView.Adapter<QuizResultAdapter.MenuItem>{


    private Context context;
    /**
     * Rows after the header, in display order. The list passed to the constructor replaces this
     * empty default, and getItemCount reads its size.
     */
    private List<ExamListModel> examList = new ArrayList<>();
    /**
     * Summary values for the header row: the score, the total and the highest score.
     */
    private ExamListModel result;
    /**
     * Profile details read once at construction. Its "school" entry must parse as an int for any
     * image row, or Integer.parseInt throws.
     */
    Map<String, String> details;
    private String examName;

    public QuizResultAdapter(Context context, List<ExamListModel> examList,ExamListModel result,String examName) {
        this.context = context;
        this.examList =examList;
        this.result = result;
        this.examName = examName;
        details = InfoPreference.getProfileDetails(context);
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_results,parent,false);
        return new MenuItem(view);
    }

    /**
     * Takes an index into examList itself, with no header offset; the row at adapter position p
     * shows index p - 1.
     */
    public ExamListModel getExamItem(int position) {
        return examList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        // Holders are reused, so the formula views and review label are hidden and the answer and
        // response lines shown again before either branch below sets them for this row.
        holder.mathAns.setVisibility(View.GONE);
        holder.mathQues.setVisibility(View.GONE);
        holder.review.setVisibility(View.GONE);
        holder.examCorrect.setVisibility(View.VISIBLE);
        holder.examResponse.setVisibility(View.VISIBLE);

        // Position 0 is the summary header, built from result and examName rather than from
        // examList.
        if (position == 0) {
        // The html_result format receives, in order, the exam name, the score, the total twice and
        // the highest score, and the text is rendered as HTML.
        holder.examQues.setText(Html.fromHtml(context.getString(R.string.html_result,examName,result.getResults(),result.getTotal(),result.getTotal(),result.getHighest())));
        holder.examMarks.setText("★");
        holder.imgQues.setVisibility(View.GONE);
        holder.examCorrect.setVisibility(View.GONE);
        holder.imgValue.setVisibility(View.GONE);
        holder.examResponse.setVisibility(View.GONE);
            // The header's marks badge is always tinted green.
            holder.examMarks.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_green_dark),
                    PorterDuff.Mode.SRC_IN);

        } else {

            // The correct-answer letter picks which option to show. A String switch throws on a
            // null letter, and any value other than "A" to "D" falls to default. For example,
            // adapter position 3 with letter "C" reads examList.get(2).getOption_c().
            switch (examList.get(position-1).getAnswerCorrect()) {
                case "A":
                  // Image answer types show only the letter as text. The option is taken as a file
                  // name, appended to the school's exam image base URL and loaded into imgValue.
                  if(examList.get(position -1).getType().equals("question_image")||examList.get(position -1).getType().equals("image_image"))
                  {
                      holder.imgValue.setVisibility(View.VISIBLE);
                      holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                      Glide.with(context).asBitmap().load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(examList.get(position - 1).getOption_a())).into(holder.imgValue);
                  }else if(examList.get(position -1).getType().equals("math_type")){
                          holder.imgValue.setVisibility(View.GONE);
                          holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                          holder.mathAns.setVisibility(View.VISIBLE);
                          try {
                              holder.mathAns.setLatex(examList.get(position -1).getOption_a());
                          }catch (ParseException parseException){
                              // A formula that fails to parse is shown as plain text, not as the last one drawn here.
                              holder.mathAns.setVisibility(View.GONE);
                              holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(), examList.get(position - 1).getOption_a()));
                          }
                  }
                  else{
                      // Any other type shows the letter and option text together through the
                      // correct_ans format.
                      holder.imgValue.setVisibility(View.GONE);
                     holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(),examList.get(position - 1).getOption_a()));
                    }
                    break;
                // Same three cases as "A", using option B.
                case "B":
                    if(examList.get(position -1).getType().equals("question_image")||examList.get(position -1).getType().equals("image_image"))
                    {
                        holder.imgValue.setVisibility(View.VISIBLE);
                        holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                        Glide.with(context).asBitmap().load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(examList.get(position - 1).getOption_b())).into(holder.imgValue);

                    }else if(examList.get(position -1).getType().equals("math_type")) {
                        holder.imgValue.setVisibility(View.GONE);
                        holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                        holder.mathAns.setVisibility(View.VISIBLE);
                        try {
                            holder.mathAns.setLatex(examList.get(position - 1).getOption_b());
                        }catch (ParseException parseException){
                            holder.mathAns.setVisibility(View.GONE);
                            holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(), examList.get(position - 1).getOption_b()));
                        }
                    }else{
                        holder.imgValue.setVisibility(View.GONE);
                        holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(),examList.get(position - 1).getOption_b()));
                    }
                    break;
                // Same three cases as "A", using option C.
                case "C":
                    if(examList.get(position -1).getType().equals("question_image")||examList.get(position -1).getType().equals("image_image"))
                    {
                        holder.imgValue.setVisibility(View.VISIBLE);
                        holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                        Glide.with(context).asBitmap().load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(examList.get(position - 1).getOption_c())).into(holder.imgValue);

                    }else if(examList.get(position -1).getType().equals("math_type")){
                        holder.imgValue.setVisibility(View.GONE);
                        holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                        holder.mathAns.setVisibility(View.VISIBLE);
                        try {
                            holder.mathAns.setLatex(examList.get(position -1).getOption_c());
                        }catch (ParseException parseException){
                            holder.mathAns.setVisibility(View.GONE);
                            holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(), examList.get(position - 1).getOption_c()));
                        }
                    } else{ holder.imgValue.setVisibility(View.GONE);
                        holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(),examList.get(position - 1).getOption_c()));
                    }
                    break;
                // Same three cases as "A", using option D.
                case "D":
                    if(examList.get(position -1).getType().equals("question_image")||examList.get(position -1).getType().equals("image_image"))
                    {
                        holder.imgValue.setVisibility(View.VISIBLE);
                        holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                        Glide.with(context).asBitmap().load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(examList.get(position - 1).getOption_d())).into(holder.imgValue);

                    } else if(examList.get(position -1).getType().equals("math_type")){
                        holder.imgValue.setVisibility(View.GONE);
                        holder.examCorrect.setText(examList.get(position - 1).getAnswerCorrect());
                        holder.mathAns.setVisibility(View.VISIBLE);
                        try {
                            holder.mathAns.setLatex(examList.get(position -1).getOption_d());
                        }catch (ParseException parseException){
                            holder.mathAns.setVisibility(View.GONE);
                            holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(), examList.get(position - 1).getOption_d()));
                        }

                    }
                    else{    holder.imgValue.setVisibility(View.GONE);
                        holder.examCorrect.setText(context.getString(R.string.correct_ans, examList.get(position - 1).getAnswerCorrect(),examList.get(position - 1).getOption_d()));
                    }
                    break;
                // An unknown or empty letter shows no answer. Every case, including this one, sets
                // imgValue's visibility, because the reset at the top of the bind leaves it alone.
                default:
                    holder.examCorrect.setText("");
                    holder.imgValue.setVisibility(View.GONE);
                    holder.mathAns.setVisibility(View.GONE);
            }
            // An image_long response is not text, so only the word Image is shown.
            if (!examList.get(position-1).getType().equals("image_long")) {
                holder.examResponse.setText(context.getString(R.string.your_response, examList.get(position - 1).getResponse()));
            }else {
                holder.examResponse.setText("Image");
            }

            // Question types are checked separately from answer types: "images_questions" and
            // "image_image" store the question as an image file name. The label still carries the
            // question number, which equals position because the header takes position 0, so
            // position 1 is question 1.
            if(examList.get(position -1).getType().equals("images_questions")||examList.get(position -1).getType().equals("image_image"))
            {
                holder.imgQues.setVisibility(View.VISIBLE);
                holder.examQues.setText(context.getString(R.string.question, String.valueOf(position )));
                Glide.with(context).asBitmap().load(ApiConnector.getExamImageUrl(Integer.parseInt(details.get("school"))).concat(examList.get(position -1).getQuestion())).into(holder.imgQues);
            } else if(examList.get(position -1).getType().equals("math_type")){
                holder.imgQues.setVisibility(View.GONE);
                holder.mathQues.setVisibility(View.VISIBLE);
                holder.examQues.setText("");
                try {
                    holder.mathQues.setLatex(examList.get(position -1).getQuestion());
                }catch (ParseException parseException){
                    // A question that fails to parse is shown as plain text instead.
                    holder.mathQues.setVisibility(View.GONE);
                    holder.examQues.setText(context.getString(R.string.question, String.valueOf(position)).concat("\n").concat(examList.get(position-1).getQuestion()));
                }
            }
            else {
                // Plain questions show the numbered label with the question text on the next line.
                holder.imgQues.setVisibility(View.GONE);
                holder.examQues.setText(context.getString(R.string.question, String.valueOf(position) ).concat("\n").concat(examList.get(position-1).getQuestion()));
            }

            // Only the exact string "0.00" counts as zero and tints the badge red. Any other
            // string, such as "0" or "1.50", tints it green.
            if (examList.get(position-1).getResults().equals("0.00")) {
                holder.examMarks.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark),
                        PorterDuff.Mode.SRC_IN);
            } else {
                holder.examMarks.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_green_dark),
                        PorterDuff.Mode.SRC_IN);
            }
            holder.examMarks.setText(examList.get(position-1).getResults());
            // An unpublished result ("N") overrides the red or green tint with white and shows the
            // review label. This must stay after the tint above to take effect.
            if(examList.get(position -1).getIsPublished().equals("N")){
                holder.examMarks.getBackground()
                        .setColorFilter(ContextCompat.getColor(context, android.R.color.white), PorterDuff.Mode.SRC_IN);
                holder.review.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty examList still shows the summary.
        return examList.size()+1;
    }



    /**
     * Holds the views of one element_results row; onBindViewHolder reads its fields directly.
     */
    class MenuItem extends RecyclerView.ViewHolder {

        private CardView parent;
        private JLatexMathView mathAns;
        private JLatexMathView mathQues;
        private TextView examQues;
        private ImageView imgQues;
        private TextView examCorrect;
        private ImageView imgValue;
        private TextView examResponse;
        private TextView examMarks;
        private TextView review;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            mathAns = itemView.findViewById(R.id.formula_two);
            mathQues = itemView.findViewById(R.id.formula_three);
            examQues = itemView.findViewById(R.id.tx_ques);
            // Formulas take the text size of the text beside them; the layouts set no jlmv_textSize.
            mathAns.textSize((int) examQues.getTextSize());
            mathQues.textSize((int) examQues.getTextSize());
            imgQues = itemView.findViewById(R.id.img_ques);
            examCorrect = itemView.findViewById(R.id.tx_ques_ans);
            imgValue = itemView.findViewById(R.id.img_value);
            examResponse = itemView.findViewById(R.id.tx_response);
            examMarks = itemView.findViewById(R.id.tx_result);
            review = itemView.findViewById(R.id.tx_review);

        }
    }
}
