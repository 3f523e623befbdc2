/*
 * Binds each student row of a class attendance list from AStudentModel objects and keeps the
 * attendance choice in each model's isChecked field, which taps change and every rebind reads.
 * onBindViewHolder draws the status badge from isChecked, wires the tap handler for the current
 * mode, then lets automatic rows and the server status override or seed the badge. After the user
 * has edited the list, getAllStudent turns it into per-student status letters for
 * ATFragment.StudentATObject, while selectAll and getStudentIds serve the selection mode. The list
 * is shared by reference with the caller, and addData swaps it out.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.fragment.teacher.ATFragment;
import iamm.com.esudarshan.url.teacher.AStudentModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Attendance list for one class. The mode decides how rows react: -10 makes whole cards
 * clickable and reports taps to the listener, 0 toggles a selection (11/10), and any other value
 * toggles present/absent (1/0).
 */
public class ATAdapter extends RecyclerView.Adapter<ATAdapter.MenuItem> {

    /**
     * Held by reference, so isChecked changes made here are visible to whoever passed the list in,
     * and values seeded during binding persist across rebinds.
     */
    private List<AStudentModel> aStudentModelList;
    /**
     * Fixed at construction; read both while binding and inside the status tap handler.
     */
    private int mode;
    private Context context;
    /**
     * Stays null until addListener is called, and card taps in mode -10 are ignored until then.
     */
    ActionsListener listener;

