/*
 * Shows gallery folders as a RecyclerView list, each row with a rounded thumbnail loaded by Glide
 * and the folder name in sentence form. onBindViewHolder fills each row and stores its position as
 * a view tag, so the click handlers can look the folder up in the shared list when it is tapped.
 * Taps on a row or on its delete icon go to the ActionsListener with the folder name or id.
 * addFolders and delete change the list and then rebind every row, which keeps the stored
 * positions current.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.GalleryModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MenuItem> {

    private Context context;

    private List<GalleryModel> galleryModelList;
    private ActionsListener listener;
    /**
     * Built once in the constructor and reused by every image load in onBindViewHolder.
     */
    private RequestOptions requestOptions;

    public GalleryAdapter(Context context, List<GalleryModel> list, ActionsListener listener) {
        this.context = context;
        this.galleryModelList = list;
        this.listener = listener;

        requestOptions = new RequestOptions();
        // Glide rounds the corners with a 5-pixel radius, decodes at 300 by 150 pixels and shows
        // the launcher icon while loading. If the load fails it falls back to the folder icon, the
        // same icon used when a folder has no image.
        requestOptions = requestOptions.transform(new RoundedCorners(5)).override(300, 150).placeholder(R.mipmap.ic_launcher_foreground).error(R.drawable.ic_folder_black_24dp);
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_gallery, viewGroup, false);

        return new MenuItem(view);
    }

    public void addFolders(List<GalleryModel> folders) {

        // The size is taken before addAll, because it is the index where the new folders begin.
        // With 4 existing and 3 new, the inserted items are indexes 4 to 6.
        int oldSize = galleryModelList.size();
        galleryModelList.addAll(folders);
        notifyItemRangeInserted(oldSize, folders.size());
        // Rebinding every row refreshes the position tags of all rows, not only those of the
        // inserted ones.
        notifyItemRangeChanged(0, galleryModelList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int position) {

        // The image URL is the gallery path for the school and folder with the image file name
        // appended. getIdSchool must hold a decimal integer, or parseInt throws
        // NumberFormatException.
        if (galleryModelList.get(position).getImage() != null)

            Glide.with(context).asBitmap().apply(requestOptions).load(ApiConnector.getGalleryImageUrl(Integer.parseInt(galleryModelList.get(position).getIdSchool()), galleryModelList.get(position).getFolderName()).concat(galleryModelList.get(position).getImage())).into(menuItem.img_folder_thumb);
        else
            menuItem.img_folder_thumb.setImageResource(R.drawable.ic_folder_black_24dp);


        menuItem.tx_folder.setText(CodeUtils.convertToSentence(galleryModelList.get(position).getFolderName()));

        menuItem.parent_folder.setTag(position);
        menuItem.parent_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag was set on the last bind, so it gives the row's current index even after
                // the holder has been recycled.
                int pos = (int) v.getTag();

                listener.galleryFolder(galleryModelList.get(pos).getFolderName(), galleryModelList.get(pos).getIdFolder().toString(), pos);
            }
        });

        menuItem.img_del.setTag(position);
        menuItem.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();

                listener.deleteSelected(pos, galleryModelList.get(pos).getIdFolder().toString());
            }
        });
    }

    public void delete(int position) {
        /*
         * Here we are removing data from list
         * And calling notifyItemRemoved(position)
         * to notify the adapter about item removal
         * then calling notifyItemRangeChanged()
         * to update the list
         * */
        galleryModelList.remove(position);
        notifyItemRemoved(position);
        // Rebinding from 0 updates the tags of the rows that moved up: removing index 2 of 5 turns
        // the old rows 3 and 4 into rows 2 and 3.
        notifyItemRangeChanged(0, galleryModelList.size());
    }

    /**
     * Returns the adapter's own list, so changes made through it are not reported to the
     * RecyclerView.
     */
    public List<GalleryModel> getAll() {
        return galleryModelList;
    }

    @Override
    public int getItemCount() {
        return galleryModelList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private ConstraintLayout parent_folder;

        private ImageView img_folder_thumb,img_del;
        private TextView tx_folder;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            parent_folder = itemView.findViewById(R.id.parent_folder);
            tx_folder = itemView.findViewById(R.id.tx_folder_name);
            img_folder_thumb = itemView.findViewById(R.id.img_folder_thumb);
            img_del = itemView.findViewById(R.id.img_del);

            // The delete icon is made visible only for teachers; for other users it keeps the
            // visibility set in the layout.
            if (InfoPreference.teacherFlag(context)) {
                img_del.setVisibility(View.VISIBLE);
            }
        }
    }
}
