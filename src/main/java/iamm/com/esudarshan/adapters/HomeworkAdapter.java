/*
 * Lists homework entries as cards showing the subject, text and publish date, with an attachment
 * marker and a teacher-only edit/delete menu. onBindViewHolder fills each card from the shared
 * list and stores the row position as a tag on the card and on the menu icon. Their click handlers
 * read that tag and report the homework id to the ActionsListener. addData and deleteData change
 * the list and then rebind every row so the stored positions match it again, and getDate looks up
 * a homework's update time by id.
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
import iamm.com.esudarshan.url.student.HomeworkModel;
import iamm.com.esudarshan.utils.ActionsListener;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import java.util.List;
import java.util.Random;

public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.MenuItem> {

    /**
     * Only written by addData; it holds the list size from before the most recent append.
     */
    int previousLength = 0;
    Context context;
    private List<HomeworkModel> homeworkList;
    private ActionsListener listener;

    public HomeworkAdapter(Context context, List<HomeworkModel> homeworkList, ActionsListener listener) {
        this.context = context;
        this.homeworkList = homeworkList;
        this.listener = listener;

    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_circular, viewGroup, false);

        return new MenuItem(view);
    }

    public void addData(List<HomeworkModel> dataList) {

        // Start index of the appended block, recorded before addAll; with 5 rows plus 2 new,
        // insertion of 2 is reported at 5.
        previousLength = homeworkList.size();
        homeworkList.addAll(dataList);
        notifyItemRangeInserted(previousLength, dataList.size());
        notifyItemRangeChanged(0, homeworkList.size());
    }

    public void deleteData(int position) {

        homeworkList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift down by one index, so all rows are rebound to renew
        // their position tags.
        notifyItemRangeChanged(0, homeworkList.size());
    }

    /**
     * Scans the list in order and returns the updatedAt value of the first homework whose id
     * equals id. It returns null when no entry matches or the list is empty.
     */
    public String getDate(int id) {

        for (HomeworkModel homeworkModel:homeworkList) {

            if (homeworkModel.getIdHomework() == id)
                return homeworkModel.getUpdatedAt();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int position) {

        menuItem.subject.setText(homeworkList.get(position).getSubject());
        // A color is picked at random from the first eight entries of CodeUtils.colors on every
        // bind, so the same row can change color when it scrolls back into view.
        menuItem.subject.setTextColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));
        menuItem.homework.setText(homeworkList.get(position).getHomework());
        menuItem.date.setText(homeworkList.get(position).getPublishDate());

        // A null file name is replaced with an empty string in the model itself, so the check
        // below and later binds treat both cases the same way.
        if (homeworkList.get(position).getHomeworkFile() == null)
            homeworkList.get(position).setHomeworkFile("");

        // When there is an attachment, the whole card becomes clickable and reports the homework
        // id with an empty second argument.
        if (!homeworkList.get(position).getHomeworkFile().equals("")) {

            menuItem.attachment.setVisibility(View.VISIBLE);
            menuItem.img_attach.setVisibility(View.VISIBLE);

            menuItem.cardView.setTag(position);
            menuItem.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onClickSelected(homeworkList.get((int) v.getTag()).getIdHomework(), "");
                }
            });
        } else {

            // INVISIBLE keeps the icon's space in the layout, while GONE removes the label's
            // space.
            menuItem.img_attach.setVisibility(View.INVISIBLE);
            menuItem.attachment.setVisibility(View.GONE);
            // recycled holders must not keep the attachment click of an earlier item
            menuItem.cardView.setOnClickListener(null);
        }
        menuItem.img_menu.setTag(position);
        menuItem.img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The tag is read back through its string form and parsed into the row index.
                final int pos = Integer.parseInt(view.getTag().toString());

                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_edit_delete, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {

                        // Any menu entry other than edit is handled as delete. Returning true
                        // marks the click as consumed.
                        if (item.getItemId() == R.id.edit)
                            listener.editSelected(pos, homeworkList.get(pos).getIdHomework().toString());
                        else
                            listener.deleteSelected(pos, homeworkList.get(pos).getIdHomework().toString());

                        return true;
                    }
                });

                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeworkList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView homework, subject, date, attachment;
        private ImageView img_attach, img_menu;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            homework = itemView.findViewById(R.id.tx_text);
            subject = itemView.findViewById(R.id.tx_sub);
            date = itemView.findViewById(R.id.tx_date);
            attachment = itemView.findViewById(R.id.tx_attach);
            img_attach = itemView.findViewById(R.id.img_attachment);
            img_menu = itemView.findViewById(R.id.img_home_menu);

            // The menu icon is made visible only for teachers; other users keep the visibility set
            // in the layout.
            if (InfoPreference.teacherFlag(context))
                img_menu.setVisibility(View.VISIBLE);
        }
    }
}
