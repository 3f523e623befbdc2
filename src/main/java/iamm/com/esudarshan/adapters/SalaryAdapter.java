/*
 * Shows salary transactions as payment rows, each with its month, creation date, advance and
 * deduction, beside the basic salary. The constructor reads the basic salary once, or uses "0"
 * when the model has no salary record, so every row shows the same basic amount. When there are no
 * transactions it keeps the empty default list and the adapter shows no rows.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.teacher.SalaryModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SalaryAdapter extends RecyclerView.Adapter<SalaryAdapter.MenuItem> {

    private Context context;
    private List<SalaryModel.Transaction> salaryDetails = new ArrayList<>();
    /**
     * Output pattern for the row date: day, short month name and two-digit year.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yy", Locale.US);
    /**
     * Input pattern for getCreatedAt. Here hh is the 12-hour field, and the pattern has no AM/PM
     * marker.
     */
    private SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
    StringBuilder salary;

    public SalaryAdapter(Context context, SalaryModel userSalary) {
        this.context = context;
        if (userSalary.getSalary() != null) {
            salary = new StringBuilder(userSalary.getSalary().getBasicSalary());
        } else {
            salary = new StringBuilder("0");
        }

        if (userSalary.getTransaction() != null) {
            // Otherwise the empty default list stays and no rows are shown.
            salaryDetails = userSalary.getTransaction();
        }

    }


    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_payment, parent, false);
        return new MenuItem(view);
    }



    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.tx_mode.setText(salaryDetails.get(position).getMonthName());
        try {
            // The stored timestamp is parsed with simpleDate and printed with simpleDateFormat. On
            // a parse failure the date text is left as it was.
            holder.date.setText(simpleDateFormat.format(simpleDate.parse(salaryDetails.get(position).getCreatedAt())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.img_status.setColorFilter(ContextCompat.getColor(context, R.color.card_green), PorterDuff.Mode.SRC_IN);
        // Amounts go through the rupee_symbol format. Advance is passed as it is, while a null
        // deduction shows as 0.
        holder.tx_receipt.setText("Advance : ".concat(context.getResources()
                .getString(R.string.rupee_symbol, salaryDetails.get(position).getAdvance())));
        holder.tx_amount.setText(context.getResources()
                .getString(R.string.rupee_symbol, salary.toString()));
        holder.tx_total_amount.setText("Deduction : ".concat(context.getResources()
                .getString(R.string.rupee_symbol, salaryDetails.get(position).getDeduction() != null ? salaryDetails.get(position).getDeduction() : "0")));
    }

    @Override
    public int getItemCount() {
        return salaryDetails.size();
    }




    class MenuItem extends RecyclerView.ViewHolder {
        private ImageView img_status;
        private TextView tx_mode;
        private TextView tx_receipt;
        private TextView date;
        private TextView tx_amount;
        private TextView tx_total_amount;


        public MenuItem(@NonNull View itemView) {
            super(itemView);
            img_status = itemView.findViewById(R.id.img_status);
            tx_mode = itemView.findViewById(R.id.tx_mode);
            tx_receipt = itemView.findViewById(R.id.tx_receipt);
            date = itemView.findViewById(R.id.tx_date);
            tx_amount = itemView.findViewById(R.id.tx_amount);
            tx_total_amount = itemView.findViewById(R.id.tx_total_amount);
            // The holder is an inner class, so it can use the adapter's context for the green
            // tint.
            img_status.setColorFilter(ContextCompat.getColor(context, R.color.card_green), PorterDuff.Mode.SRC_IN);
        }
    }
}
