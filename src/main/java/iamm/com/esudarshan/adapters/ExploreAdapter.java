/*
 * Shows the images of one gallery folder in a RecyclerView, each with a title, a share button and
 * a download button. Each bind loads the image as a bitmap through Glide, from a URL built from
 * the entry's school id, the current folder name and the image file name. The row's progress bar
 * is hidden once that load ends, whether it succeeds or fails. The folder name is held as state:
 * update replaces it and rebinds all rows, while addFolders appends more images. Button presses
 * report 0 for share or 1 for download through the ActionsListener, with the gallery id as a
 * string.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.GFileModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;

import java.util.List;

public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.MenuItem> {

    private Context context;
    List<GFileModel> galleryModelList;
    private ActionsListener menuClickListener;
    private RequestOptions requestOptions;
    /**
     * Read on every bind to build image URLs, so a new value only shows on rows bound after it
     * changes.
     */
    String folderName;

    public ExploreAdapter(Context context, ActionsListener listener, List<GFileModel> galleryModelList, String folderName) {
        this.context = context;
        this.galleryModelList = galleryModelList;
        this.menuClickListener = listener;

        this.folderName=folderName;
        requestOptions = new RequestOptions();
        // Rounds the corners with an 8-pixel radius, shows a dark gray placeholder while loading,
        // and shows the launcher foreground icon if the load fails.
        requestOptions = requestOptions.transform(new RoundedCorners(8));
                requestOptions = requestOptions.placeholder(android.R.color.darker_gray)
                .error(R.mipmap.ic_launcher_foreground);
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExploreAdapter.MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_gallery_explore, parent, false));
    }

    /**
     * Appends images, announces them as inserted, then rebinds every row.
     */
    public void addFolders(List<GFileModel> gFileModels) {
        int previousLength = galleryModelList.size();
        this.galleryModelList.addAll(gFileModels);
        notifyItemRangeInserted(previousLength, gFileModels.size());
        notifyItemRangeChanged(0, galleryModelList.size());
    }

    public void update(String folderName){
        this.folderName=folderName;
        // notifyDataSetChanged rebinds every row, so each image reloads from the new folder's URL.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        // The URL starts with the gallery base for the entry's school id and the folder name, then
        // adds the image file name. The school id is parsed as an int, so a non-numeric id throws
        // NumberFormatException here.
        Glide.with(context)
                .asBitmap()
                .apply(requestOptions)
                .load(ApiConnector.getGalleryImageUrl(Integer.parseInt(galleryModelList.get(position).getIdSchool()), folderName).concat(galleryModelList.get(position).getImage()))
                .listener(new RequestListener<Bitmap>() {
                    // Both callbacks return false, so Glide still puts the bitmap or the error
                    // image into the view; the listener only hides the progress bar.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        holder.progressImage.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressImage.setVisibility(View.INVISIBLE);
                        return false;
                    }
                })
                .into(holder.img_folder_thumb);
        holder.tx_folder.setText(CodeUtils.convertToSentence(galleryModelList.get(position).getImageTitle()));

        // The gallery id travels on the tag and is sent as a string. The first argument, 0 here
        // and 1 for download, tells the listener which action was pressed.
        holder.bt_share.setTag(galleryModelList.get(position).getIdGallery());
        holder.bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.onClickSelected(0, v.getTag().toString());
            }
        });

        holder.bt_download.setTag(galleryModelList.get(position).getIdGallery());
        holder.bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuClickListener.onClickSelected(1, v.getTag().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return galleryModelList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private ProgressBar progressImage;
        private TextView tx_folder;
        private ImageView img_folder_thumb;
        private Button bt_share;
        private Button bt_download;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            progressImage = itemView.findViewById(R.id.progressImage);
            tx_folder = itemView.findViewById(R.id.tx_folder_name);
            img_folder_thumb = itemView.findViewById(R.id.img_folder_thumb);
            bt_share = itemView.findViewById(R.id.bt_share);
            bt_download = itemView.findViewById(R.id.bt_download);
        }
    }

}
