package galnofen.android.core.module;

import galnofen.android.Galnofen;

/** An extension named in the settings' "modules", booted with the SDK. */
public interface Module {

    /**
     * Called once per settings entry during boot; throwing aborts the boot.
     */
    void boot(Galnofen galnofen);
}
