/*
 * Shows one row per paid-fee record and sums the fee, fine, discount, paid, excess and penalty
 * amounts for the caller. The constructor reads the paid fees, fee heads and discounts out of the
 * FeeModel once. sumFeeRecord() walks those lists to fill the running totals that the getters
 * return, while the RecyclerView binds rows from the paid-fee list alone. Each row's print button
 * carries its transaction id and reports it to the ActionsListener under the action "pay". Cheque
 * and online rows change their status text, icon and print visibility from the record's status
 * string.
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
import iamm.com.esudarshan.url.student.FeeModel;
import iamm.com.esudarshan.utils.ActionsListener;

import java.util.List;

/**
 * Lists the paid-fee records one per row and also totals fees, fines, discounts, penalties and
 * excess payments for the caller; the totals are filled only by sumFeeRecord().
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.MenuItem> {
    private Context context;
    private ActionsListener listener;
    private List<FeeModel.Fee> feeRecord;
    private List<FeeModel.Discount> feeDiscount;
    private List<FeeModel.PaidFee> feeList;
    /**
     * Running totals start at zero and are never reset, so each extra call to sumFeeRecord() adds
     * the same records again.
     */
    private float totalAmount = 0,paidAmount=0,discountAmount=0,fineAmount=0,penaltyAmount=0,excessAmount=0;

    /**
     * feeModel must be non-null. Its paid-fee and fee lists must also be non-null before binding
     * or summing, since both are iterated without a check, while the discount list may be null.
     */
    public PaymentAdapter(Context context, FeeModel feeModel, ActionsListener listener){
        this.listener = listener;
        this.context = context;
        this.feeList=feeModel.getPaidFee();
        this.feeRecord= feeModel.getFees();
        this.feeDiscount= feeModel.getDiscount();
    }

    /**
     * Every amount string goes through Float.parseFloat, so a null or non-numeric amount, fine or
     * totalPaid throws and stops the sum partway, keeping the additions already made. Example:
     * fees of "1000" and "500" with fines "50" and "0" give totalAmount 1500 and fineAmount 50.
     */
    public void  sumFeeRecord(){
        for(FeeModel.Fee feeHeader: feeRecord){
            totalAmount =totalAmount + Float.parseFloat(feeHeader.getAmount());
            fineAmount=fineAmount+Float.parseFloat(feeHeader.getFine());
            if(feeDiscount !=null) {
                for (FeeModel.Discount dis : feeDiscount) {
                    // Only the first discount whose fee-head id equals this fee's id is added, so
                    // a second discount for the same head is not counted.
                    if (feeHeader.getIdFeehead().equals(dis.getIdFeehead())) {
                        discountAmount = discountAmount + Float.parseFloat(dis.getAmount());
                        break;
                    }
                }
            }
        }

        for(FeeModel.PaidFee feeHeader: feeList) {
            // The payment is added first and subtracted again below if its status shows it did not
            // go through, so a "Bounced" payment of "800" nets 0. Its excess and penalty amounts
            // are still added either way.
            paidAmount = paidAmount + Float.parseFloat(feeHeader.getTotalPaid());
            if (feeHeader.getExcessAmount() != null) {
                  excessAmount = excessAmount + Float.parseFloat(feeHeader.getExcessAmount());
            }
            if (feeHeader.getPenaltyAmount() != null) {
                penaltyAmount = penaltyAmount + Float.parseFloat(feeHeader.getPenaltyAmount());
            }
            // bounced and cancelled payments do not count as paid
            if(feeHeader.getStatus()!=null) {
                if (feeHeader.getStatus().equals("Bounced")) {
                    paidAmount = paidAmount - Float.parseFloat(feeHeader.getTotalPaid());
                }
                if (feeHeader.getStatus().equals("Cancelled")) {
                    paidAmount = paidAmount - Float.parseFloat(feeHeader.getTotalPaid());
                }

            }
        }
    }

    /**
     * The getters return zero until sumFeeRecord() has run.
     */
    public float getExcessAmount() {
        return excessAmount;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public float getFineAmount() {
        return fineAmount;
    }

    public float getPenaltyAmount() {
        return penaltyAmount;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_payment,parent,false);
        return new MenuItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {

        holder.tx_receipt.setText("Receipt No: ".concat(feeList.get(position).getReceiptNo()));
        holder.date.setText(feeList.get(position).getPaymentDate());
        // The green tint is set again on every bind, so a recycled row that an earlier online
        // record turned red starts out green.
        holder.img_status.setColorFilter(ContextCompat.getColor(context,R.color.card_green), PorterDuff.Mode.SRC_IN);
        holder.tx_mode.setText(feeList.get(position).getPaymentMode());
        holder.tx_amount.setText(context.getResources().getString(R.string.rupee_symbol,feeList.get(position).getTotalPaid()));
        // By default this second amount shows the fine; for a cheque that has a status, the text
        // is replaced by the status itself.
        holder.tx_total_amount.setText(context.getResources().getString(R.string.rupee_symbol,feeList.get(position).getFine()));
        // The tag holds the transaction id rather than the row position, so the click reports
        // which transaction to print; the cast to int needs the tag to be an Integer.
        holder.tx_print.setTag(feeList.get(position).getIdTransaction());
        holder.tx_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickSelected((int)v.getTag(),"pay");
            }
        });
        // Made visible before the cheque checks so a row recycled from a bounced or cancelled
        // cheque shows its print button again.
        holder.tx_print.setVisibility(View.VISIBLE);
        // getPaymentMode() must be non-null, because equals is called on it here and again for the
        // online check.
        if(feeList.get(position).getPaymentMode().equals("Cheque")) {
            if (feeList.get(position).getStatus() != null) {
                holder.tx_total_amount.setText(feeList.get(position).getStatus());
                if (feeList.get(position).getStatus().equals("Bounced")) {
                    holder.tx_print.setVisibility(View.INVISIBLE);
                } else if (feeList.get(position).getStatus().equals("Cancelled")) {
                    holder.tx_print.setVisibility(View.INVISIBLE);
                } else {
                    holder.tx_print.setVisibility(View.VISIBLE);
                }
                // Cleared and In-Process cheque statuses are drawn in green; other statuses keep
                // whatever text colour the view already has.
                if (feeList.get(position).getStatus().equals("Cleared")) {
                    holder.tx_total_amount.setTextColor(ContextCompat.getColor(context, R.color.green));
                }
                if (feeList.get(position).getStatus().equals("In-Process")) {
                    holder.tx_total_amount.setTextColor(ContextCompat.getColor(context, R.color.green));
                }
            }
        }
        if(feeList.get(position).getPaymentMode().equals("Online")) {
             if (feeList.get(position).getStatus() != null) {
                 // An online payment whose status is anything other than "Success" gets a red icon
                 // turned 270 degrees; a null status leaves the green icon.
                 if(!feeList.get(position).getStatus().equals("Success")) {
                     holder.img_status.setColorFilter(ContextCompat.getColor(context, R.color.red));
                     holder.img_status.setRotation(270f);
                 }
             }
        }
     }

    @Override
    public int getItemCount() {
        return feeList.size();
    }

    /**
     * This holder is an inner, non-static class, so it can use the adapter's context to tint the
     * status icon green when the row is first inflated.
     */
    class MenuItem extends RecyclerView.ViewHolder{
        private TextView tx_receipt,tx_mode,date,tx_amount,tx_total_amount;
        private ImageView img_status;
        private Button tx_print;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            tx_print = itemView.findViewById(R.id.bt_print);
            img_status = itemView.findViewById(R.id.img_status);
            tx_mode = itemView.findViewById(R.id.tx_mode);
            tx_receipt = itemView.findViewById(R.id.tx_receipt);
            date = itemView.findViewById(R.id.tx_date);
            tx_amount = itemView.findViewById(R.id.tx_amount);
            tx_total_amount = itemView.findViewById(R.id.tx_total_amount);
            img_status.setColorFilter(ContextCompat.getColor(context,R.color.card_green), PorterDuff.Mode.SRC_IN);
        }
    }
}
