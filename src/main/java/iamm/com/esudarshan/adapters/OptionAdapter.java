/*
 * Renders the answer choices of one multiple-choice question and tracks which choice the user
 * picked. The row count and row labels come from the options string array, and updateValues
 * supplies the question. Each bind maps rows 1, 2 and 3 to options b, c and d, and every other row
 * to option a. Depending on the question type, the option appears as a Glide-loaded image with a
 * reload button, as a LaTeX formula, or as plain text. Tapping a row moves the highlight, tells
 * the ActionsListener the row index, and rebinds both the new and the previous row.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.ExamListModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.Map;

import org.scilab.forge.jlatexmath.ParseException;

import ru.noties.jlatexmath.JLatexMathView;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.MenuItem> {

    private Context context;

    /**
     * Row labels loaded from R.array.options; their count fixes how many rows exist, whatever
     * question is shown.
     */
    private String[] menuItems;
    private ActionsListener listener;

    /**
     * selectedPos is the highlighted row and lastSelectedPos the row highlighted before it. A value
     * of -1 means none.
     */
    private int selectedPos = -1, lastSelectedPos = -1;

    /**
     * Question whose options are shown. It is null until the first updateValues call, and until
     * then rows show only their labels.
     */
    private ExamListModel values;

    public OptionAdapter(Context context, ActionsListener listener) {
        this.context = context;
        menuItems = context.getResources().getStringArray(R.array.options);
        this.listener = listener;
    }

    @NonNull
    @Override
    public OptionAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_mcq_type, parent, false);

        return new MenuItem(view);
    }

    /**
     * Clearing selectedPos before the full rebind makes a new question start with no row
     * highlighted.
     */
    public void updateValues(ExamListModel values) {
        this.values = values;
        selectedPos = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, final int position) {

        // Profile map read on every bind. Its "school" entry must be a decimal integer string for
        // the image URL, or parseInt throws.
        Map<String, String> userMap = InfoPreference.getProfileDetails(context);

        menuItem.options.setText(menuItems[position]);
        // Background, visibility and option text are reset first, because recycled rows may still
        // carry the highlight, widgets or text of another question.
        menuItem.parent.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        // Grey label tint for unselected rows; the selected branch below replaces it with the
        // primary color.
        menuItem.options.getBackground().setColorFilter(Color.parseColor("#CCCCCC"), PorterDuff.Mode.SRC_IN);

        menuItem.mathView.setVisibility(View.GONE);
        menuItem.img_reload.setVisibility(View.GONE);
        menuItem.imgValue.setVisibility(View.GONE);
        menuItem.optionValue.setVisibility(View.GONE);
        menuItem.optionValue.setText("");

        // setLatex may throw the jlatexmath ParseException for malformed LaTeX. The catch only
        // logs it, so the tag and the click handler after the try are still set for that row.
        try {
            // With no question yet, the loop skips everything here, and rows keep the hidden
            // widgets and empty text set above.
            if (values != null) {
                // Rows 1 to 3 show options b to d. The default covers row 0 with option a, and
                // also any row beyond 3 if the label array has more entries.
                switch (position) {
                    case 1:
                        if (position == selectedPos) {
                            menuItem.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            // Alpha 55 out of 255 makes the primary-color background about 22
                            // percent opaque, a light tint behind the selected row.
                            menuItem.parent.getBackground().setAlpha(55);
                            menuItem.options.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                        }

                        // Both image types show the option as an image: the option string is
                        // appended to the school's exam image base URL.
                        if (values.getType().equals("question_image") || values.getType().equals("image_image")) {
                            menuItem.imgValue.setVisibility(View.VISIBLE);
                            Glide.with(context).asBitmap()
                                    .load(ApiConnector.getExamImageUrl(Integer.parseInt(userMap.get("school"))).concat(values.getOption_b()))
                                    .into(menuItem.imgValue);

                            // The reload icon's tag holds the row index. Tapping it rebinds that
                            // row, which issues the Glide request again.
                            menuItem.img_reload.setVisibility(View.VISIBLE);
                            menuItem.img_reload.setTag(position);
                            menuItem.img_reload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notifyItemChanged((int) view.getTag());
                                }
                            });
                        } else if (values.getType().equals("math_type")) {
                            // optionValue is made visible but keeps the empty text set above,
                            // while the formula itself renders in mathView.
                            menuItem.optionValue.setVisibility(View.VISIBLE);

                            menuItem.mathView.setVisibility(View.VISIBLE);
                            menuItem.mathView.setLatex(values.getOption_b());
                        } else{
                            // Any other type shows the option as plain text.
                            menuItem.optionValue.setVisibility(View.VISIBLE);
                            menuItem.optionValue.setText(values.getOption_b());
                        }
                        break;
                    case 2:
                        if (position == selectedPos) {
                            menuItem.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            menuItem.parent.getBackground().setAlpha(55);
                            menuItem.options.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                        }

                        if (values.getType().equals("question_image") || values.getType().equals("image_image")) {
                            menuItem.imgValue.setVisibility(View.VISIBLE);
                            Glide.with(context).asBitmap()
                                    .load(ApiConnector.getExamImageUrl(Integer.parseInt(userMap.get("school"))).concat(values.getOption_c()))
                                    .into(menuItem.imgValue);

                            menuItem.img_reload.setVisibility(View.VISIBLE);
                            menuItem.img_reload.setTag(position);
                            menuItem.img_reload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notifyItemChanged((int) view.getTag());
                                }
                            });
                        } else if (values.getType().equals("math_type")) {
                            menuItem.optionValue.setVisibility(View.VISIBLE);
                            menuItem.mathView.setVisibility(View.VISIBLE);
                            menuItem.mathView.setLatex(values.getOption_c());
                        }else{
                            menuItem.optionValue.setVisibility(View.VISIBLE);
                            menuItem.optionValue.setText(values.getOption_c());
                        }
                        break;
                    case 3:
                        if (position == selectedPos) {
                            menuItem.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            menuItem.parent.getBackground().setAlpha(55);
                            menuItem.options.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                        }

                        if (values.getType().equals("question_image") || values.getType().equals("image_image")) {
                            menuItem.imgValue.setVisibility(View.VISIBLE);
                            Glide.with(context).asBitmap()
                                    .load(ApiConnector.getExamImageUrl(Integer.parseInt(userMap.get("school"))).concat(values.getOption_d()))
                                    .into(menuItem.imgValue);

                            menuItem.img_reload.setVisibility(View.VISIBLE);
                            menuItem.img_reload.setTag(position);
                            menuItem.img_reload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notifyItemChanged((int) view.getTag());
                                }
                            });
                        } else if (values.getType().equals("math_type")) {
                            menuItem.optionValue.setVisibility(View.VISIBLE);
                            menuItem.mathView.setVisibility(View.VISIBLE);
                            menuItem.mathView.setLatex(values.getOption_d());
                        }else{
                            menuItem.optionValue.setVisibility(View.VISIBLE);
                            menuItem.optionValue.setText(values.getOption_d());
                        }

                        break;
                    default:
                        if (position == selectedPos) {
                            menuItem.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            menuItem.parent.getBackground().setAlpha(55);
                            menuItem.options.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                        }

                        if (values.getType().equals("question_image") || values.getType().equals("image_image")) {
                            menuItem.imgValue.setVisibility(View.VISIBLE);
                            Glide.with(context).asBitmap()
                                    .load(ApiConnector.getExamImageUrl(Integer.parseInt(userMap.get("school"))).concat(values.getOption_a()))
                                    .into(menuItem.imgValue);

                            menuItem.img_reload.setVisibility(View.VISIBLE);
                            menuItem.img_reload.setTag(position);
                            menuItem.img_reload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    notifyItemChanged((int) view.getTag());
                                }
                            });

                        } else if (values.getType().equals("math_type")) {
                            menuItem.optionValue.setVisibility(View.VISIBLE);
                            menuItem.mathView.setVisibility(View.VISIBLE);
                            menuItem.mathView.setLatex(values.getOption_a());
                        }else{
                            menuItem.optionValue.setVisibility(View.VISIBLE);
                            menuItem.optionValue.setText(values.getOption_a());
                        }

                        break;
                }
            }
        } catch (ParseException e) {
            Log.e("Math Equation","parse Error");
        }

        menuItem.parent.setTag(position);
        menuItem.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old selection is saved before it is overwritten, so both rows can be
                // redrawn. For example, tapping row 2 while row 0 is selected gives
                // lastSelectedPos 0 and selectedPos 2, and rows 2 and 0 are rebound.
                lastSelectedPos = selectedPos;
                selectedPos = (Integer) view.getTag();

                // The listener gets the tapped row index and the fixed string "menu".
                listener.onClickSelected((Integer) view.getTag(), "menu");
                notifyItemChanged(selectedPos);
                // A value of -1 means there was no earlier selection, so only the new row is
                // redrawn. Tapping the same row twice makes both calls rebind that one row.
                if (lastSelectedPos > -1)
                    notifyItemChanged(lastSelectedPos);


            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the label array, not the current question.
        return menuItems.length;
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private ConstraintLayout parent;
        private TextView options, optionValue;
        private ImageView imgValue, img_reload;
        private JLatexMathView mathView;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            mathView = itemView.findViewById(R.id.formula_one);
            parent = itemView.findViewById(R.id.parent_options);
            options = itemView.findViewById(R.id.tx_options);
            optionValue = itemView.findViewById(R.id.tx_option_value);
            // Formulas take the text size of the text beside them; the layouts set no jlmv_textSize.
            mathView.textSize((int) optionValue.getTextSize());
            imgValue = itemView.findViewById(R.id.imageView);
            img_reload = itemView.findViewById(R.id.img_reload);

            // Sets the initial grey label tint, which onBindViewHolder applies again on every
            // bind.
            options.getBackground().setColorFilter(Color.parseColor("#CCCCCC"), PorterDuff.Mode.SRC_IN);

        }
    }
}
