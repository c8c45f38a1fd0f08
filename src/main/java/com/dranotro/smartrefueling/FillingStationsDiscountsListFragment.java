/*
 * Lists the stored fuel discounts and lets the user add, edit or delete them through
 * FillingStationsDiscountEditFragment. Tapping a row or the add menu item opens that dialog on a
 * clone, with this fragment as listener. The positive button saves the dialog's discount in place
 * of the original. The neutral button deletes the original. Both refresh the adapter from the
 * repository afterwards. The dialog tag "FILLING_STATIONS_DISCOUNT_EDIT_FRAGMENT" is shared by the
 * code that shows the dialog and the code that finds it again after recreation.
 */
package com.dranotro.smartrefueling;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dranotro.proguardrepackagedclasses.BaseDialogFragment;
import com.dranotro.proguardrepackagedclasses.BaseListFragment;
import com.dranotro.proguardrepackagedclasses.CrashReporter;
import com.dranotro.proguardrepackagedclasses.DialogListener;
import com.dranotro.proguardrepackagedclasses.DiscountsRepository;

import javax.inject.Inject;

public class FillingStationsDiscountsListFragment extends BaseListFragment implements DialogListener {

	@Inject
	protected CrashReporter crashReporting;

	@Inject
	protected DiscountsRepository discountsRepository;

	@Inject
	protected FillingStationsDiscountsArrayAdapter discountsAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is refilled before it is attached, so the list starts from the repository's
		// current contents, and the first row is then selected.
		discountsAdapter.reload();

		setListAdapter(discountsAdapter);
		getListView().setSelection(0);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Reattach this fragment as listener of an already shown discount edit dialog
		FillingStationsDiscountEditFragment myDialog = (FillingStationsDiscountEditFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("FILLING_STATIONS_DISCOUNT_EDIT_FRAGMENT");
		// After recreation a dialog that is still showing would otherwise keep a listener pointing
		// at the old fragment instance, so its button clicks would be lost.
		if (myDialog != null) {
			myDialog.setListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.discounts_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.filling_stations_discounts_list_fragment, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);

		// The add item is handled only when the base class did not already consume the selection.
		if (!result && item.getItemId() == R.id.menu_discount_add) {
			addDiscount();
			result = true;
		}

		return result;
	}

	@Override
	public void onDialogNegativeClick(BaseDialogFragment dialog) {

	}

	@Override
	public void onDialogPositiveClick(BaseDialogFragment dialog) {
		FillingStationsDiscountEditFragment fragment = (FillingStationsDiscountEditFragment) dialog;
		FillingStationsDiscount oldDiscount = fragment.getOriginalDiscount();
		// The original is removed before the name check below, so a discount saved under its own
		// unchanged name is not reported as overwriting itself.
		boolean discountExists = discountsRepository.remove(oldDiscount);
		FillingStationsDiscount saveDiscount = fragment.getDiscount();
		// True when another stored discount already answers to the new name; the add below then
		// replaces it.
		boolean overwrites = discountsRepository.contains(saveDiscount.getName());
		discountsRepository.add(saveDiscount);

		StringBuilder toastMessage = new StringBuilder();
		Resources r = getResources();
		if (!discountExists) {
			toastMessage.append(r.getString(R.string.discount_edit_created));
			toastMessage.append(" '");
			toastMessage.append(saveDiscount.getName());
			toastMessage.append("'");
		} else {
			toastMessage.append(r.getString(R.string.discount_edit_updated));
			toastMessage.append(" '");
			toastMessage.append(oldDiscount.getName());
			toastMessage.append("'");
			// Example: editing "A" into "B" while "B" exists yields updated 'A' renamed 'B'
			// followed by the overwritten text.
			if (!saveDiscount.getName().equals(oldDiscount.getName())) {
				toastMessage.append(' ');
				toastMessage.append(r.getString(R.string.discount_edit_updated_renamed));
				toastMessage.append(" '");
				toastMessage.append(saveDiscount.getName());
				toastMessage.append("'");
			}
		}
		if (overwrites) {
			toastMessage.append(' ');
			toastMessage.append(r.getString(R.string.discount_edit_overwritten));
		}
		Toast.makeText(getContext(), toastMessage.toString(), Toast.LENGTH_SHORT).show();
		discountsAdapter.reload();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		openDiscountEditor(discountsAdapter.getItem(position));
	}

	@Override
	protected void injectFragment() {
		((SmartRefuelingBaseActivity)requireActivity()).appComponent.memberFillingStationsDiscountsListFragment(this);
	}

	public void addDiscount() {
		openDiscountEditor(new FillingStationsDiscount());
	}

	protected void openDiscountEditor(FillingStationsDiscount discountToClone) {
		// The dialog edits a clone, so the list row and the repository keep the original values
		// until the user saves; the original is what gets removed on save or delete.
		FillingStationsDiscountEditFragment myDialog = FillingStationsDiscountEditFragment.newInstance(discountToClone.clone());
		myDialog.setListener(this);
		myDialog.show(requireActivity().getSupportFragmentManager(), "FILLING_STATIONS_DISCOUNT_EDIT_FRAGMENT");
	}

	@Override
	public void onDialogNeutralClick(BaseDialogFragment dialog) {
		FillingStationsDiscountEditFragment fragment = (FillingStationsDiscountEditFragment) dialog;
		FillingStationsDiscount oldDiscount = fragment.getOriginalDiscount();
		// Deleting a new, never-saved discount removes nothing, so no toast is shown, but the list
		// is still reloaded.
		boolean discountExists = discountsRepository.remove(oldDiscount);
		if (discountExists) {
			Toast.makeText(getContext(), getResources().getString(R.string.discount_edit_deleted) + " '" + oldDiscount.getName() + "'", Toast.LENGTH_SHORT).show();
		}
		discountsAdapter.reload();
	}

}
