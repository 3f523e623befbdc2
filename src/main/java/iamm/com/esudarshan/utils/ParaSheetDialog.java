/*
 * Bottom sheet that shows one question's text and a numbered heading, read from its arguments
 * under "question" and "no". The caller must set an arguments bundle with both keys before showing
 * it, and the bt_hide button closes the sheet.
 */
package iamm.com.esudarshan.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import iamm.com.esudarshan.R;

public class ParaSheetDialog extends BottomSheetDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.para_sheet_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bt_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        TextView question, questionNo;
        question = view.findViewById(R.id.tx_question_para);
        questionNo = view.findViewById(R.id.tx_para_ques);

        question.setText(getArguments().getString("question"));
        // The "no" string is the format argument for R.string.questions.
        questionNo.setText(getString(R.string.questions, getArguments().getString("no")));
    }
}
