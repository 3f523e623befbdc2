/*
 * Shows a list of story records in a RecyclerView. Each row has a date, title, text and source,
 * plus an optional rounded image that Glide loads from a school-specific base URL followed by the
 * image name. Taps on the read button and on the popup menu are not handled here: they go to the
 * ActionsListener with the row position and the story id as a string. The adapter keeps the
 * caller's list reference, so deleteData and addData change that same list. After each change it
 * rebinds every row, which keeps the position tags on the row views in step with the list.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.StoryModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;

public class StoriesAdapter extends RecyclerView.Adapter<StoriesAdapter.MenuItem> {

    private List<StoryModel> storyModelList;
    /**
     * Built once in the constructor and reused for every image load.
     */
    private RequestOptions requestOptions;
    private Context context;
    private ActionsListener listener;

    public StoriesAdapter(ActionsListener listener, Context context, List<StoryModel> storyModelList) {
        this.listener = listener;
        this.storyModelList = storyModelList;
        this.context = context;
        this.requestOptions = new RequestOptions();
        // transforms returns the options to use, so the result is assigned back. The image is
        // cropped to the view first, and then the cropped result gets corners of radius 8.
        this.requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(8));
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_positive_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuItem holder, final int position) {
        holder.news_date.setText(storyModelList.get(position).getPublishDate());
        holder.news_title.setText(storyModelList.get(position).getTitle());
        holder.news_desc.setText(storyModelList.get(position).getStory());
        holder.source.setText(storyModelList.get(position).getSource());

        // The adapter position is stored at bind time, and the click reads it back. Both
        // deleteData and addData rebind all rows, so this tag is rewritten after the list changes.
        holder.bt_read.setTag(position);
        holder.bt_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                listener.onClickSelected(pos, storyModelList.get(pos).getIdStory().toString());
            }
        });

        // The frame is set to visible or gone on every bind, so a recycled row does not keep the
        // previous row's image state.
        if (storyModelList.get(position).getImage() != null) {
            holder.frameLayout.setVisibility(View.VISIBLE);
            // getIdSchool must hold decimal integer text, or parseInt throws
            // NumberFormatException. The parsed id selects the base URL, and the image file name
            // is appended to it.
            Glide.with(context)
                    .load(ApiConnector.getStoryImageUrl(Integer.parseInt(storyModelList.get(position).getIdSchool())).concat(
                            storyModelList.get(position).getImage()))
                    .apply(requestOptions)
                    .into(holder.img_attach);
        } else
            holder.frameLayout.setVisibility(View.GONE);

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
                        // Any menu item other than edit is treated as delete. Returning true marks
                        // the click as consumed.
                        if (item.getItemId() == R.id.edit) {
                            listener.editSelected(pos, storyModelList.get(pos).getIdStory().toString());

                        } else {
                            listener.deleteSelected(pos, storyModelList.get(pos).getIdStory().toString());
                        }

                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    public StoryModel getData(int position) {
        return storyModelList.get(position);
    }

    /**
     * Returns the live list, so changes the caller makes bypass the notify calls.
     */
    public List<StoryModel> getData() {
        return storyModelList;
    }

    /**
     * Removing shifts later items down one index, and the full-range change rebinds them with
     * their new position tags. Example: deleting index 2 of 5 leaves 4 rows, and rows 0 to 3 are
     * rebound.
     */
    public void deleteData(int position) {
        storyModelList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, storyModelList.size());
    }

    /**
     * The batch is announced as inserted at the old end. The following full-range change then
     * rebinds every row.
     */
    public void addData(List<StoryModel> storyModels) {
        // The size is captured before addAll so it marks where the batch starts. Example: 10 rows
        // plus 5 gives an insert at 10 with count 5, and then a change over 0 to 15.
        int oldSize = storyModelList.size();
        storyModelList.addAll(storyModels);
        notifyItemRangeInserted(oldSize, storyModels.size());
        notifyItemRangeChanged(0, storyModelList.size());
    }

    @Override
    public int getItemCount() {
        return storyModelList.size();
    }

    /**
     * This is an inner class, so the constructor can read the adapter's context for the teacher
     * check.
     */
    class MenuItem extends RecyclerView.ViewHolder {

        private TextView news_date, news_title, news_desc, source, category;
        private ImageView img_attach, img_menu;
        private FrameLayout frameLayout;
        private Button bt_read;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            bt_read = itemView.findViewById(R.id.bt_read);
            frameLayout = itemView.findViewById(R.id.frameLayout);
            source = itemView.findViewById(R.id.tx_source);
            category = itemView.findViewById(R.id.tx_category);
            news_title = itemView.findViewById(R.id.news_title);
            news_date = itemView.findViewById(R.id.news_date);
            news_desc = itemView.findViewById(R.id.news_desc);
            img_attach = itemView.findViewById(R.id.img_news);
            img_menu = itemView.findViewById(R.id.img_home_menu);

            // INVISIBLE hides the category text but still reserves its space in the row.
            category.setVisibility(View.INVISIBLE);

            // The teacher flag is read once, when the holder is created, and not again on later
            // binds.
            if (InfoPreference.teacherFlag(context))
                img_menu.setVisibility(View.VISIBLE);
        }
    }
}
