/*
 * Holds one store product as five strings (SKU, title, description, price and image URL), each set
 * once in the constructor and read back through getters.
 */
package com.evtavio.pokerstars.appstore;

public class InAppStoreItem {

	private final String _sku;
	private final String _price;
	private final String _imageURL;
	private final String _title;
	private final String _description;

	/**
	 * The parameter order differs from the field order: price comes fourth and imageURL last.
	 */
	public InAppStoreItem(String sku, String title, String description, String price, String imageURL) {
		_sku = sku;
		_price = price;
		_imageURL = imageURL;
		_title = title;
		_description = description;
	}

	public String getDescription() {
		return _description;
	}

	public String getImageURL() {
		return _imageURL;
	}

	public String getPrice() {
		return _price;
	}

	public String getSku() {
		return _sku;
	}

	public String getTitle() {
		return _title;
	}

}
