/*
 * Lists live class conferences as colored cards whose status label and click action depend on each
 * entry's isActive code. "N" shows a locked, not-started label; "W" opens the recorded video on
 * YouTube; any other value shows a red live label. For "N" and the live case, a tap sends the row
 * position as a string to the AccountClickListener. Teachers also get an options icon whose dialog
 * routes edit, delete, start and end actions to the ActionsListener with the conference id.
 * updateStatus moves a row to the "W" state, so its next bind takes the YouTube branch.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.VideoConfModel;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;
import java.util.Random;

public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.MenuItem> {

    private Context context;
    /**
     * Receives the teacher dialog actions; the other listener receives card taps.
     */
    private ActionsListener optionListener;
    private AccountClickListener listener;
    private List<VideoConfModel> liveClassList;

    public LiveVideoAdapter(Context context, List<VideoConfModel> list, AccountClickListener listener, ActionsListener optionListener) {
        this.context = context;
        this.listener = listener;
        this.optionListener = optionListener;
        this.liveClassList = list;

    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_live_card, viewGroup, false);

        return new MenuItem(view);
    }

    public void addData(List<VideoConfModel> dataList) {

        int oldSize = liveClassList.size();
        liveClassList.addAll(dataList);
        notifyItemRangeInserted(oldSize, dataList.size());
        // Rebinding every row after the insert keeps each card's position tag in step with the
        // list.
        notifyItemRangeChanged(0, liveClassList.size());
    }

    public void clearData() {

        liveClassList.clear();
        // Clearing is reported as a full data change rather than as a range of rows.
        notifyDataSetChanged();
    }

    public void deleteData(int position) {

        notifyItemRemoved(position);
        liveClassList.remove(position);
        notifyItemRangeChanged(0, liveClassList.size());
    }


    public void updateStatus(int position) {

        // Setting "W" and rebinding makes the card show the YouTube label and open the video when
        // tapped.
        liveClassList.get(position).setIsActive("W");
        notifyItemChanged(position);
    }

    /**
     * Returns the model held in the list, so edits made to it appear only after the row is
     * rebound.
     */
    public VideoConfModel getData(int position) {

        return liveClassList.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int position) {

        menuItem.title.setText(liveClassList.get(position).getTitle());
        menuItem.desc.setText(liveClassList.get(position).getDescription());
        // A color is picked at random from the first eight entries of CodeUtils.colors on each
        // bind.
        menuItem.parentLive.setCardBackgroundColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));

        menuItem.parentLive.setTag(position);
        // getIsActive is matched against the exact strings "N" and "W". Any other value, including
        // a different letter case, falls through to the live branch.
        if (liveClassList.get(position).getIsActive().equals("N")) {

            menuItem.status.setText("Not Started Yet");
            menuItem.status.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
            menuItem.status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_lock_24, 0, 0, 0);
            menuItem.parentLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.menuSelected(view.getTag().toString());
                }
            });
        } else if (liveClassList.get(position).getIsActive().equals("W")) {

            menuItem.status.setText("Watch on Youtube");
            menuItem.status.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
            menuItem.status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_play_arrow_black_24dp, 0, 0, 0);
            menuItem.parentLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row index comes from the tag set on the last bind, read back as a string
                    // and parsed.
                    int pos = Integer.parseInt(view.getTag().toString());

                    // The video key is appended to the YouTube embed path, and the URL is opened
                    // with ACTION_VIEW by whichever app handles it.
                    String url = "https://www.youtube.com/embed/".concat(liveClassList.get(pos).getVideoKey());
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        } else {

            menuItem.status.setText("Live Now");
            menuItem.status.getBackground().setColorFilter(ContextCompat.getColor(context, android.R.color.holo_red_dark), PorterDuff.Mode.SRC_IN);
            menuItem.status.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_baseline_lock_open_24, 0, 0, 0);
            menuItem.parentLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    listener.menuSelected(view.getTag().toString());
                }
            });
        }

        menuItem.options.setTag(position);
        menuItem.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int pos = (int) view.getTag();

                // The handler below tests the position of the chosen entry, so reordering this
                // array changes which action each label triggers. The last entry, Cancel, only
                // dismisses the dialog.
                String[] options = {"Edit Data", "Delete ", "Start Conference", "End Conference", "Cancel"};
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(context);
                alertDialogBuilder.setTitle("Select an option");
                alertDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        if (which == 0) {

                            optionListener.editSelected(pos, liveClassList.get(pos).getIdConference());
                        } else if (which == 1) {

                            optionListener.deleteSelected(pos, liveClassList.get(pos).getIdConference());
                        } else if (which == 2) {

                            // Start goes through onClickSelected, and end goes through
                            // galleryFolder with an empty folder name; both reuse existing
                            // ActionsListener methods.
                            optionListener.onClickSelected(pos, liveClassList.get(pos).getIdConference());
                        } else if (which == 3) {

                            optionListener.galleryFolder("", liveClassList.get(pos).getIdConference(), pos);
                        } else
                            dialogInterface.dismiss();
                    }
                }).create().show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return liveClassList.size();
    }


    class MenuItem extends RecyclerView.ViewHolder {

        private CardView parentLive;
        private ImageView options;
        TextView title, desc, status;

        public MenuItem(@NonNull final View itemView) {
            super(itemView);
            parentLive = itemView.findViewById(R.id.parent_live);
            title = itemView.findViewById(R.id.tx_live_title);
            desc = itemView.findViewById(R.id.tx_live_description);
            status = itemView.findViewById(R.id.bt_live_status);
            options = itemView.findViewById(R.id.img_op);

            // Teachers see the options icon; for everyone else it is GONE and takes no space.
            options.setVisibility(InfoPreference.teacherFlag(context) ? View.VISIBLE : View.GONE);
            options.setColorFilter(ContextCompat.getColor(context, android.R.color.black), PorterDuff.Mode.SRC_IN);
        }
    }
}
