/*
 * Shows library books as colored cards with their titles. Tapping a card builds the book's file
 * URL and hands it to the AccountClickListener. Each bind stores the row position as the card's
 * tag, and the click handler reads it back to find the book in the shared list.
 */
package iamm.com.esudarshan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.student.LibModel;
import iamm.com.esudarshan.utils.AccountClickListener;
import iamm.com.esudarshan.utils.CodeUtils;

import java.util.List;
import java.util.Random;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.MenuItem> {

    /**
     * Set by addData to the list size from before the latest append.
     */
    int previousLength = 0;
    private Context context;
    private List<LibModel> bookList;
    private AccountClickListener listener;

    public LibraryAdapter(Context context, List<LibModel> list, AccountClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.bookList = list;
    }

    @NonNull
    @Override
    public MenuItem onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.element_library, viewGroup, false);

        return new MenuItem(view);
    }

    public void addData(List<LibModel> dataList) {

        // Index where new books start, taken before adding; 10 books plus 4 new reports an insert
        // of 4 at 10.
        previousLength = bookList.size();
        bookList.addAll(dataList);
        notifyItemRangeInserted(previousLength, dataList.size());
        // All rows are rebound, so every card's tag and color are set again.
        notifyItemRangeChanged(0, bookList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItem menuItem, int position) {

        menuItem.bookName.setText(bookList.get(position).getTitle());
        // The card color is drawn at random from the first eight entries of CodeUtils.colors on
        // each bind, so a card may change color when it is rebound.
        menuItem.parentBook.setCardBackgroundColor(ContextCompat.getColor(context, CodeUtils.colors[new Random().nextInt(8)]));

        menuItem.parentBook.setTag(position);
        menuItem.parentBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int pos = (int) view.getTag();

                // The URL is the school's library path from ApiConnector followed by the book's
                // ePdf file name.
                String bookUrl = ApiConnector.getLibraryUrl(bookList.get(pos).getIdSchool()).concat(bookList.get(pos).getePdf());

                listener.menuSelected(bookUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }

    class MenuItem extends RecyclerView.ViewHolder {

        private CardView parentBook;
        private TextView bookName;

        public MenuItem(@NonNull View itemView) {
            super(itemView);

            parentBook = itemView.findViewById(R.id.parent_book);
            bookName = itemView.findViewById(R.id.tx_book_name);

        }
    }
}
