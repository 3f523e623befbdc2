/*
 * Shows a list of bus fee payment transactions in a RecyclerView, one card per transaction. The
 * adapter only reads the list it is given. Each bind fills in the receipt number, date, mode, paid
 * amount and fine, then changes parts of the card for cheque and online payments according to
 * their status. Pressing a card's print button passes that transaction's id back through the
 * ActionsListener, with an empty string as the second argument.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.BusFeeModel;
import iamm.com.esudarshan.utils.ActionsListener;

import java.util.List;

public class BusPaymentAdapter extends RecyclerView.Adapter<BusPaymentAdapter.MenuItem> {

    private Context context;
    private List<BusFeeModel.Transaction> feeList;
    ActionsListener listener;

    public BusPaymentAdapter(Context context, List<BusFeeModel.Transaction> feeList, ActionsListener listener) {
        this.listener = listener;
        this.feeList = feeList;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_payment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.tx_receipt.setText("Receipt No: ".concat(feeList.get(position).getReceiptNo()));
        holder.date.setText(feeList.get(position).getPaymentDate());
        // Rotation and green tint are reset on every bind because holders are recycled, so a card
        // that was turned red for an online payment does not keep that look at a new position.
        holder.img_status.setRotation(90);
        holder.img_status.setColorFilter(ContextCompat.getColor(context, R.color.card_green), PorterDuff.Mode.SRC_IN);
        holder.tx_mode.setText(feeList.get(position).getPaymentMode());
        // Both amounts go through the rupee_symbol format string. The second field starts out
        // showing the fine, and for cheques with a status it is replaced below.
        holder.tx_amount.setText(context.getResources().getString(R.string.rupee_symbol, feeList.get(position).getTotalPaid()));
        holder.tx_total_amount.setText(context.getResources().getString(R.string.rupee_symbol, feeList.get(position).getFine()));
        // The tag carries the transaction id, so the click handler reads the id from the view
        // instead of capturing the position.
        holder.tx_print.setTag(feeList.get(position).getIdBusTransaction());
        holder.tx_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickSelected((int) v.getTag(), "");
            }
        });
        // For a cheque with a non-null status, the status text takes the place of the fine, and
        // only "Cleared" turns that text green.
        if (feeList.get(position).getPaymentMode().equals("Cheque")) {
            if (feeList.get(position).getStatus() != null) {
                holder.tx_total_amount.setText(feeList.get(position).getStatus());
                if (feeList.get(position).getStatus().equals("Cleared"))
                    holder.tx_total_amount.setTextColor(ContextCompat.getColor(context, R.color.green));
            }
        }
        if (feeList.get(position).getPaymentMode().equals("Online")) {
            // An online payment with a null status keeps the green look. Any status other than
            // "Success" tints the icon red, without the SRC_IN mode used elsewhere, and turns it
            // to 270 degrees.
            if (feeList.get(position).getStatus() != null && !feeList.get(position).getStatus().equals("Success")) {
                holder.img_status.setColorFilter(ContextCompat.getColor(context, R.color.red));
                holder.img_status.setRotation(270);
            }
        }
    }

    @Override
    public int getItemCount() {
        return feeList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private ImageView img_status;
        private TextView tx_mode;
        private TextView tx_receipt;
        private TextView date;
        private TextView tx_name;
        private TextView tx_amount;
        private TextView tx_total_amount;
        Button tx_print;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            tx_print = itemView.findViewById(R.id.bt_print);
            img_status = itemView.findViewById(R.id.img_status);
            tx_mode = itemView.findViewById(R.id.tx_mode);
            tx_receipt = itemView.findViewById(R.id.tx_receipt);
            date = itemView.findViewById(R.id.tx_date);
            tx_name = itemView.findViewById(R.id.tx_name_nav);
            tx_amount = itemView.findViewById(R.id.tx_amount);
            tx_total_amount = itemView.findViewById(R.id.tx_total_amount);

            // The icon starts green here as well, and onBindViewHolder sets it again for each row.
            img_status.setColorFilter(ContextCompat.getColor(context, R.color.card_green), PorterDuff.Mode.SRC_IN);
        }
    }
}
