/*
 * Shows a bottom sheet where the user confirms or edits one ID before signing: a 12-character
 * Aadhaar number or a 16-character virtual ID, chosen by the ID_TYPE argument. newInstance packs
 * the prefilled ID, message and type into arguments, and setupDialog reads them back when it
 * builds the view. Submit, clear and swiping the sheet away each report to the callback and then
 * close the sheet, so setCallback must run before the user acts.
 */
package com.torvenor.in.esign2sdk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import in.torvenor.sdk.R;

public class EsignBottomSheet extends BottomSheetDialogFragment {

    interface EsignCallback {
        void onSubmit(String vid);

        void onDismissed();

        void onReset();
    }

    /**
     * Once the sheet is dragged fully hidden, the host hears onDismissed before the fragment is
     * dismissed, so a swipe-away is reported apart from submit and clear.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                callback.onDismissed();
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Used without a null check by every button and by the hide callback.
     */
    private EsignCallback callback;

    private TextView messageView;
    private EditText aadhaarInput;
    private EditText virtualIdInput;
    private Button submitButton;
    private TextView editButton;
    private TextView clearButton;
    private String message;
    private String idType;
    /**
     * The keys used here are the same ones setupDialog reads, and the values are kept as fragment
     * arguments.
     */
    public static EsignBottomSheet newInstance(String vid, String msgToSet, String idType) {
        EsignBottomSheet esignBottomSheet = new EsignBottomSheet();
        Bundle args = new Bundle();
        args.putString("VID", vid);
        args.putString("MSG_TO_SET", msgToSet);
        args.putString("ID_TYPE", idType);
        esignBottomSheet.setArguments(args);

        return esignBottomSheet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the library's bottom sheet dialog with the SDK's bottomSheetTheme style.
        return new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity(), R.style.bottomSheetTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        final View view = View.inflate(getContext(), R.layout.esign_id_entry_sheet, null);
        dialog.setContentView(view);

        message = getArguments().getString("MSG_TO_SET");
        messageView = view.findViewById(R.id.message);
        messageView.setText(message);
        idType = getArguments().getString("ID_TYPE");
        aadhaarInput = view.findViewById(R.id.aadhaarInput);
        virtualIdInput = view.findViewById(R.id.virtualIdInput);
        // ID_TYPE must be present, because a null value throws here; any value other than
        // "aadhaarId" selects the virtual ID field.
        if (idType.equals("aadhaarId")) {
            virtualIdInput.setVisibility(View.GONE);
            aadhaarInput.setVisibility(View.VISIBLE);

            // The prefilled ID starts read-only, and only the edit button makes it editable.
            aadhaarInput.setClickable(false);
            aadhaarInput.setEnabled(false);
            if (getArguments().containsKey("VID")) {
                aadhaarInput.setText(getArguments().getString("VID"));
            }
            submitButton = view.findViewById(R.id.submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the character count is checked: an 11-character entry shows the toast
                    // and keeps the sheet open, while a 12-character entry goes to onSubmit.
                    if (aadhaarInput.getText().toString().length() != 12) {
                        Toast.makeText(getActivity(), "Please enter your 12 digit Aadhaar ID", Toast.LENGTH_SHORT).show();
                    } else {
                        callback.onSubmit(aadhaarInput.getText().toString());
                        // onSubmit runs before dismiss, so the callback gets the value while the
                        // sheet is still showing.
                        dismiss();
                    }

                }
            });
            editButton = view.findViewById(R.id.edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    aadhaarInput.setClickable(true);
                    aadhaarInput.setEnabled(true);

                }
            });
        } else {
            // Same flow as the Aadhaar branch, but for the virtual ID field, which needs exactly
            // 16 characters.
            aadhaarInput.setVisibility(View.GONE);
            virtualIdInput.setVisibility(View.VISIBLE);

            virtualIdInput.setClickable(false);
            virtualIdInput.setEnabled(false);
            if (getArguments().containsKey("VID")) {
                virtualIdInput.setText(getArguments().getString("VID"));
            }
            submitButton = view.findViewById(R.id.submit);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (virtualIdInput.getText().toString().length() != 16) {
                        Toast.makeText(getActivity(), "Please enter your 16 digit virtual ID", Toast.LENGTH_SHORT).show();
                    } else {
                        callback.onSubmit(virtualIdInput.getText().toString());
                        dismiss();
                    }

                }
            });
            editButton = view.findViewById(R.id.edit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    virtualIdInput.setClickable(true);
                    virtualIdInput.setEnabled(true);

                }
            });
        }
        clearButton = view.findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are emptied, whichever is shown.
                aadhaarInput.setText("");
                virtualIdInput.setText("");
                // The reset is reported, and then the sheet closes rather than staying open with
                // empty fields.
                callback.onReset();
                dismiss();
            }
        });

        // The content view's parent is the sheet container inside the dialog's CoordinatorLayout,
        // and its layout params carry the behavior that drives dragging.
        View layout = (View) view.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (layout).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // The hide callback and a peek height of 1000 pixels are applied only when that behavior
        // is a BottomSheetBehavior.
        if (behavior != null && (behavior instanceof BottomSheetBehavior)) {
            //noinspection rawtypes
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(bottomSheetCallback);
            ((BottomSheetBehavior) behavior).setPeekHeight(1000);
        }
    }

    public void setCallback(EsignCallback callback) {
        this.callback = callback;
    }
}
