/*
 * Binds a list of PracticeModel entries into cards built from the element_circular layout for a
 * RecyclerView. Each card shows the subject in a randomly picked color, the message and the
 * publish date. When the entry has a non-empty practice file, the attachment views appear and
 * tapping the card sends the entry's id to the ActionsListener. The menu icon is made visible for
 * teachers and opens an edit/delete popup that reports the position and id to the same listener.
 * Rows keep their adapter position in view tags, so addData and deleteData re-notify every row to
 * keep those tags current.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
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
import iamm.com.esudarshan.url.student.PracticeModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;
import java.util.Random;

@SuppressWarnings("ALL")
public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.MenuItem> {
    Context context;
    private List<PracticeModel> practiceList;
    private ActionsListener listener;
    /**
     * Holds the list size from before the latest addData call; it is written only there.
     */
    int previousLength = 0;

    public PracticeAdapter(Context context, List<PracticeModel> practiceList, ActionsListener listener) {
        this.context = context;
        this.practiceList = practiceList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_circular, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem holder, final int position) {
        holder.subject.setText(practiceList.get(position).getSubject());
        // A new Random on each bind picks index 0 to 7 of CodeUtils.colors, so the subject color
        // can change whenever the row is rebound, for example after the notify calls in addData or
        // deleteData.
        holder.subject.setTextColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));
        holder.message.setText(practiceList.get(position).getMessage());
        holder.date.setText(practiceList.get(position).getPublishDate());
        // This tag holds the entry's id, not its position.
        holder.attachment.setTag(practiceList.get(position).getIdSet());
        // A null file name is replaced with "" in the list entry itself, so the equals check below
        // cannot throw on this entry or on any later bind.
        if (practiceList.get(position).getPracticeFile() == null) {
            practiceList.get(position).setPracticeFile("");
        }
        if (!practiceList.get(position).getPracticeFile().equals("")) {
            holder.attachment.setVisibility(View.VISIBLE);
            holder.img_attach.setVisibility(View.VISIBLE);
            // The position is stored on the card and read back in the click, so a click uses the
            // position from the most recent bind.
            holder.cardView.setTag(position);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local shadows the bind parameter and takes its value from the tag set
                    // at bind time.
                    int position = (int) v.getTag();
                    listener.onClickSelected(practiceList.get(position).getIdSet(), "");
                }
            });
        } else {
            holder.img_attach.setVisibility(View.INVISIBLE);
            holder.attachment.setVisibility(View.GONE);
            // The listener is cleared because holders are recycled, and a row without an
            // attachment would otherwise keep an earlier row's click handler.
            holder.cardView.setOnClickListener(null);
        }
        holder.img_menu.setTag(position);
        holder.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is stored as an Integer and parsed back through its string form.
                int pos = Integer.parseInt(v.getTag().toString());
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenuInflater().inflate(R.menu.menu_edit_delete, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {
                        // Any menu item other than edit is treated as delete.
                        if (item.getItemId() == R.id.edit) {
                            listener.editSelected(pos, practiceList.get(pos).getIdSet().toString());
                        } else {
                            listener.deleteSelected(pos, practiceList.get(pos).getIdSet().toString());
                        }
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return practiceList.size();
    }

    /**
     * Appends a page of items. previousLength is the old size, e.g. 10 items plus 5 new gives
     * notifyItemRangeInserted(10, 5), then every row is marked changed so stored position tags
     * are refreshed.
     */
    public void addData(List<PracticeModel> practices) {
        previousLength = practiceList.size();
        practiceList.addAll(practices);
        notifyItemRangeInserted(previousLength, practices.size());
        notifyItemRangeChanged(0, practiceList.size());
    }

    /**
     * Scans the list in order and returns updatedAt of the first entry whose id equals id, or null
     * when none matches or the list is empty.
     */
    public String getDate(int id) {
        for (PracticeModel sample : practiceList) {
            if (sample.getIdSet() == id) {
                return sample.getUpdatedAt();
            }
        }
        return null;
    }

    /**
     * The position must be a valid index, or remove throws. Every remaining row is then marked
     * changed so its tag is refreshed. For example, after removing row 2 of 10, old rows 3 to 9
     * become rows 2 to 8.
     */
    public void deleteData(int position) {
        practiceList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(0, practiceList.size());
    }

    /**
     * An inner, non-static class, so it can read the adapter's context for the teacher check.
     */
    class MenuItem extends RecyclerView.ViewHolder {
        private TextView message, attachment, subject, date;
        private ImageView img_attach, img_menu;
        private CardView cardView;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            message = itemView.findViewById(R.id.tx_text);
            subject = itemView.findViewById(R.id.tx_sub);
            date = itemView.findViewById(R.id.tx_date);
            attachment = itemView.findViewById(R.id.tx_attach);
            img_attach = itemView.findViewById(R.id.img_attachment);
            img_menu = itemView.findViewById(R.id.img_home_menu);
            // For users who are not teachers, the menu icon keeps the visibility set in the
            // layout.
            if (InfoPreference.teacherFlag(context)) {
                img_menu.setVisibility(View.VISIBLE);
            }
        }
    }
}
