/*
 * Shows one labelled rupee amount per entry of a name-to-value map, each with an icon picked by
 * row position and a random tint. The keys are copied into an array once, so each position maps to
 * a fixed key between binds.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.utils.CodeUtils;

import java.util.HashMap;
import java.util.Random;

public class PaymentSumAdapter extends RecyclerView.Adapter<PaymentSumAdapter.MenuItem> {
    private Context context;
    private Object[] keys;
    private HashMap<String,String> values;

    public PaymentSumAdapter(Context context, HashMap<String,String> values){
        this.context = context;
        this.values = values;
        // The key order follows HashMap iteration, not insertion order, so rows and the icons
        // chosen by position may not follow the order in which the map was filled.
        keys = values.keySet().toArray();
    }


    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_pay_desc,parent,false);
        return new MenuItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.menuName.setText(keys[position].toString());
        holder.menuValue.setText(context.getString(R.string.rupee_symbol,values.get(keys[position].toString())));

        // CodeUtils.iconPayments needs at least as many entries as the map has, and colors needs
        // at least eight, because nextInt(8) yields 0 to 7. A new random tint is chosen on every
        // bind, so a row's colour can change when it is rebound.
        holder.img_icons.setImageResource(CodeUtils.iconPayments[position]);
        holder.img_icons.setColorFilter(ContextCompat.getColor(context,CodeUtils.colors[new Random().nextInt(8)]));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    class MenuItem extends RecyclerView.ViewHolder{
        private TextView menuName;
        private TextView menuValue;
        private ImageView img_icons;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            menuName = itemView.findViewById(R.id.tx_menu_name);
            menuValue = itemView.findViewById(R.id.tx_value);
            img_icons = itemView. findViewById(R.id.img_icon);
        }
    }
}
