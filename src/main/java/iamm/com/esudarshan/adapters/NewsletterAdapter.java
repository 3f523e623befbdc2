/*
 * Shows newsletter entries in a RecyclerView and passes row actions to an ActionsListener. Each
 * bound row gets a date, a title in a randomly picked color, a description, and at most one
 * attachment. The attachment is either an image fetched by Glide from a school-specific base URL,
 * or a video thumbnail whose card opens or reports the video link. Teachers also see a menu icon
 * whose popup reports edit or delete with the row index and the newsletter id. addData and
 * deleteData change the shared list and then rebind every row, so the index stored on each menu
 * icon keeps matching the list.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.NewsLetterModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;
import java.util.Random;

public class NewsletterAdapter extends RecyclerView.Adapter<NewsletterAdapter.MenuItem> {

    /**
     * The constructor stores the caller's list reference, and addData and deleteData mutate that
     * same object.
     */
    private List<NewsLetterModel> newsLetterList;
    /**
     * Size before the latest addData append, used as the start index of the inserted range.
     */
    int previousLength = 0;
    private Context context;
    private ActionsListener listener;

    public NewsletterAdapter(Context context, List<NewsLetterModel> newsLetterList, ActionsListener listener) {
        this.newsLetterList = newsLetterList;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public NewsletterAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_newsletter, parent, false);

        return new MenuItem(view);
    }

    /**
     * Appends a page of entries. The old size is read first because it is the index where the new
     * block starts. For example, 10 existing plus 5 new gives an insert of 5 at index 10.
     */
    public void addData(List<NewsLetterModel> list) {
        previousLength = newsLetterList.size();
        newsLetterList.addAll(list);
        notifyItemRangeInserted(previousLength, list.size());
        // Rebinding every row also picks new random title colors for rows already on screen.
        notifyItemRangeChanged(0, newsLetterList.size());

    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int position) {
        menuItem.news_date.setText(newsLetterList.get(position).getPublishDate());
        menuItem.news_title.setText(newsLetterList.get(position).getTitle());
        // A fresh Random picks an index from 0 to 7 on every bind, so a row's title color can
        // change whenever it is rebound or recycled.
        menuItem.news_title.setTextColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));
        menuItem.news_desc.setText(newsLetterList.get(position).getDescription());
        // An image wins over a video link, so a row with both shows only the image.
        if (newsLetterList.get(position).getImage() != null) {
            menuItem.card_view.setVisibility(View.GONE);
            menuItem.img_attach.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .load(ApiConnector.getNewsLetter(Integer.parseInt(newsLetterList.get(position).getIdSchool())).concat(newsLetterList.get(position).getImage()))
                    .into(menuItem.img_attach);
        } else if (newsLetterList.get(position).getVideoLink() != null) {

            // The link is kept on the view's tag, so the click handler reads the link of the row
            // currently bound to this card.
            menuItem.card_view.setTag(newsLetterList.get(position).getVideoLink());
            menuItem.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Teachers open the link in whatever app handles ACTION_VIEW; everyone else
                    // hands it to the listener with index 0.
                    if (InfoPreference.teacherFlag(context)) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString())));
                    } else {
                        listener.onClickSelected(0, v.getTag().toString());
                    }
                }
            });

            if (newsLetterList.get(position).getVideoKey() != null) {
                menuItem.img_attach.setVisibility(View.GONE);
                menuItem.card_view.setVisibility(View.VISIBLE);
                // The thumbnail URL comes from the youtube_image string resource formatted with
                // the video key, with corners rounded by 5. The launcher icon shows while the
                // image loads and if the load fails.
                Glide.with(context)
                        .applyDefaultRequestOptions(new RequestOptions().transform(new RoundedCorners(5)))
                        .applyDefaultRequestOptions(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .load(context.getString(R.string.youtube_image, newsLetterList.get(position).getVideoKey()))
                        .override(Target.SIZE_ORIGINAL)
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(menuItem.img_youtube);
            }
        } else {
            // A row with neither shows no picture, whatever the recycled row showed before.
            menuItem.img_attach.setVisibility(View.GONE);
            menuItem.card_view.setVisibility(View.GONE);
        }

        // The position at bind time is stored on the icon; deleteData's full rebind refreshes it
        // after rows shift.
        menuItem.img_menu.setTag(position);
        menuItem.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater menuInflater = popup.getMenuInflater();
                menuInflater.inflate(R.menu.menu_edit_delete, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.edit) {
                            // pos indexes the list at click time, so it must still be in range.
                            // Edit and delete both pass the newsletter id as a string.
                            listener.editSelected(pos, newsLetterList.get(pos).getIdNewsletter().toString());
                        } else {
                            listener.deleteSelected(pos, newsLetterList.get(pos).getIdNewsletter().toString());
                        }

                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    public void deleteData(int position) {
        // Removing shifts every later row up one index, so all rows are rebound to update their
        // stored menu positions. An out-of-range position throws from List.remove.
        newsLetterList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, newsLetterList.size());
    }

    @Override
    public int getItemCount() {
        return newsLetterList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {
        private TextView news_title, news_date, news_desc;
        private ImageView img_attach, img_menu, img_youtube;
        private CardView card_view;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            img_menu = itemView.findViewById(R.id.img_menu);
            img_attach = itemView.findViewById(R.id.img_news);
            img_youtube = itemView.findViewById(R.id.img_youtube);
            card_view = itemView.findViewById(R.id.card_view);
            news_title = itemView.findViewById(R.id.news_title);
            news_date = itemView.findViewById(R.id.news_date);
            news_desc = itemView.findViewById(R.id.news_desc);

            // Only teachers get the menu icon made visible; for others the layout's own visibility
            // stands. The holder can read the adapter's context because it is an inner class.
            if (InfoPreference.teacherFlag(context)) {
                img_menu.setVisibility(View.VISIBLE);
            }
        }
    }


}
