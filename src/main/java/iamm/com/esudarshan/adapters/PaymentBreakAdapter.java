/*
 * Lists fee heads as checkable rows that show the name, description, amount, fine, date range,
 * matching discount and payment status. Ticking a row writes the choice back into that fee record
 * through setAdded(). getFeeHeaders() later gathers the ids of every ticked record, so the fee
 * list is state shared between the rows and the caller. Rows for paid heads are disabled, so the
 * user cannot tick them.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.FeeModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentBreakAdapter extends RecyclerView.Adapter<PaymentBreakAdapter.MenuItem> {

    private Context context;
    private List<FeeModel.Fee> feeRecord;
    private List<FeeModel.Discount> feeDiscount;

    public PaymentBreakAdapter(Context context, List<FeeModel.Fee> feeRecord, List<FeeModel.Discount> feeDiscount){
        this.context = context;
        this.feeRecord = feeRecord;
        this.feeDiscount = feeDiscount;
    }


    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_break_pay,parent,false);
        return new MenuItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {

        holder.ch_name.setText(feeRecord.get(position).getFeeheadName());
        holder.tx_desc.setText(feeRecord.get(position).getDescription());
        holder.tx_amount.setText(context.getString(R.string.rupee_symbol,feeRecord.get(position).getAmount()));
        holder.tx_pay_fine.setText(context.getString(R.string.rupee_symbol,feeRecord.get(position).getFine()));
        holder.tx_pay_date.setText(feeRecord.get(position).getFromDate().concat(" - ").concat(feeRecord.get(position).getToDate()));
        // The discount is looked up by the fee head's id on each bind and shown with a leading
        // minus; when no discount matches, "0" is shown.
        holder.tx_discount.setText(" - ".concat(context.getString(R.string.rupee_symbol,discountFor(feeRecord.get(position).getIdFeehead()))));
        // Re-enabled on every bind because a recycled row may have been disabled for a paid head.
        holder.ch_name.setEnabled(true);

        // A null status throws here, since a switch on a String calls hashCode on it. Any status
        // other than the two named ones falls through to red.
        switch (feeRecord.get(position).getStatus()) {
            case "Paid":
                holder.tx_status.setText(feeRecord.get(position).getStatus());
                holder.ch_name.setEnabled(false);
                holder.tx_status.setTextColor(ContextCompat.getColor(context, R.color.card_green));
                break;
            case "Partial Paid":
                holder.tx_status.setText(feeRecord.get(position).getStatus());
                holder.tx_status.setTextColor(ContextCompat.getColor(context, R.color.card_blue));
                break;
                default:
                    holder.tx_status.setText(feeRecord.get(position).getStatus());
                    holder.tx_status.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        // A recycled row's old listener is removed first, so setting the state here writes it onto
        // no other record.
        holder.ch_name.setOnCheckedChangeListener(null);
        holder.ch_name.setChecked(feeRecord.get(position).isAdded());
        // The position is stored in the tag and read back in the listener, so a check change
        // updates the record this row was last bound to.
        holder.ch_name.setTag(position);
        holder.ch_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                feeRecord.get((int)buttonView.getTag()).setAdded(isChecked);
            }
        });

        // Only the last row gets a plain white background, which drops the grey bottom stroke that
        // separates the other rows.
        if(position == feeRecord.size()-1){
            holder.parent.setBackground(ContextCompat.getDrawable(context, android.R.color.white));
        }else {
            holder.parent.setBackground(ContextCompat.getDrawable(context, R.drawable.bottom_stroke_grey));
        }
    }

    /**
     * Returns the amount of the first discount whose fee-head id parses to feeheadId, or "0" when
     * the list is null or nothing matches; a non-numeric id throws NumberFormatException. Example:
     * discounts [{"7","250"}] give "250" for 7 and "0" for 9.
     */
    String discountFor(int feeheadId){
        if(feeDiscount !=null) {
            for (FeeModel.Discount dis : feeDiscount) {
               if(Integer.parseInt(dis.getIdFeehead()) == feeheadId){
                   return  dis.getAmount();
               }
            }
        }
        return "0";
    }

    /**
     * Collects, in list order, the ids of the records ticked so far as strings; an empty result
     * means nothing is selected.
     */
    public ArrayList<String> getFeeHeaders(){
        ArrayList<String> feeIds = new ArrayList<>();
        for(FeeModel.Fee fee : feeRecord){
            if(fee.isAdded()){
                feeIds.add(String.valueOf(fee.getIdFeehead()));
            }
        }
        return feeIds;
    }

    @Override
    public int getItemCount() {
        return feeRecord.size();
    }

    public class MenuItem extends RecyclerView.ViewHolder{
        CheckBox ch_name;
        TextView tx_status,tx_pay_fine,tx_desc,tx_amount,tx_discount, tx_pay_date;
        ConstraintLayout parent;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent_break);
            ch_name = itemView. findViewById(R.id.ch_cart);
            tx_status = itemView.findViewById(R.id.tx_status);
            tx_pay_date = itemView.findViewById(R.id.tx_pay_date);
            tx_desc = itemView.findViewById(R.id.tx_desc);
            tx_amount = itemView.findViewById(R.id.tx_amount);
            tx_pay_fine = itemView.findViewById(R.id.tx_pay_fine);
            tx_discount = itemView.findViewById(R.id.tx_discount);
        }
    }
}
