/*
 * Item decoration that pads every item by space pixels on the left, right and bottom, and pads the
 * top only for the item at layout position 0, so adjacent items are separated by one gap instead
 * of two.
 */
package iamm.com.esudarshan.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceDec extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceDec(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = space;
        }
        else {
            outRect.top = 0;
        }
    }
}
