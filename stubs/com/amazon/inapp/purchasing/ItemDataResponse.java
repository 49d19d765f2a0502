package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/** Stand-in for the Amazon In-App Purchasing SDK's product data answer (the SDK is not served here). */
public final class ItemDataResponse
{
	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final ItemDataRequestStatus status;
	private final Set<String> unavailableSkus;
	private final Map<String, Item> itemData;

	ItemDataResponse(ItemDataRequestStatus status, Set<String> unavailableSkus, Map<String, Item> itemData)
	{
		this.status = status;
		this.unavailableSkus = unavailableSkus;
		this.itemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus()	{ return status; }

	public Set<String> getUnavailableSkus()	{ return unavailableSkus; }

	public Map<String, Item> getItemData()	{ return itemData; }
}
