/*
 * Binds a fixed array of menu labels to rows with matching icons, and reports each tap to an
 * ActionsListener with the row index and the source name "recent".
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;

/**
 * Shows a fixed menu of recent items; labels come from menuItems and icons from
 * CodeUtils.iconRecent at the same index, so that array must be at least as long as menuItems.
 */
public class RecentMenuAdapter extends RecyclerView.Adapter<RecentMenuAdapter.MenuItem> {

    private Context context;
    /**
     * Labels in display order; its length sets the row count.
     */
    private String[] menuItems;
    /**
     * Receives every tap, so it must not be null when a row is clicked.
     */
    private ActionsListener listener;

    public RecentMenuAdapter(Context context, String[] menuItems, ActionsListener listener) {
        this.menuItems = menuItems;
        this.context = context;
        this.listener = listener;
    }


    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_menu_one, parent, false);
        return new MenuItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.tx_menu_item.setText(menuItems[position]);
        holder.img_icons.setImageResource(CodeUtils.iconRecent[position]);
        // The position is stored as the row's tag and read back at click time. The listener set on
        // each bind therefore reports the row as it was last bound.
        holder.constraintLayout.setTag(position);
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is always the Integer set during binding, so this cast holds.
                listener.onClickSelected((Integer) view.getTag(),"recent");
            }
        });

    }

    @Override
    public int getItemCount() {
        return menuItems.length;
    }



    class MenuItem extends RecyclerView.ViewHolder {

        private TextView tx_menu_item;
        private ImageView img_icons;
        ConstraintLayout constraintLayout;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.content_recent);
            tx_menu_item = itemView.findViewById(R.id.menu_name);
            img_icons = itemView.findViewById(R.id.icon_recents);
            // The white tint is set once per holder. It stays on the ImageView, so each icon set
            // during binding is drawn white.
            img_icons.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
        }
    }
}
