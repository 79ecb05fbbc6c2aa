/*
 * A Kotlin Function1 adapter that both Bazaar connections pass around: invoke launches the given
 * screen through the ResultLauncher and then marks the bridge as purchasing.
 */
package service;

import kotlin.jvm.functions.Function1;

import ir.dorvavan.app.BazaarBillingBridge;

import result.ResultLauncher;
import kotlin.Unit;

/** Opens Bazaar's purchase screen (an IntentSender or an Intent) through a registered launcher. */
public final class IntentLauncher implements Function1 {
    private final ResultLauncher launcher;
    private final BazaarBillingBridge bridge;

    public IntentLauncher(ResultLauncher launcher, BazaarBillingBridge bridge) {
        this.launcher = launcher;
        this.bridge = bridge;
    }

    @Override
    public Object invoke(Object screen) {
        launcher.launch(screen);
        // Open until its result arrives (ConnectionAction).
        bridge.purchasing = true;
        // Unit is the Kotlin no-value result that Function1 callers expect.
        return Unit.INSTANCE;
    }
}
