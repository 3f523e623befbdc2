/*
 * Lists stored notifications, each showing a formatted date, the full message and a category chip
 * chosen from the message's first word. A switch maps known first words to an icon, a tint from
 * the colors palette, a display label and a matching tag on the card. Unknown words fall back to a
 * generic notification look. Tapping a card sends that label to the ActionsListener, so the
 * listener learns the category but not the row. getID and deleteItem let a caller look up a row's
 * uid and then remove that row.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.database.NotificationModel;
import iamm.com.esudarshan.utils.ActionsListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MenuItem> {

    private List<NotificationModel> notificationsList;
private Context context;
ActionsListener menuClickListener;
/**
 * Tint palette indexed from 0 to 7 by the category switch. Some categories share an entry:
 * Circular and Gallery both use index 1, Homework and Event both use index 3, and Practice and the
 * default both use index 4.
 */
int[] colors = {R.color.card_blue, R.color.card_brown,R.color.card_dark_blue, R.color.card_green,R.color.card_grey, R.color.card_orange,R.color.card_yellow, R.color.card_maroon};
/**
 * One formatter is shared by all binds. It gives a two-digit day, a short month name and a
 * two-digit year, and Locale.US keeps the month name in English whatever the device language.
 */
SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.US);

    public NotificationAdapter(Context context, List<NotificationModel> notificationsList,ActionsListener menuClickListener) {
        this.notificationsList = notificationsList;
        this.context = context;
        this.menuClickListener = menuClickListener;
    }

    @NonNull
    @Override
    public NotificationAdapter.MenuItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_notification, parent, false);

        return new MenuItem(view);
    }
    /**
     * Returns the uid of the notification at pos; pos must be within the list.
     */
    public int getID(int pos){
        return notificationsList.get(pos).getNotification_uid();
    }

    /**
     * After the removal, later rows move up one index, and rebinding the whole range redraws them.
     * pos must be valid or List.remove throws.
     */
    public void deleteItem(int pos){
        notifyItemRemoved(pos);
        notificationsList.remove(pos);
        notifyItemRangeChanged(0,notificationsList.size());
    }


    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int position) {
        Calendar cal = Calendar.getInstance();
        // getDateNotification must hold epoch milliseconds as a decimal string; anything else
        // makes parseLong throw NumberFormatException.
        cal.setTimeInMillis(Long.parseLong(notificationsList.get(position).getDateNotification()));
        menuItem.tx_date.setText(simpleDateFormat.format(cal.getTime()));
        menuItem.tx_cat.setText(notificationsList.get(position).getMsgNotification().split(" ")[0]);
        menuItem.tx_notification.setText(notificationsList.get(position).getMsgNotification());

        // Only the first space-separated word picks the case, matched exactly and
        // case-sensitively. For example, "Homework due" picks Homework, while " Homework" with a
        // leading space yields an empty first word and goes to the default branch.
        switch (notificationsList.get(position).getMsgNotification().split(" ")[0]) {
            case "Transport":
                // Transport uses fixed system colors, a gray label and a white icon tint, instead
                // of a palette entry.
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, android.R.color.white));
                menuItem.imageView.setImageResource(R.drawable.ic_bus);
                menuItem.tx_cat.setText("Transport Update");
                // The tag mirrors the label, so the card's click handler can report the category
                // without looking up the row.
                menuItem.cardView.setTag("Transport Update");
                break;

            case "Homework":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[3]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[3]));
                menuItem.imageView.setImageResource(R.drawable.ic_document);
                menuItem.tx_cat.setText("Homework");
                menuItem.cardView.setTag("Homework");

                break;

            case "Practice":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[4]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[4]));
                menuItem.imageView.setImageResource(R.drawable.ic_attach_file_black_24dp);
                menuItem.tx_cat.setText("Practice");
                menuItem.cardView.setTag("Practice");

                break;
            case "Thoughts":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[5]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[5]));
                menuItem.imageView.setImageResource(R.drawable.ic_speech_bubble);
                menuItem.tx_cat.setText("Thoughts");
                menuItem.cardView.setTag("Thoughts");

                break;

            // Some labels differ from the matched word: "News" shows "Positive News", "Short"
            // shows "Short Stories", and "Transport" shows "Transport Update".
            case "News":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[6]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[6]));
                menuItem.imageView.setImageResource(R.drawable.ic_positive_feedback);
                menuItem.tx_cat.setText("Positive News");
                menuItem.cardView.setTag("Positive News");

                break;

            case "Short":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[2]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[2]));
                menuItem.imageView.setImageResource(R.drawable.ic_story);
                menuItem.tx_cat.setText("Short Stories");
                menuItem.cardView.setTag("Short Stories");

                break;

            case "Newsletter":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[0]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[0]));
                menuItem.imageView.setImageResource(R.drawable.ic_newsletter);
                menuItem.tx_cat.setText("Newsletter");
                menuItem.cardView.setTag("Newsletter");

                break;

            case "Circular":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[1]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[1]));
                menuItem.imageView.setImageResource(R.drawable.ic_circular);
                menuItem.tx_cat.setText("Circular");
                menuItem.cardView.setTag("Circular");

                break;
            case "Gallery":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[1]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[1]));
                menuItem.imageView.setImageResource(R.drawable.ic_collections_black_24dp);
                menuItem.tx_cat.setText("Gallery");
                menuItem.cardView.setTag("Gallery");

                break;
            case "Event":
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[3]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[3]));
                menuItem.imageView.setImageResource(R.drawable.ic_calendar_white);
                menuItem.tx_cat.setText("Event");
                menuItem.cardView.setTag("Event");

                break;
            // Any other first word, including an empty one, gets the generic bell icon and the
            // "Notification" label.
            default:
                menuItem.tx_cat.setTextColor(ContextCompat.getColor(context, colors[4]));
                menuItem.imageView.setColorFilter(ContextCompat.getColor(context, colors[4]));
                menuItem.imageView.setImageResource(R.drawable.ic_notifications_black_24dp);
                menuItem.tx_cat.setText("Notification");
                menuItem.cardView.setTag("Notification");

                break;
        }

        menuItem.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is sent for every card, so the category label in the tag is the only
                // row-specific data the listener receives.
                menuClickListener.onClickSelected(0, v.getTag().toString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return notificationsList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tx_cat, tx_notification,tx_date;
        private CardView cardView;


        public MenuItem(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.parentLayout);
            imageView = itemView.findViewById(R.id.ic_notification);
            tx_cat = itemView.findViewById(R.id.tx_category);
            tx_notification = itemView.findViewById(R.id.tx_notification);
            tx_date = itemView.findViewById(R.id.tx_date);

        }
    }
}
