/*
 * Stand-in for the in-app billing helper's Inventory: the SKUs the store reported as bought.
 */
package ca.lorronix.islamicwidgetfree;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
	private final Set<String> mSkus;

	Inventory(Set<String> skus) {
		// Built from SKUs; the real Inventory holds Purchase objects.
		mSkus = new HashSet<String>(skus);
	}

	public boolean hasPurchase(String sku) {
		return mSkus.contains(sku);
	}
}
