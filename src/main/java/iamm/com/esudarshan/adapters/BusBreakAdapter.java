/*
 * Lists bus fee instalments from BusFeeModel.Fee records, each with amount, fine, discount, date
 * range and a coloured payment status. A checkbox on each row writes its state straight into the
 * record's added flag, so the caller reads the selection from the same list it passed in. Rows
 * whose status is "Paid" hide the checkbox.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.BusFeeModel;

import java.util.List;

public class BusBreakAdapter  extends RecyclerView.Adapter<BusBreakAdapter.MenuItem>{

    private Context context;
    private List<BusFeeModel.Fee> feeRecord;

    public BusBreakAdapter(Context context, List<BusFeeModel.Fee> feeRecord) {
        this.context = context;
        this.feeRecord = feeRecord;
    }

    @NonNull
    @Override
    public BusBreakAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MenuItem(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.element_break_pay, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BusBreakAdapter.MenuItem holder, int position) {
        holder.ch_cart.setText(feeRecord.get(position).getFeeheadName());
        // Amount and fine are formatted through the rupee_symbol string resource.
        holder.tx_amount.setText(context.getString(R.string.rupee_symbol, feeRecord.get(position).getAmount()));
        holder.tx_pay_fine.setText(context.getString(R.string.rupee_symbol, feeRecord.get(position).getFine()));
        // The period reads "<from> to <to>"; a null date would make concat throw.
        holder.tx_pay_date.setText(feeRecord.get(position).getFromDate().concat(" to ").concat(feeRecord.get(position).getToDate()));
        // The discount goes through String.valueOf before formatting and gets a " - " prefix so it
        // reads as a deduction.
        holder.tx_discount.setText(" - ".concat(context.getString(R.string.rupee_symbol, String.valueOf(feeRecord.get(position).getDiscount()))));
        // Reset to visible before the switch because a recycled holder may have been hidden by an
        // earlier "Paid" row.
        holder.ch_cart.setVisibility(View.VISIBLE);

        // Status strings are matched exactly; a null status would throw in the switch, and any
        // text other than the two cases falls to the red default.
        switch (feeRecord.get(position).getStatus()){
            case "Paid":
                // Paid rows cannot be picked, so the checkbox is hidden, though its checked state
                // is still restored below.
                holder.ch_cart.setVisibility(View.INVISIBLE);
                holder.tx_status.setText(feeRecord.get(position).getStatus());
                holder.tx_status.setBackgroundColor(ContextCompat.getColor(context,R.color.card_green));
                break;
            case "Partial Paid":
                holder.tx_status.setText(feeRecord.get(position).getStatus());
                holder.tx_status.setBackgroundColor(ContextCompat.getColor(context,R.color.card_blue));
                break;
            default:
                holder.tx_status.setText(feeRecord.get(position).getStatus());
                holder.tx_status.setBackgroundColor(ContextCompat.getColor(context,R.color.red));
                break;
        }

        // detach the recycled listener so setChecked does not update the previous item
        holder.ch_cart.setOnCheckedChangeListener(null);
        // Restores the checkbox from the model, the only place the choice survives view recycling.
        holder.ch_cart.setChecked(feeRecord.get(position).isAdded());
        // The tag carries the position so the handler writes to the row currently shown in this
        // holder.
        holder.ch_cart.setTag(position);
        holder.ch_cart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Writes into the shared record only; nothing is redrawn, since the checkbox
                // already shows the new state.
                feeRecord.get((Integer)compoundButton.getTag()).setAdded(b);
            }
        });

    }

    @Override
    public int getItemCount() {
        return feeRecord.size();
    }

    public class MenuItem extends RecyclerView.ViewHolder{
        CheckBox ch_cart;
        TextView tx_status, tx_amount, tx_pay_date, tx_pay_fine, tx_discount;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            tx_status = itemView.findViewById(R.id.tx_status);
            tx_pay_date = itemView.findViewById(R.id.tx_pay_date);
            tx_amount = itemView.findViewById(R.id.tx_amount);
            tx_pay_fine = itemView.findViewById(R.id.tx_pay_fine);
            tx_discount = itemView.findViewById(R.id.tx_discount);
            ch_cart = itemView.findViewById(R.id.ch_cart);
        }
    }
}
