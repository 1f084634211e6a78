/*
 * The three outcomes of RequestListInventoryId: the inventory list, a failed call, or an HTTP
 * error code with a message.
 */
package galvitra.ads.android.sdk.component.callback;

import java.util.List;

import galvitra.ads.android.sdk.component.model.networkmodel.DataInventory;

public interface GetListInventoryListener {
    void getListInventoryIdSuccess(List<DataInventory> dataInventoryList);

    void getListInventoryIdFail();

    void getListInventoryIdError(int errorCode, String message);
}
