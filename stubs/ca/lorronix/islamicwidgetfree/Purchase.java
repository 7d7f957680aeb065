/*
 * Stand-in for the in-app billing helper's Purchase: one bought SKU.
 */
package ca.lorronix.islamicwidgetfree;

public class Purchase {
	private final String mSku;

	/**
	 * Takes only a SKU; the real Purchase parses the store's JSON.
	 */
	Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
