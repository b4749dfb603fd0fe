/*
 * Shows a list of saved addresses, one row per AddressDTO, inflating user_address_list_item only
 * when no recycled row is offered and keeping the row's looked-up views in a ViewHolder stored as
 * the row's tag. Each bind writes the row position into the tags of the delete, edit and checkbox
 * views, and the click handlers read it back to fetch the address from the current list. Edit
 * reports straight to the RefreshUserAddressListListener with flags (false, true). Delete first
 * opens a confirmation dialog and reports with (true, false) only when the user confirms.
 * swapItems replaces the list and triggers a rebind.
 */
package com.syrator.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrator.listener.RefreshUserAddressListListener;
import com.syrator.model.AddressDTO;
import com.syrator.util.EBizTypeFace;
import com.syrator.util.GlobalUsesMethod;
import com.syrator.widget.InertCheckBox;
import com.rmall.rmall.R;

import java.util.List;

public class UserAddressListAdapter extends BaseAdapter {

	private Context context;	
	/**
	 * Read at click time as well as at bind time, so clicks index into whatever list swapItems
	 * last set; it must not be null because getCount calls size() on it unchecked.
	 */
	private List<AddressDTO> addressList;
	private RefreshUserAddressListListener refreshUserAddressListListener;

	// constructor
	public UserAddressListAdapter(Context mainActivity, List<AddressDTO> countryList,RefreshUserAddressListListener listener) {
		this.context = mainActivity;
		this.addressList = countryList;		
		this.refreshUserAddressListListener = listener;
	}	

	/**
	 * Keeps the caller's list reference as is; notifyDataSetChanged makes the ListView ask
	 * getCount and getView again against the new list.
	 */
	public void swapItems(List<AddressDTO> addressLists) {
		this.addressList = addressLists;
		notifyDataSetChanged();		
	}


	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Every position yields null here and 0 from getItemId, so code in this class reaches
		// addresses through addressList, not through these methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {


		if (convertView == null) {
			// Inflating with a null parent means the row is built without the ListView as its
			// layout parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.user_address_list_item, null);

			final ViewHolder holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.userName);
			holder.addressText = (TextView) convertView.findViewById(R.id.userAddress);
			holder.phoneText = (TextView) convertView.findViewById(R.id.userPhoneNumber);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.userDeleteAddress);
			holder.editButton = (ImageView) convertView.findViewById(R.id.userEditAddress);
			holder.singleItemCheckBox = (InertCheckBox) convertView.findViewById(R.id.singleitemCheckBox);

			// Typefaces are set once, at inflation, because a recycled row keeps them.
			holder.phoneText.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
			holder.nameText.setTypeface(EBizTypeFace.getInstance(context).getRobotoMed());
			holder.addressText.setTypeface(EBizTypeFace.getInstance(context).getRobotoRegular());
			convertView.setTag(holder);
		}
		// Works for both fresh and recycled rows, since the fresh branch has just stored the
		// holder as the tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		AddressDTO addressDTO = addressList.get(position);

		if (addressDTO != null) {
			holder.nameText.setText(GlobalUsesMethod.convertToUpperCase(addressDTO.getName()));
			holder.addressText.setText(addressDTO.getAddressLine1()+"\n"+ addressDTO.getCityName() +" "+addressDTO.getStateName()+"-"+addressDTO.getPincode());
			holder.phoneText.setText(addressDTO.getPhoneNumber());
		}

		// Tags are rewritten on every bind because a recycled view still carries the position of
		// the row it showed before.
		holder.deleteButton.setTag(position);
		holder.editButton.setTag(position);
		holder.singleItemCheckBox.setTag(position);

		// A new listener replaces the previous one on each bind; the position comes from the tag,
		// not from the captured parameter.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds a boxed Integer, so toString followed by parseInt recovers the
				// position.
				int pos = Integer.parseInt(v.getTag().toString());
				AddressDTO addressDTO1=addressList.get(pos);

				showDeleteAddressDialog(addressDTO1);
			}
		});

		holder.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString());
				AddressDTO addressDTO1=addressList.get(pos);
				// The edit click sends (false, true) and a confirmed delete sends (true, false);
				// the listener decides what each pair means.
				if(refreshUserAddressListListener !=null)
					refreshUserAddressListListener.onRefreshAction(addressDTO1,false,true);

			}
		});
		return convertView;
	}

	/**
	 * Caches findViewById results so rebinding a recycled row does no view lookups.
	 */
	static class ViewHolder {
		protected TextView nameText;
		protected TextView addressText;
		protected TextView phoneText;
		protected ImageView deleteButton;
		protected ImageView editButton;
		private InertCheckBox singleItemCheckBox;
	}

	/**
	 * function to show delete confirmation dialog
	 * for the particular address
	 */
	private void showDeleteAddressDialog(final AddressDTO address) {

		// With a null context no dialog is built and the delete request is dropped.
		if (context != null) {
			final Dialog dialog = new Dialog(context) {

				@Override
				public boolean dispatchTouchEvent(MotionEvent ev) {
					// Ignore touches outside the dialog.
					if (ev.getAction() == MotionEvent.ACTION_OUTSIDE)
						return false;
					// Touch will work in Dialog
					super.dispatchTouchEvent(ev);
					return true;
				}

				@Override
				public void onBackPressed() {
					// Disable for Back Press
				}
			};

			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Dims the screen behind the dialog to 80 percent.
			lp.dimAmount = 0.80f;

			dialog.getWindow().setAttributes(lp);

			// Must come before setContentView, because Android rejects window features requested
			// after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.remove_from_cart);
			// A transparent window background lets the layout's own shape show without the default
			// dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));

			// If show throws, the stack trace is printed and the buttons are still wired below.
			try {
				dialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// These IDs must exist in remove_from_cart, otherwise the setTypeface calls below
			// throw on null.
			Button removeItem = (Button) dialog.findViewById(R.id.remove_item);
			Button cancelItem = (Button) dialog.findViewById(R.id.cancel);

			TextView textView = (TextView) dialog.findViewById(R.id.textView1);

			textView.setTypeface(EBizTypeFace.getInstance(context)
					.getRobotoRegular());

			removeItem.setTypeface(EBizTypeFace.getInstance(context)
					.getRobotoRegular());
			cancelItem.setTypeface(EBizTypeFace.getInstance(context)
					.getRobotoRegular());

			textView.setText(context.getResources().getString(R.string.delete_address));

			removeItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The listener is called before dismiss, so it runs while the dialog is still
					// showing.
					if(refreshUserAddressListListener != null)
						refreshUserAddressListListener.onRefreshAction(address,true,false);
					dialog.dismiss();

				}
			});

			cancelItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});
		}

	}
}
