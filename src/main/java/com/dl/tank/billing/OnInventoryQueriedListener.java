/*
 * Receives the query result; tests pass a null inventory on failure.
 */
package com.dl.tank.billing;

public interface OnInventoryQueriedListener {
    void onInventoryResult(BillingResult result, Inventory inventory);
}
