/*
 * Binds an Activity, a request code and an IntentContract once, so later launch calls only supply
 * the input and the contract does the starting.
 */
package result;

import android.app.Activity;

import fragment.IntentContract;

/** Launches one registered request for a result. */
public final class ResultLauncher {
    private final Activity activity;
    private final int requestCode;
    private final IntentContract contract;

    public ResultLauncher(Activity activity, int requestCode, IntentContract contract) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
    }

    public void launch(Object input) {
        // Every launch uses the same requestCode, so results from repeated launches share it.
        contract.launch(activity, requestCode, input);
    }
}