    public ATAdapter(Context context, List<AStudentModel> aStudentModels, int mode) {
        this.context = context;
        this.mode = mode;
        this.aStudentModelList = aStudentModels;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MenuItem(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.element_attendence, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int pos) {

        // Picks one of the first 14 entries of CodeUtils.colors afresh on every bind, so a row's
        // avatar colour can change whenever it is rebound, for example after a tap calls
        // notifyItemChanged.
        holder.profile.getBackground().setColorFilter(ContextCompat.getColor(context,CodeUtils.colors[new Random().nextInt(14)]), PorterDuff.Mode.SRC_IN);
        // An empty first name would make substring(0, 1) throw, so every model needs a non-empty
        // first name.
        holder.profile.setText(aStudentModelList.get(pos).getFirstName().substring(0, 1).toUpperCase());

        // 11/10: selected/unselected, 1/0: present/absent, -1: not set
        if (aStudentModelList.get(pos).getIsChecked() != -1) {
            // Value 10 falls through to the default and shows the same blank grey badge as -1.
            switch (aStudentModelList.get(pos).getIsChecked()) {
                case 11:
                    holder.tx_status.setText(context.getString(R.string.tick_mark));
                    holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.green), PorterDuff.Mode.SRC_IN);
                    break;
                case 1:
                    holder.tx_status.setText("P");
                    holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.green), PorterDuff.Mode.SRC_IN);
                    break;
                case 0:
                    holder.tx_status.setText("A");
                    holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.red), PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    holder.tx_status.setText("");
                    holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.stroke_grey_one), PorterDuff.Mode.SRC_IN);

            }
        } else {
            holder.tx_status.setText("");
            holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.stroke_grey_one), PorterDuff.Mode.SRC_IN);

        }


        // In mode -10 the badge is hidden and the row acts only as a picker; the listener gets the
        // position and student id read back through the card's tag.
        if (mode == -10) {
            holder.cardView.setTag(pos);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onClickSelected((int) view.getTag(), aStudentModelList.get((int) view.getTag()).getIdStudent());
                }
            });
            holder.tx_status.setVisibility(View.INVISIBLE);
        } else {
            // The position goes into the tag so the click logic finds the model through the view
            // rather than through the captured pos.
            holder.tx_status.setTag(pos);
            holder.tx_status.setVisibility(View.VISIBLE);
            holder.tx_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any value other than 11 becomes 11, so a row still at -1 turns selected on
                    // its first tap.
                    if (mode == 0) {
                        if (aStudentModelList.get((int) view.getTag()).getIsChecked() == 11)
                            aStudentModelList.get((int) view.getTag()).setIsChecked(10);
                        else
                            aStudentModelList.get((int) view.getTag()).setIsChecked(11);
                    } else {
                        // Any value other than 1 becomes 1: a row still at -1 or marked absent
                        // becomes present, and a present row becomes absent.
                        if (aStudentModelList.get((int) view.getTag()).getIsChecked() == 1)
                            aStudentModelList.get((int) view.getTag()).setIsChecked(0);
                        else
                            aStudentModelList.get((int) view.getTag()).setIsChecked(1);
                    }

                    // Rebinding just this row redraws the badge from the new isChecked through the
                    // switch above.
                    notifyItemChanged((int) view.getTag());
                }
            });
        }

        // Null middle or last names become empty strings, so a missing middle name leaves a double
        // space, e.g. "A  B", before convertToSentence formats the text.
        String fn = (aStudentModelList.get(pos).getFirstName() + " " + (aStudentModelList.get(pos).getMiddleName() != null ? aStudentModelList.get(pos).getMiddleName() : "") + " " + (aStudentModelList.get(pos).getLastName() != null ? aStudentModelList.get(pos).getLastName() : ""));
        holder.tx_name.setText(CodeUtils.convertToSentence(fn));
        holder.tx_roll.setText(context.getString(R.string.eco_attendance, aStudentModelList.get(pos).getEcNo()));

        // Automatic rows always show the tick and lose their tap handler, overriding whatever the
        // switch drew and making them read-only.
        if (aStudentModelList.get(pos).isAutomatic()) {
            holder.tx_status.setText(context.getString(R.string.tick_mark));
            holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.green), PorterDuff.Mode.SRC_IN);
            holder.tx_status.setOnClickListener(null);
        } else {
            // Server status only seeds a row whose isChecked is still -1: "A" sets 0 and any other
            // non-null text sets 1. Because the model is written during binding, later taps and
            // rebinds go through the switch and no longer look at the status.
            if (aStudentModelList.get(pos).getStatus() != null) {
                if (aStudentModelList.get(pos).getStatus().equals("A")) {
                    if (aStudentModelList.get(pos).getIsChecked() == -1) {
                        holder.tx_status.setText("A");
                        holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.red), PorterDuff.Mode.SRC_IN);
                        aStudentModelList.get(pos).setIsChecked(0);
                    }
                } else {
                    if (aStudentModelList.get(pos).getIsChecked() == -1) {
                        holder.tx_status.setText("P");
                        holder.tx_status.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.green), PorterDuff.Mode.SRC_IN);
                        aStudentModelList.get(pos).setIsChecked(1);
                    }

                }
            } else {
                if (aStudentModelList.get(pos).getStatus() == null) {
                    if (aStudentModelList.get(pos).getIsChecked() == -1) {
                        holder.tx_status.setText("");
                        // This replaces the badge background with the grey stroke drawable instead
                        // of tinting the existing one.
                        holder.tx_status.setBackgroundResource(R.drawable.dr_grey_stroke_rect);
                    }
                }
            }
        }
    }

    /**
     * Builds the submission list with one entry per student: automatic rows give 'I', rows still
     * at -1 or at 0 give 'A', and any other value, including 1, 10 and 11, gives 'P'.
     */
    public List<ATFragment.StudentATObject> getAllStudent() {
        List<ATFragment.StudentATObject> studentATModels = new ArrayList<>();
        for (AStudentModel aStudentModel : aStudentModelList) {
            if (!aStudentModel.isAutomatic()) {
                if (aStudentModel.getIsChecked() == -1) {
                    studentATModels.add(new ATFragment.StudentATObject(aStudentModel.getEcNo(), 'A'));
                } else {
                    studentATModels.add(new ATFragment.StudentATObject(aStudentModel.getEcNo(), aStudentModel.getIsChecked() == 0 ? 'A' : 'P'));
                }
            } else {
                studentATModels.add(new ATFragment.StudentATObject(aStudentModel.getEcNo(), 'I'));
            }
        }
        return studentATModels;
    }

    /**
     * Sets every row, automatic ones included, to 11 or 10 and redraws the whole list; the values
     * only mean something in the selection mode.
     */
    void selectAll(boolean isSelect){
        for(AStudentModel aStudentModel: aStudentModelList){
            aStudentModel.setIsChecked(isSelect?11:10);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the ids of rows at 11 in list order; an id that is not a whole number makes
     * parseInt throw NumberFormatException.
     */
    public List<Integer> getStudentIds(){
        List<Integer> studentIds = new ArrayList<>();
        for(AStudentModel aStudentModel: aStudentModelList){
            if(aStudentModel.getIsChecked() == 11){
                studentIds.add(Integer.parseInt(aStudentModel.getIdStudent()));
            }
        }
        return studentIds;
    }

    @Override
    public int getItemCount() {
        return aStudentModelList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private TextView profile, tx_name, tx_roll, tx_status;
        private CardView cardView;

        public MenuItem(@NonNull View viewItem) {
            super(viewItem);
            cardView = viewItem.findViewById(R.id.cardView);
            profile = viewItem.findViewById(R.id.img_profile);
            tx_name = viewItem.findViewById(R.id.tx_name_nav);
            tx_roll = viewItem.findViewById(R.id.tx_roll);
            tx_status = viewItem.findViewById(R.id.tx_attendence);
            // The cast holds only when the card is the row's root view, since RecyclerView gives
            // its own LayoutParams only to direct children. The margins are in pixels, and radius
            // 0 makes the cards read as one continuous list.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            layoutParams.setMargins(16, 1, 16, 0);
            cardView.setRadius(0);
        }
    }

    /**
     * Replaces the whole list rather than appending to it, so every row is redrawn.
     */
    public void addData(List<AStudentModel> studentModels) {
        this.aStudentModelList = studentModels;
        notifyDataSetChanged();
    }

    public void addListener(ActionsListener actionsListener) {
        listener = actionsListener;
    }
}
