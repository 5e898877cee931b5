/*
 * Backs the store's product list: each row shows a product title and a check mark for ownership.
 * The title is the string resource named by the feature key at the same index as the SKU, so skus
 * and featureKeys must be parallel lists of equal length.
 */
package de.zallarex.video.tv.cast.browser.tivo.iab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * One row a SKU, named by the string resource of its feature key; the row is checked when premium
 * or the SKU itself is owned.
 */
public class StoreListAdapter extends BaseAdapter {

	Context context;
	Inventory inventory;
	List<String> skus;
	List<String> featureKeys;
	boolean premiumOwned;

	public StoreListAdapter(Context context, Inventory inventory, List<String> skus, List<String> featureKeys, boolean premiumOwned)
	{
		this.context = context;
		this.inventory = inventory;
		this.skus = skus;
		this.featureKeys = featureKeys;
		this.premiumOwned = premiumOwned;
	}

	@Override
	public int getCount() {
		return skus.size();
	}

	@Override
	public Object getItem(int position) {
		return skus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {

		// Reuses the recycled row when one is given, otherwise inflates the platform's checked
		// list item, whose root is a CheckedTextView.
		CheckedTextView row = (CheckedTextView) (view != null ? view
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false));

		// getIdentifier returns 0 when no string has that name, and setText then throws. Every
		// feature key must therefore name a string resource in this package.
		row.setText(context.getResources().getIdentifier(featureKeys.get(index), "string", context.getPackageName()));
		// Owning premium checks every row, whatever the inventory holds.
		row.setChecked(premiumOwned || inventory.getPurchase(skus.get(index)) != null);

		return row;
	}
}
