/*
 * Shows notices in a RecyclerView and supports appending more notices, removing one by position,
 * and looking up a notice's update time by id. Each bind fills in the subject, date and text,
 * gives the subject a random color from CodeUtils.colors, and wires up the card and its menu icon.
 * Both click handlers store the list position as a view tag and read it back on click, so adding
 * or removing rows rebinds the whole list to keep those tags current. Clicks go out through
 * ActionsListener: a card with an attachment reports the notice id with "download", and the menu
 * reports edit or delete with the position and the id as a string.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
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

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.student.NoticeModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;
import java.util.Random;

public class CircularAdapter extends RecyclerView.Adapter<CircularAdapter.MenuItem> {

    private Context context;
    private List<NoticeModel> circularList;
    /**
     * Written only by addData, where it holds the list size before the append; that size is the
     * start of the inserted range.
     */
    int previousLength = 0;
    private ActionsListener listener;

    public CircularAdapter(Context context, List<NoticeModel> circularList, ActionsListener listener) {
        this.context = context;
        this.listener = listener;
        this.circularList = circularList;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_circular, parent, false));
    }

    public void addData(List<NoticeModel> circularModels) {
        previousLength = circularList.size();
        circularList.addAll(circularModels);
        // The new rows are announced as inserted. The full-range change that follows rebinds every
        // row, which also refreshes the position tags.
        notifyItemRangeInserted(previousLength, circularModels.size());
        notifyItemRangeChanged(0, circularList.size());
    }

    /**
     * Searches linearly by notice id and returns that notice's updatedAt value, or null when no
     * notice matches.
     */
    public String getDate(int noticeId) {
        for (NoticeModel model : circularList) {
            if (model.getIdNoticeboard() == noticeId) return model.getUpdatedAt();
        }
        return null;
    }

    /**
     * The argument is a list position, not a notice id. Every remaining row is rebound so that the
     * position tags on the views stay in line with the list.
     */
    public void deleteData(int position) {
        circularList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0,circularList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, int position) {
        holder.subject.setText(circularList.get(position).getSubject());
        holder.date.setText(circularList.get(position).getPublishDate());
        holder.notice.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        holder.notice.setText(circularList.get(position).getNotice());
        // A new random color is drawn on each bind, so a subject's color can change whenever its
        // row is rebound.
        holder.subject.setTextColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));

        // A non-empty file name marks an attachment. The whole card then becomes clickable and
        // reports the notice id, found through the position tag.
        if (!circularList.get(position).getNoticeFile().equals("")) {
            holder.attachment.setVisibility(View.VISIBLE);
            holder.img_attach.setVisibility(View.VISIBLE);
            holder.cardView.setTag(position);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickSelected(circularList.get((int) v.getTag()).getIdNoticeboard(), "download");
                }
            });
        } else {
            holder.img_attach.setVisibility(View.INVISIBLE);
            holder.attachment.setVisibility(View.GONE);
            // A recycled holder may still carry the listener from an earlier row that had an
            // attachment, so the listener is cleared here.
            holder.cardView.setOnClickListener(null);
        }

        holder.img_menu.setTag(position);
        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position stored at bind time. It stays current after rows shift
                // only because addData and deleteData rebind every row.
                int pos = Integer.parseInt(v.getTag().toString());
                PopupMenu popup = new PopupMenu(context, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {
                        if (item.getItemId() == R.id.edit) {
                            listener.editSelected(pos, circularList.get(pos).getIdNoticeboard().toString());
                        } else {
                            // Any menu item other than edit is treated as delete.
                            listener.deleteSelected(pos, circularList.get(pos).getIdNoticeboard().toString());
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return circularList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private TextView subject;
        private TextView notice;
        private TextView date;
        private TextView attachment;
        private ImageView img_attach;
        private CardView cardView;
        private ImageView img_menu;


        public MenuItem(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            notice = itemView.findViewById(R.id.tx_text);
            subject = itemView.findViewById(R.id.tx_sub);
            date = itemView.findViewById(R.id.tx_date);
            attachment = itemView.findViewById(R.id.tx_attach);
            img_attach = itemView.findViewById(R.id.img_attachment);
            img_menu = itemView.findViewById(R.id.img_home_menu);

            // The menu icon is made visible only for teachers; otherwise it keeps the visibility
            // set in the layout.
            if (InfoPreference.teacherFlag(context))
                img_menu.setVisibility(View.VISIBLE);
        }
    }
}
