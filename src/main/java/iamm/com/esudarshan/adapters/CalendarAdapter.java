/*
 * Lays out holiday entries as a RecyclerView with month header rows and event cards. A position is
 * a header when it is the first row or when its entry's month differs from the next entry's month;
 * every other position draws its own entry as a card with date, name and type. Each header bind
 * picks a random color index, which the cards bound after it store on their models and use as
 * their background. Card colors therefore depend on the bind order of headers and cards. When
 * emptyMonth is given, the header shows that month name instead of a date taken from the list.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.CalendarModel;
import iamm.com.esudarshan.utils.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    private Context context;
    private List<CalendarModel> _calendarList;
    /**
     * Formats a date as a two-digit day, a line break and a short month name. The bind step
     * shrinks everything after the day.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd\nMMM", Locale.US);
    private SimpleDateFormat simpleDateMonth = new SimpleDateFormat("MMMM yy", Locale.US);
    private RequestOptions requestOptions;
    /**
     * Shared between binds: each header bind writes it, and the card binds that follow read it.
     */
    int colorIndex = 0;
    private String emptyMonth;

    public CalendarAdapter(Context context, List<CalendarModel> _calendarList, String emptyMonth) {
        this.context = context;
        this._calendarList = _calendarList;
        this.emptyMonth = emptyMonth;

        requestOptions = new RequestOptions();
        requestOptions = requestOptions.transforms(new CenterCrop());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_calendar_header, parent, false));
        } else
            return new MenuItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_calendar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MenuItem) {

            MenuItem menuItem = (MenuItem) holder;
            SpannableStringBuilder spannableString = new SpannableStringBuilder(simpleDateFormat.format(_calendarList.get(position).getFromDate()));
            // Index 2 is just past the two-digit day. For the 5th of January, "05" keeps full size
            // while the line break and "Jan" are drawn at half size.
            spannableString.setSpan(new RelativeSizeSpan(0.5f), 2, spannableString.length(), 0);
            menuItem.tx_date.setText(spannableString, TextView.BufferType.SPANNABLE);
            menuItem.event.setText(_calendarList.get(position).getHolidayName());
            menuItem.event_type.setText(_calendarList.get(position).getType());

            // The current header color index is stored on the model and, unless it is -1, selects
            // the card background from CodeUtils.colors.
            _calendarList.get(position).setIsHeaderChanged(this.colorIndex);
            if (_calendarList.get(position).getIsHeaderChanged() != -1) {
                menuItem.cardView.setCardBackgroundColor(ContextCompat.getColor(context, CodeUtils.colors[_calendarList.get(position).getIsHeaderChanged()]));
            }

        } else {
            // With no emptyMonth and more than one entry, the header shows the month of the entry
            // after it, so position + 1 must exist. isHeader marks a position other than 0 only
            // when a next entry exists, and at position 0 the size check guarantees one.
            if (emptyMonth == null && _calendarList.size() > 1) {
                HeaderItem headerItem = (HeaderItem) holder;
                headerItem.textView.setText(simpleDateMonth.format(_calendarList.get(position + 1).getFromDate()));
                headerItem.textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                // The image URL is the calendar base URL plus the first three letters of the month
                // in lower case and ".jpg"; for example, "March" gives "mar.jpg".
                Glide.with(context).load(ApiConnector.getCalendar().concat(_calendarList.get(position + 1).getMonth().substring(0, 3).toLowerCase().concat(".jpg")))
                        .apply(requestOptions)
                        .into(headerItem.img_back);
                // Picks a new index from 0 to 7 for the cards bound after this header.
                this.colorIndex = new Random().nextInt(8);

            } else if (emptyMonth == null && _calendarList.size() == 1) {
                HeaderItem headerItem = (HeaderItem) holder;
                headerItem.textView.setText(simpleDateMonth.format(_calendarList.get(position).getFromDate()));
                headerItem.textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                Glide.with(context).load(ApiConnector.getCalendar().concat(_calendarList.get(position).getMonth().substring(0, 3).toLowerCase().concat(".jpg")))
                        .apply(requestOptions)
                        .into(headerItem.img_back);
                this.colorIndex = new Random().nextInt(8);
            } else if (emptyMonth != null) {
                // With emptyMonth set, both the label and the image name come from that string, so
                // it needs at least three characters for the substring call.
                HeaderItem headerItem = (HeaderItem) holder;
                headerItem.textView.setText(emptyMonth);
                headerItem.textView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                Glide.with(context).load(ApiConnector.getCalendar().concat(emptyMonth.substring(0, 3).toLowerCase().concat(".jpg")))
                        .apply(requestOptions)
                        .into(headerItem.img_back);
                this.colorIndex = new Random().nextInt(8);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row. Position 0 is always a header, but no header branch
        // fills it when the list is empty and emptyMonth is null.
        if (_calendarList.size() == 0) return 1;
        else
            return _calendarList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private CardView cardView;
        private TextView tx_date;
        private TextView event_type;
        private TextView event;

        public MenuItem(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.calendar_card);
            tx_date = itemView.findViewById(R.id.tx_date);
            event_type = itemView.findViewById(R.id.tx_event_type);
            event = itemView.findViewById(R.id.tx_event);
        }
    }

    class HeaderItem extends RecyclerView.ViewHolder {

        private ImageView img_back;
        private TextView textView;

        public HeaderItem(@NonNull View itemView) {
            super(itemView);
            img_back = itemView.findViewById(R.id.img_view);
            textView = itemView.findViewById(R.id.tx_month_name);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Traced for the months Jan, Jan, Feb, Feb: position 0 is a header; position 1 is a header
     * because Jan differs from Feb, and it shows February through position + 1; positions 2 and 3
     * are cards.
     */
    private boolean isHeader(int position) {
        if (position == 0)
            return true;

        if ((_calendarList.size() - 1) > position)
            return !_calendarList.get(position).getMonth().equals(_calendarList.get(position + 1).getMonth());

        return false;
    }
}
