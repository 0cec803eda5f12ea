/*
 * Singleton that reports and records whether the terms of service were accepted, reading and
 * writing the flag through Settings.
 */
package com.belviren.core.internal.terms;

import com.belviren.core.facade.terms.ITermsManager;
import com.belviren.core.internal.settings.Settings;

public final class TermsManager implements ITermsManager {
    private static final TermsManager INSTANCE = new TermsManager();

    private TermsManager() {}

    public static TermsManager getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isTOSAccepted() {
        // Reports false when nothing has been stored under this key yet.
        return Settings.getBoolean("tos_accepted", false);
    }

    @Override
    public void setTOSAccepted(boolean accepted) {
        Settings.setTOSAccepted(accepted);
    }
}
