/*
 * Shows news items with category, title, text, date, source and an optional image, and passes row
 * actions to an ActionsListener. The read button reports the row position with an empty action
 * string. The overflow menu, made visible when the teacher flag is set, reports edit or delete
 * with the position and the news id. Positions are stored in view tags at bind time, so deleteData
 * and addData rebind the rows afterwards to keep those tags in step with the list.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.PositiveNewsModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;

public class PositiveNewsAdapter extends RecyclerView.Adapter<PositiveNewsAdapter.MenuItem> {
    private Context context;
    private List<PositiveNewsModel> newsList;
    private ActionsListener listener;
    private RequestOptions requestOptions;

    public PositiveNewsAdapter(Context context, List<PositiveNewsModel> newsList,ActionsListener listener){
        this.context = context;
        this.newsList = newsList;
        this.listener = listener;
        // Built once and reused for every image load: the launcher icon is shown while loading and
        // on failure, and corners are rounded by 5 pixels.
        requestOptions = new RequestOptions();
        requestOptions =requestOptions.placeholder(R.mipmap.ic_launcher_foreground)
                .error(R.mipmap.ic_launcher_foreground).transform(new RoundedCorners(5));
    }


    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_positive_news,parent,false);
        return new MenuItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.category.setText(newsList.get(position).getCategory());
        holder.news_title.setText(newsList.get(position).getTitle());
        holder.news_desc.setText(newsList.get(position).getNews());
        holder.news_date.setText(newsList.get(position).getPublishDate());
        holder.source.setText(newsList.get(position).getSource());

        // The image URL is the school's base path from ApiConnector joined with the image name,
        // and the school id must parse as an integer. Rows without an image hide the frame
        // entirely, which also clears it on recycled rows.
        if(newsList.get(position).getImage()!=null){
            holder.frameLayout.setVisibility(View.VISIBLE);
            Glide.with(context).load(ApiConnector.getPositiveNews(Integer.parseInt(newsList.get(position).getIdSchool()))
                    .concat(newsList.get(position).getImage())).apply(requestOptions).into(holder.img_attach);
        }else {
            holder.frameLayout.setVisibility(View.GONE);
        }

        holder.bt_read.setTag(position);
        holder.bt_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickSelected((int)v.getTag(),"");
            }
        });

        holder.img_menu.setTag(position);
        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the tag when the menu opens and kept for the menu
                // click, so the action reports the row as it was bound at that moment.
                int pos=Integer.parseInt(view.getTag().toString());
                PopupMenu popup = new PopupMenu(context,view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_edit_delete,popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem menuItem) {
                        // Any menu item other than edit is handled as delete.
                        if(menuItem.getItemId() == R.id.edit){
                            listener.editSelected(pos,newsList.get(pos).getIdNews().toString());
                        }else {
                            listener.deleteSelected(pos,newsList.get(pos).getIdNews().toString());
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Removing a row shifts every later position down by one. The range change makes the shown
     * rows rebind, so the positions held in their tags match the list again.
     */
    public void deleteData(int position) {
        newsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, newsList.size());
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public PositiveNewsModel getData(int position){
        return newsList.get(position);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it appear on
     * screen only after a notify call.
     */
    public List<PositiveNewsModel> getData(){
        return newsList;
    }

    public void addData(List<PositiveNewsModel> newsModels) {
        int oldSize = newsList.size();
        newsList.addAll(newsModels);
        // The new rows are announced as inserted; the full range change that follows rebinds
        // everything.
        notifyItemRangeInserted(oldSize, newsModels.size());
        notifyItemRangeChanged(0, newsList.size());
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder{
        private TextView category,news_title,news_desc,news_date,source;
        private ImageView img_attach,img_menu;
        private Button bt_read;
        private FrameLayout frameLayout;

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

            // The menu icon is made visible only when the teacher flag is set; otherwise it keeps
            // the visibility given in the layout. The flag is read once per holder, when the row
            // view is created.
            if(InfoPreference.teacherFlag(context)){
                img_menu.setVisibility(View.VISIBLE);
            }
        }
    }
}
