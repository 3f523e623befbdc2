/*
 * Shows a fixed array of menu labels, each with the icon at the same index in
 * CodeUtils.iconResources. A tapped row's position is reported to the ActionsListener with the
 * marker "menu". Each bind stores the position as the row's tag, so the click handler reads the
 * index of the row actually tapped.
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

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuItem> {

    private Context context;

    private String[] menuItems;
    private ActionsListener listener;

    public MenuAdapter(Context context, String[] menuItems, ActionsListener listener) {
        this.context = context;
        this.menuItems = menuItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_menu_two, viewGroup, false);

        return new MenuItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int position) {

        menuItem.tx_menu_item.setText(menuItems[position]);

        // iconResources must have at least as many entries as menuItems, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        menuItem.img_icons.setImageResource(CodeUtils.iconResources[position]);

        menuItem.parent.setTag(position);
        menuItem.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onClickSelected((int) v.getTag(), "menu");
            }
        });

    }

    @Override
    public int getItemCount() {

        // The count comes from the label array alone; the icon array is not checked against it.
        return menuItems.length;
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private ConstraintLayout parent;

        private ImageView img_icons;
        private TextView tx_menu_item;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            parent = itemView.findViewById(R.id.parent);
            tx_menu_item = itemView.findViewById(R.id.menu_name);
            img_icons = itemView.findViewById(R.id.icon_normal);

            // Every icon is tinted with one fixed color, and SRC_IN keeps only the icon's shape.
            img_icons.setColorFilter(Color.parseColor("#FF10C0EE"),
                    PorterDuff.Mode.SRC_IN);
        }
    }
}
