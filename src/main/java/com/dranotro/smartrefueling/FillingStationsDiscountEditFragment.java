/*
 * Shows a dialog for editing one fuel discount: its name, amount in cents, percentage, whether the
 * percentage applies before the cents, and the brands it covers. newInstance stores the discount
 * in the fragment arguments. onCreate unwraps it as originalDiscount and edits only a clone held
 * in discount. onCreateDialog binds that clone into the views and attaches listeners that copy
 * each edit back into it. Save runs the annotation validator, whose callbacks either show errors
 * or notify the listener and dismiss; cancel and delete only notify. The listener then reads
 * getOriginalDiscount and getDiscount to act.
 */
package com.dranotro.smartrefueling;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.DecimalMax;
import com.mobsandgeeks.saripaar.annotation.DecimalMin;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.dranotro.commons.android.core.ui.widget.MultiSelectListButtonMaterial;
import com.dranotro.proguardrepackagedclasses.BaseDialogFragment;
import com.dranotro.proguardrepackagedclasses.DiscountEditListener;
import com.dranotro.proguardrepackagedclasses.MultiSelectListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FillingStationsDiscountEditFragment extends BaseDialogFragment implements MultiSelectListener, Validator.ValidationListener {
    /**
     * Saripaar checks these annotated fields in the Order given when validate runs. The name must
     * be 1 to 20 characters, and cents and percent must be decimals from 0 to 50; each failure
     * uses its string resource as the message.
     */
    @Order(1) @Length(max = 20, min = 1, messageResId = R.string.discount_edit_validator_name)
    protected EditText nameEdit;
    @Order(2) @DecimalMin(value = 0.0, messageResId = R.string.discount_edit_validator_cents)
    @DecimalMax(value = 50.0, messageResId = R.string.discount_edit_validator_cents)
    protected EditText centsEdit;
    @Order(3) @DecimalMin(value = 0.0, messageResId = R.string.discount_edit_validator_percent)
    @DecimalMax(value = 50.0, messageResId = R.string.discount_edit_validator_percent)
    protected EditText percentEdit;
    protected SwitchCompat percentBeforeCentsSwitch;
    protected MultiSelectListButtonMaterial brandsButton;
    protected View dialogView;
    protected LinearLayout templateLayout;
    protected Spinner templateSpinner;
    /**
     * The discount as received; all edits go to discount, a clone of it.
     */
    protected FillingStationsDiscount originalDiscount;
    protected FillingStationsDiscount discount;
    protected Validator validator;
    /**
     * Formats amounts with at most two decimals and always a '.', so 3.456 shows as "3.46" and 5.0
     * as "5". The text then parses back with Float.parseFloat whatever the device locale.
     */
    protected final DecimalFormat decimalFormat;
    /**
     * Stays null until setListener is called; every notify method does nothing without it.
     */
    private DiscountEditListener listener = null;

    public FillingStationsDiscountEditFragment() {
        super();
        decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
    }

    private void bindDiscountToViews() {
        // There is nothing to fill before onCreateDialog has inflated the views.
        if(dialogView == null) return;
        // When this runs after the text watchers are attached, as it does after a template is
        // chosen, each setText fires them. They write the shown values back, so cents and percent
        // end up rounded to two decimals.
        String text = discount.getName();
        if(nameEdit != null) nameEdit.setText(text);
        text = decimalFormat.format(discount.getCents());
        if(centsEdit != null) centsEdit.setText(text);
        text = decimalFormat.format(discount.getPercent());
        if(percentEdit != null) percentEdit.setText(text);
        if(percentBeforeCentsSwitch != null)
            percentBeforeCentsSwitch.setChecked(discount.isPercentBeforeCents());
        if(brandsButton != null) {
            final Set<FillingStation.Brand> discountBrands = discount.getBrands();
            final CharSequence[] brandValues =
                    getResources().getTextArray(R.array.brand_values_string);
            // Entries follow the order of the brand_values_string array. Each is checked when the
            // discount's brand set holds the Brand with that name, and Brand.valueOf throws if a
            // name is not a Brand constant.
            final boolean[] entryChecked = new boolean[brandValues.length];
            for (int i=0; i<brandValues.length; i++)
                entryChecked[i] = discountBrands.contains(
                        FillingStation.Brand.valueOf(brandValues[i].toString()));
            brandsButton.setEntriesChecked(entryChecked);
        }
    }

    private void openTemplateSpinner(View view) {
        // Lets a click anywhere on the template row open the spinner's list.
        templateSpinner.performClick();
    }

    private void onPercentBeforeCentsToggled(CompoundButton buttonView, boolean isChecked) {
        discount.setPercentBeforeCents(isChecked);
    }

    private void onCancelClicked(DialogInterface dialog, int id) {
        notifyCancelled();
    }

    private void onDeleteClicked(DialogInterface dialog, int id) {
        notifyDeleted();
    }

    private void onSaveClicked(View v) {
        // Errors from an earlier attempt are cleared first so only the current failures show.
        // validate then calls onValidationFailed or onValidationSucceeded.
        nameEdit.setError(null);
        centsEdit.setError(null);
        percentEdit.setError(null);
        validator.validate();
    }

    private void attachSaveOverride(DialogInterface dialogInterface) {
        final Button saveButton = ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's own click listener bypasses the dialog's automatic dismiss on a
        // positive click. The dialog therefore stays open until onValidationSucceeded calls
        // dismiss.
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    public static FillingStationsDiscountEditFragment newInstance(final FillingStationsDiscount originalDiscount) {
        FillingStationsDiscountEditFragment f = new FillingStationsDiscountEditFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads.
        args.putParcelable("fillingStationsDiscountParcelableWrapper",
                new FillingStationsDiscountParcelable(originalDiscount));
        f.setArguments(args);
        return f;
    }

    private void notifyCancelled() {
        if(listener != null) listener.onDiscountEditCancelled(this);
    }

    private void notifyDeleted() {
        if(listener != null) listener.onDiscountDeleted(this);
    }

    private void notifySaved() {
        if(listener != null) listener.onDiscountSaved(this);
    }

    public FillingStationsDiscount getOriginalDiscount() {
        return originalDiscount;
    }

    public FillingStationsDiscount getDiscount() {
        return discount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its working discount, when the activity is recreated, so edits
        // in progress survive a rotation.
        setRetainInstance(true);
        final Bundle args = getArguments();
        if(args != null) {
            FillingStationsDiscountParcelable wrapper =
                    args.getParcelable("fillingStationsDiscountParcelableWrapper");
            originalDiscount = wrapper.getDiscount();
            // Edits go to this clone, so the listener can still see the discount as it arrived
            // alongside the edited result.
            discount = originalDiscount.clone();
        }
    }

    @Override
    public void onDestroyView() {
        // A dialog fragment is its dialog's dismiss listener. Clearing it here stops the dismissal
        // that comes with destroying the view from removing the retained fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    public void setListener(DiscountEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectionChanged(MultiSelectListButtonMaterial b) {
        // Clears and refills the set returned by getBrands in place, so the discount's brands
        // become exactly the button's selection. Brand.valueOf needs each selected value to be a
        // Brand name.
        final Set<FillingStation.Brand> discountBrands = discount.getBrands();
        discountBrands.clear();
        for(String value : b.getSelectedValues()) {
            discountBrands.add(FillingStation.Brand.valueOf(value));
        }
    }

    @Override
    public void onSelectionStarted(MultiSelectListButtonMaterial b) {
    }

    @Override
    public void onSelectionCancelled(MultiSelectListButtonMaterial b) {
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors tied to an EditText show on that field; an error on any other view shows as a
        // long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());
            // Display error messages
            if (view instanceof EditText) ((EditText) view).setError(message);
                else Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Runs checks the annotations cannot express. If both amounts are zero, or no brand is
        // selected, the dialog stays open and shows a toast. The brand test reads the button's
        // selection, not the discount's set.
        if(discount.getCents() == 0 && discount.getPercent() == 0)
            // No discount!
            Toast.makeText(getContext(),
                    getResources().getString(R.string.discount_edit_validator_real_discount),
                    Toast.LENGTH_LONG).show();
        else if(brandsButton.getSelectedValues().size() <= 0)
            // No brands!
            Toast.makeText(getContext(), getResources().getString(R.string.discount_edit_validator_brands), Toast.LENGTH_SHORT).show();
        else {
            notifySaved();
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = requireActivity();
        final ContextThemeWrapper contextThemeWrapper =
                new ContextThemeWrapper(activity, R.style.ThemeOverlaySmartRefuelingAlertDialog);
        final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        dialogView = activity.getLayoutInflater().inflate(R.layout.filling_stations_discount_edit_fragment, null);
        templateLayout = dialogView.findViewById(R.id.fsDiscountTemplateLayout);
        templateSpinner = dialogView.findViewById(R.id.fsDiscountTemplateSpinner);
        nameEdit = dialogView.findViewById(R.id.fsDiscountName);
        centsEdit = dialogView.findViewById(R.id.fsDiscountCents);
        percentEdit = dialogView.findViewById(R.id.fsDiscountPercent);
        percentBeforeCentsSwitch = dialogView.findViewById(R.id.fsDiscountPercentBeforeCents);
        brandsButton = dialogView.findViewById(R.id.fsDiscountBrands);
        // The validator finds this fragment's annotated EditText fields, so they must be assigned,
        // as just above, before validate runs.
        validator = new Validator(this);
        validator.setValidationListener(this);
        // Binding happens before any watcher is attached, so filling the fields here does not
        // write back into discount.
        bindDiscountToViews();
        // Each entry lines up with a spinner position and is parsed as an int. A negative value
        // picks no template; any other value is an index into DefaultDiscounts.discounts, so an
        // entry of "2" loads a clone of discounts[2].
        final String[] predefinedValues = getResources().getStringArray(R.array.predefined_discounts_values);
        if(templateLayout != null && templateSpinner != null) {
            templateLayout.setOnClickListener(this::openTemplateSpinner);
            templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final int nDiscount = Integer.parseInt(predefinedValues[position]);
                    if(nDiscount >= 0) {
                        final FillingStationsDiscount defaultDiscount =
                                DefaultDiscounts.discounts[nDiscount];
                        // A clone replaces the whole working copy, name included, so later edits
                        // never change the shared default.
                        discount = defaultDiscount.clone();
                        // Redraws the fields from the new copy; the watchers then write the shown
                        // values back.
                        if(getDialog() != null) refreshViews(FillingStationsDiscountEditFragment.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        if(nameEdit != null) {
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every keystroke goes straight into the working copy; the length check waits
                    // for save.
                    discount.setName(editable.toString());
                }
            });
        }
        if(centsEdit != null) {
            centsEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field counts as 0. Text that is not a number yet (a lone ".")
                    // keeps the last amount; the validator, which runs only on save, refuses
                    // it.
                    if(editable.length() == 0) discount.setCents(0f);
                        else discount.setCents(parseAmount(editable, discount.getCents()));
                }
            });
        }
        if(percentEdit != null) {
            percentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same rules as the cents field: empty means 0, and unparsable text keeps the
                    // last percentage.
                    if(editable.length() == 0) discount.setPercent(0f);
                        else discount.setPercent(parseAmount(editable, discount.getPercent()));
                }
            });
        }
        if(percentBeforeCentsSwitch != null) {
            // The switch writes its state into the discount as soon as it flips.
            percentBeforeCentsSwitch.setOnCheckedChangeListener(this::onPercentBeforeCentsToggled);
        }
        if(brandsButton != null) {
            brandsButton.setActivity(activity);
            // With this fragment as its listener, the button's changes reach onSelectionChanged,
            // which keeps the discount's brands in step.
            brandsButton.setMultiSelectListButtonMaterialListener(this);
        }
        builder.setTitle(R.string.discount_edit_title)
                .setView(dialogView)
                .setPositiveButton(R.string.discount_edit_save, null)
                .setNegativeButton(R.string.cancel, this::onCancelClicked)
                .setNeutralButton(R.string.discount_edit_delete, this::onDeleteClicked);
        // Handling save click has to be done after creating the dialog in the onShowListener
        final Dialog dialog = builder.create();
        dialog.setOnShowListener(this::attachSaveOverride);
        // Return the dialog for it to be shown
        return dialog;
    }

    @Override
    protected void injectDependencies() {
        // The host activity must be a BaseActivity; its appComponent fills this fragment's
        // injected members.
        BaseActivity activity = (BaseActivity) requireActivity();

        activity.appComponent
                .memberFillingStationsDiscountEditFragment(this);
    }

    /**
     * The amount the text gives, or lastAmount while the text is not a number.
     */
    private static float parseAmount(CharSequence text, float lastAmount) {
        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as "1.5" or
            // "1e1". Input such as "." or "-" throws, and the method falls back to lastAmount.
            return Float.parseFloat(text.toString());
        } catch (NumberFormatException e) {
            return lastAmount;
        }
    }

    static void refreshViews(FillingStationsDiscountEditFragment fragment) {
        // Used from the template spinner's listener to refill the views from the current discount.
        fragment.bindDiscountToViews();
    }
}
