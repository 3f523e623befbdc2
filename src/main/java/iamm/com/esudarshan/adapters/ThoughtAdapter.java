/*
 * Shows thought entries in a RecyclerView, each with its text, source, publish date and a
 * background image. Glide loads the image from a school-specific base URL followed by the image
 * name, using a launcher icon as placeholder and error image. Tapping the source shows it in a
 * short toast. Popup menu choices go to the ActionsListener with the position and the thought id
 * as a string. deleteData and addData change the caller's own list and then rebind all rows, so
 * the position tags stay correct.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.ThoughtModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;

public class ThoughtAdapter extends RecyclerView.Adapter<ThoughtAdapter.MenuItem> {

    private List<ThoughtModel> thoughtModelList;
    private Context context;
    private ActionsListener listener;
    private RequestOptions requestOptions;
    /**
     * Holds the list size from before the latest addData call, starting at 0.
     */
    int previousLength = 0;

    public ThoughtAdapter(Context context, List<ThoughtModel> thoughtModelList, ActionsListener listener) {
        this.thoughtModelList = thoughtModelList;
        this.context = context;
        this.listener = listener;

        requestOptions = new RequestOptions();
        // The placeholder shows while an image loads, and the error image shows if loading fails.
        // Both use the launcher foreground icon, and the image is center-cropped.
        requestOptions = requestOptions.placeholder(R.mipmap.ic_launcher_foreground).error(R.mipmap.ic_launcher_foreground).transform(new CenterCrop());
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_thought, parent, false);
        return new MenuItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuItem holder, int position) {
        holder.thought.setText(thoughtModelList.get(position).getThought());
        holder.tx_source.setText(thoughtModelList.get(position).getSource());

        // The source text is kept on the view itself, so the toast does not depend on the row's
        // position.
        holder.tx_source.setTag(thoughtModelList.get(position).getSource());
        holder.tx_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, v.getTag().toString(), Toast.LENGTH_SHORT).show();
            }
        });

        holder.published.setText(thoughtModelList.get(position).getPublishDate());
        // Rows with no image clear the ImageView, so a recycled holder drops the previous row's
        // picture.
        if (thoughtModelList.get(position).getImage() != null) {
            // The default options on the request manager for this context center-crop images, and
            // apply then adds the placeholder and error image. getIdSchool must parse as an int,
            // or NumberFormatException is thrown.
            Glide.with(context).applyDefaultRequestOptions(new RequestOptions().transform(new CenterCrop()))
                    .load(ApiConnector.getThoughts(Integer.parseInt(thoughtModelList.get(position).getIdSchool()))
                            .concat(thoughtModelList.get(position).getImage()))
                    .apply(requestOptions)
                    .into(holder.img_back_thoughts);
        } else {
            Glide.with(context).clear(holder.img_back_thoughts);
        }

        // The position tag is refreshed on every bind. Deletes and inserts rebind all rows, so the
        // menu always acts on the current index.
        holder.img_menu.setTag(position);
        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the Integer set as the tag at bind time, through its text form.
                final int pos = Integer.parseInt(v.getTag().toString());

                PopupMenu popupMenu = new PopupMenu(context, v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_edit_delete, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {
                        // Any choice other than edit is reported as delete, and returning true
                        // consumes the click.
                        if (item.getItemId() == R.id.edit) {
                            listener.editSelected(pos, thoughtModelList.get(pos).getIdThought().toString());

                        } else {
                            listener.deleteSelected(pos, thoughtModelList.get(pos).getIdThought().toString());
                        }

                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Later rows shift down one index and are rebound, so their tags match again. Example:
     * removing index 0 of 3 leaves rows 0 and 1, which now hold the former rows 1 and 2.
     */
    public void deleteData(int position) {
        thoughtModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, thoughtModelList.size());
    }

    /**
     * The new rows are announced as inserted at the old size, then all rows are rebound. An empty
     * list still triggers the rebind.
     */
    public void addData(List<ThoughtModel> thoughtModels) {
        // Example: a list of 4 plus 3 new items announces an insert at 4 with count 3, and then a
        // change over 0 to 7.
        previousLength = thoughtModelList.size();
        thoughtModelList.addAll(thoughtModels);
        notifyItemRangeInserted(previousLength, thoughtModels.size());
        notifyItemRangeChanged(0, thoughtModelList.size());
    }

    @Override
    public int getItemCount() {
        return thoughtModelList.size();
    }

    /**
     * This is an inner class, so the teacher check can use the adapter's context.
     */
    class MenuItem extends RecyclerView.ViewHolder {

        private TextView published, tx_source, thought;
        private ImageView img_back_thoughts, img_menu;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            img_menu = itemView.findViewById(R.id.img_home_menu);
            published = itemView.findViewById(R.id.tx_published);
            tx_source = itemView.findViewById(R.id.tx_source);
            thought = itemView.findViewById(R.id.tx_thought);
            img_back_thoughts = itemView.findViewById(R.id.img_back_thoughts);

            // The menu icon is made visible once per holder, based on the teacher flag at creation
            // time.
            if (InfoPreference.teacherFlag(context))
                img_menu.setVisibility(View.VISIBLE);
        }
    }
}
